/*
 * Binds news comments into rows showing a like icon, creation time, author name, text and a report
 * button; taps on the like icon and report button go to the adapter's child-click listener.
 */
package app.framework.ui.adapter;

import android.content.Context;

import app.framework.entity.data.NewsComment;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torletix.news.R;

import java.util.List;

public class NewsCommentListAdapter extends BaseMultiItemQuickAdapter<NewsComment, BaseViewHolder> {
    private Context mContext;

    public NewsCommentListAdapter(Context context, List<NewsComment> data) {
        super(data);
        mContext = context;
        addItemType(0, R.layout.layout_news_comment_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsComment comment) {
        if (helper.getItemViewType() == 0) {
            helper.setImageResource(R.id.iv_like, comment.isLiked()?R.drawable.ic_like:R.drawable.ic_not_like);
            // The creation time is read as milliseconds since the epoch and formatted with
            // TimeUtils' default pattern.
            helper.setText(R.id.tv_date, TimeUtils.millis2String(comment.getCreate_time()));
            NewsComment.UserBean userBean = comment.getUser();
            String content = comment.getComment();
            if (userBean != null) {
                helper.setText(R.id.tv_user_name, userBean.getUsername());
                NewsComment replyTo = comment.getReply_to();
                // For a reply whose target has a user, the text becomes author, the label_reply_to
                // string, target, a colon and the comment; without an author the plain comment is
                // shown and the name view is left unset.
                if (replyTo != null && replyTo.getUser() != null) {
                    content = userBean.getUsername() + " " + mContext.getResources().getString(R.string.label_reply_to) + " " + replyTo.getUser().getUsername() + ": " + comment.getComment();
                }
            }
            helper.setText(R.id.tv_comment_content, content);

            // The report button stays visible only until the comment is reported.
            helper.setVisible(R.id.tv_report, !comment.isReported());
            helper.addOnClickListener(R.id.tv_report);
            helper.addOnClickListener(R.id.iv_like);
        }
    }
}
