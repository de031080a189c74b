// Stands in for TUIKit's ConversationListLayout: the IM stand-in's conversations that hold a
// message, pinned first, then newest message first; reloaded on every IM change.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMFriend;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationListLayout extends RecyclerView {
    private final List<ConversationInfo> mItems = new ArrayList<>();
    private final Runnable mRefresh = this::loadConversation;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo messageInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo messageInfo);
    }

    public ConversationListLayout(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LinearLayout row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                row.setPadding(pad, pad, pad, pad);
                TextView title = new TextView(parent.getContext());
                title.setTypeface(Typeface.DEFAULT_BOLD);
                row.addView(title);
                row.addView(new TextView(parent.getContext()));
                return new ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                ConversationInfo info = mItems.get(position);
                LinearLayout row = (LinearLayout) holder.itemView;
                row.setBackgroundColor(info.isTop() ? Color.parseColor("#FFEEEEEE") : Color.TRANSPARENT);
                ((TextView) row.getChildAt(0)).setText(info.getTitle());
                ((TextView) row.getChildAt(1)).setText(info.getLastMessage());
                row.setOnClickListener(v -> {
                    int at = holder.getAdapterPosition();
                    if (mOnItemClickListener != null && at != NO_POSITION) {
                        mOnItemClickListener.onItemClick(v, at, mItems.get(at));
                    }
                });
                row.setOnLongClickListener(v -> {
                    int at = holder.getAdapterPosition();
                    if (mOnItemLongClickListener != null && at != NO_POSITION) {
                        mOnItemLongClickListener.OnItemLongClick(v, at, mItems.get(at));
                    }
                    return true;
                });
            }

            @Override
            public int getItemCount() {
                return mItems.size();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TIMManager.getInstance().addChangeListener(mRefresh);
        loadConversation();
    }

    @Override
    protected void onDetachedFromWindow() {
        TIMManager.getInstance().removeChangeListener(mRefresh);
        super.onDetachedFromWindow();
    }

    private void loadConversation() {
        mItems.clear();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            if (conversation.getLastMsg() != null) {
                TIMFriend friend = TIMFriendshipManager.getInstance().getFriend(conversation.getPeer());
                String title = friend != null && !TextUtils.isEmpty(friend.getRemark())
                        ? friend.getRemark() : conversation.getPeer();
                mItems.add(new ConversationInfo(conversation, title));
            }
        }
        Collections.sort(mItems, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1)
                : Long.compare(b.getLastMessageTime(), a.getLastMessageTime()));
        getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }
}
