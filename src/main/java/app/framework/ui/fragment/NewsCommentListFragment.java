/*
 * Lists a news article's comments in a RecyclerView and lets the user like, unlike or report each
 * one through a presenter. The row is updated at once, and the like state is flipped back when the
 * presenter reports a failure. initView creates the adapter and the presenter, so updateData only
 * works after it has run. An item click listener set with setOnItemClickListener takes effect only
 * if it was set before initView ran.
 */
package app.framework.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.framework.entity.data.NewsComment;
import app.framework.mvp.presenters.NewsCommentPresenter;
import app.framework.mvp.presenters.impl.NewsCommentPresenterImpl;
import app.framework.mvp.views.NewsCommentView;
import app.framework.ui.adapter.NewsCommentListAdapter;
import app.framework.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torletix.news.R;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentListFragment extends BaseFragment implements NewsCommentView {
    private RecyclerView mRvComment;

    private NewsCommentListAdapter mAdapter;
    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener;

    private NewsCommentPresenter newsCommentPresenter;

    /**
     * Action codes sent with requestZanOrReportComment: 2 for a like and 6 for a report.
     */
    public static final int TYPE_COMMENT_ACTION_LIKE = 2;
    public static final int TYPE_COMMENT_ACTION_REPORT = 6;

    public static NewsCommentListFragment newInstance() {
        return new NewsCommentListFragment();
    }

    /**
     * Replaces the whole list shown. mAdapter exists only after initView.
     */
    public void updateData(List<NewsComment> comments){
        mAdapter.setNewData(comments);
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Scans the adapter's current data in order and returns the first comment with a matching id.
     * It returns null when the list is null or no comment matches.
     */
    private NewsComment findCommentById(int commentId) {
        List<NewsComment> comments = mAdapter.getData();
        if (comments == null) {
            return null;
        }
        for (NewsComment comment : comments) {
            if (comment != null && comment.getId() == commentId) {
                return comment;
            }
        }
        return null;
    }

    @Override
    protected View initView() {
        View view = View.inflate(mContext, R.layout.fragment_news_comment_list, null);
        mRvComment =  view.findViewById(R.id.rv_comment_list);

        mAdapter = new NewsCommentListAdapter(mContext, new ArrayList<>(0));
        mRvComment.setAdapter(mAdapter);

        newsCommentPresenter = new NewsCommentPresenterImpl(this);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                NewsComment comment = (NewsComment) adapter.getData().get(position);

                if (comment == null) {
                    return;
                }

                switch (view.getId()) {
                    case R.id.iv_like:
                        // The state before the tap picks the request. A liked comment sends a
                        // cancel, and any other comment sends a like with code 2.
                        if (comment.isLiked()) {
                            newsCommentPresenter.requestCancelZan(comment.getId());
                        } else {
                            newsCommentPresenter.requestZanOrReportComment(TYPE_COMMENT_ACTION_LIKE, comment.getId());
                        }
                        // The row flips right away instead of waiting for the server. likeFailure
                        // or cancelLikeFailure flips it back if the request fails.
                        comment.setLiked(!comment.isLiked());
                        adapter.notifyItemChanged(position);
                        break;
                    case R.id.tv_report:
                        newsCommentPresenter.requestZanOrReportComment(TYPE_COMMENT_ACTION_REPORT, comment.getId());
                        // Marked as reported at once, and no callback shown here reverts the mark.
                        comment.setReported(true);
                        adapter.notifyItemChanged(position);
                        break;
                }
            }
        });
        // Reads the field as it is now, so a listener set after this line is never attached.
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        return view;
    }

    @Override
    public void likeSuccess(int commentId) {
    }

    @Override
    public void likeFailure(int commentId) {
        // The comment is found by id because the row's position is not known here. Example: a tap
        // flipped liked from false to true, the like fails, and this sets it back to false and
        // redraws the whole list.
        NewsComment comment = findCommentById(commentId);
        if (comment != null) {
            comment.setLiked(!comment.isLiked());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void cancelLikeFailure(int commentId) {
        // Same rollback for a failed unlike: a tap that flipped liked from true to false is set
        // back to true.
        NewsComment comment = findCommentById(commentId);
        if (comment != null) {
            comment.setLiked(!comment.isLiked());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void reportSuccess(int commentId) {
        ToastUtil.showShort("report success");
    }

    @Override
    public void cancelLikeSuccess(int commentId) {
    }
}
