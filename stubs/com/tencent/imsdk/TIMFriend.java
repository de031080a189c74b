// Stands in for the Tencent IM SDK's friend entry: a user id and the remark given when adding.
package com.tencent.imsdk;

public class TIMFriend {
    private final String mIdentifier;
    private final String mRemark;

    TIMFriend(String identifier, String remark) {
        mIdentifier = identifier;
        mRemark = remark;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public String getRemark() {
        return mRemark;
    }
}
