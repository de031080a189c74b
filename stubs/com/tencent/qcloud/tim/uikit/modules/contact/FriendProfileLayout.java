// Stands in for TUIKit's FriendProfileLayout: a contact's id and remark with buttons to chat, delete
// the friend and add to / remove from the black list, each done in the IM stand-in first, then
// handed to the listener.
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

public class FriendProfileLayout extends LinearLayout {
    private final TitleBarLayout mTitleBar;
    private final TextView mInfo;
    private final Button mChatBtn;
    private final Button mDeleteBtn;
    private final Button mBlackBtn;
    private ContactItemBean mContact;
    private OnButtonClickListener mListener;

    public interface OnButtonClickListener {
        void onStartConversationClick(ContactItemBean info);

        void onDeleteFriendClick(String id);

        void onAddBlackClick(String id, String nickName);

        void onDeleteBlackClick(String id, String nickName);
    }

    public FriendProfileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleBar = new TitleBarLayout(context);
        mTitleBar.setTitle(getResources().getString(R.string.tuikit_back), ITitleBarLayout.POSITION.LEFT);
        mTitleBar.setOnLeftClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        addView(mTitleBar);
        mInfo = new TextView(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mInfo.setPadding(pad, pad, pad, pad);
        addView(mInfo);
        mChatBtn = button(R.string.tuikit_send_message);
        mDeleteBtn = button(R.string.tuikit_delete_friend);
        mBlackBtn = new Button(context);
        mBlackBtn.setId(R.id.btn_black_list);
        addView(mBlackBtn);
        mChatBtn.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onStartConversationClick(mContact);
            }
        });
        mDeleteBtn.setOnClickListener(v -> TIMFriendshipManager.getInstance().deleteFriend(mContact.getId(),
                callBack(() -> mListener.onDeleteFriendClick(mContact.getId()))));
        mBlackBtn.setOnClickListener(v -> {
            String id = mContact.getId();
            if (TIMFriendshipManager.getInstance().isInBlackList(id)) {
                TIMFriendshipManager.getInstance().deleteBlackList(id,
                        callBack(() -> mListener.onDeleteBlackClick(id, mContact.getDisplayName())));
            } else {
                TIMFriendshipManager.getInstance().addBlackList(id,
                        callBack(() -> mListener.onAddBlackClick(id, mContact.getDisplayName())));
            }
        });
    }

    private Button button(int text) {
        Button button = new Button(getContext());
        button.setText(text);
        addView(button);
        return button;
    }

    /** Refreshes the buttons, then tells the listener (if any) once the IM call succeeded. */
    private TIMCallBack callBack(Runnable onSuccess) {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(getContext(), code + " " + desc, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                showButtons();
                if (mListener != null) {
                    onSuccess.run();
                }
            }
        };
    }

    /** Takes the ContactItemBean to show. */
    public void initData(Object data) {
        mContact = (ContactItemBean) data;
        mTitleBar.setTitle(mContact.getDisplayName(), ITitleBarLayout.POSITION.MIDDLE);
        mInfo.setText("ID: " + mContact.getId());
        showButtons();
    }

    private void showButtons() {
        boolean friend = TIMFriendshipManager.getInstance().getFriend(mContact.getId()) != null;
        mChatBtn.setVisibility(friend ? View.VISIBLE : View.GONE);
        mDeleteBtn.setVisibility(friend ? View.VISIBLE : View.GONE);
        mBlackBtn.setText(TIMFriendshipManager.getInstance().isInBlackList(mContact.getId())
                ? R.string.tuikit_remove_black_list : R.string.tuikit_add_black_list);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }
}
