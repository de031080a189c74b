// Stands in for TUIKit's ContactListView: the IM stand-in's friends or black list, one row each;
// the loaded list is reloaded on every IM change.
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.TIMFriend;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

public class ContactListView extends RecyclerView {
    private final List<ContactItemBean> mItems = new ArrayList<>();
    private int mDataSource;
    private final Runnable mRefresh = () -> loadDataSource(mDataSource);
    private OnItemClickListener mOnItemClickListener;

    public static class DataSource {
        public static final int FRIEND_LIST = 1;
        public static final int BLACK_LIST = 2;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ContactItemBean contact);
    }

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                row.setPadding(pad, pad, pad, pad);
                return new ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(mItems.get(position).getDisplayName());
                holder.itemView.setOnClickListener(v -> {
                    int at = holder.getAdapterPosition();
                    if (mOnItemClickListener != null && at != NO_POSITION) {
                        mOnItemClickListener.onItemClick(at, mItems.get(at));
                    }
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
    }

    @Override
    protected void onDetachedFromWindow() {
        TIMManager.getInstance().removeChangeListener(mRefresh);
        super.onDetachedFromWindow();
    }

    public void loadDataSource(int dataSource) {
        mDataSource = dataSource;
        TIMFriendshipManager manager = TIMFriendshipManager.getInstance();
        mItems.clear();
        for (TIMFriend friend : dataSource == DataSource.BLACK_LIST ? manager.getBlackList() : manager.getFriendList()) {
            mItems.add(new ContactItemBean(friend));
        }
        getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
