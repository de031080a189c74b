// Stands in for TUIKit's ContactItemBean: a friend or blocked user of the IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.text.TextUtils;

import com.tencent.imsdk.TIMFriend;

import java.io.Serializable;

public class ContactItemBean implements Serializable {
    private final String mId;
    private final String mRemark;

    public ContactItemBean(TIMFriend friend) {
        mId = friend.getIdentifier();
        mRemark = friend.getRemark();
    }

    public String getId() {
        return mId;
    }

    public String getRemark() {
        return mRemark;
    }

    /** The IM stand-in keeps no user profiles, so no nickname is known. */
    public String getNickname() {
        return null;
    }

    /** The remark, else the id. */
    public String getDisplayName() {
        return TextUtils.isEmpty(mRemark) ? mId : mRemark;
    }
}
