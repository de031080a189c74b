// Stands in for the Tencent IM SDK's TIMCallBack: the outcome of an IM call.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
