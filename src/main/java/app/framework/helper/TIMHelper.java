/*
 * Wraps Tencent IM calls in one eagerly created singleton. loginTencentIM only logs the outcome.
 * addFriend can toast the result and, on success, posts EVENT_REFRESH_CONTACT_LIST on the default
 * EventBus so that subscribers reload their contact list. Neither call returns a value; results
 * arrive only through the SDK callbacks.
 */
package app.framework.helper;

import app.framework.config.Constants;
import app.framework.entity.MessageEvent;
import app.framework.utils.CLog;
import app.framework.utils.ToastUtil;
import app.framework.utils.UiUtil;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.torletix.news.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Tencent IM calls shared by the screens: sign-in and adding a friend.
 */
public class TIMHelper {
    /**
     * Built when the class loads, so getInstance always returns this same object.
     */
    private static final TIMHelper sInstance = new TIMHelper();

    public static TIMHelper getInstance() {
        return sInstance;
    }

    /**
     * Callers learn nothing of a failed login except the error log line; no event or toast is
     * produced.
     */
    public void loginTencentIM(String userId, String userSig) {
        TUIKit.login(userId, userSig, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                CLog.i("tencent im login success user = " + userId);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                CLog.e("tencent im login fail module = " + module + " errorCode = " + errCode + " errMsg = " + errMsg);
            }
        });
    }

    /**
     * Adds the user as a friend under the remark; showToast tells the outcome to the user.
     */
    public void addFriend(String id, String remark, String addWording, boolean showToast) {
        // remark and addWording go to the SDK unchanged; the callback captures id and showToast
        // for logging and toasts.
        TIMFriendshipManager.getInstance().addFriend(id, remark, addWording, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                CLog.e("add friend fail code = " + code + " desc = " + desc);
                if (showToast) {
                    // The SDK's error description is appended to the localised failure text.
                    ToastUtil.showShort(UiUtil.getContext().getString(R.string.add_friend_fail) + " " + desc);
                }
            }

            @Override
            public void onSuccess() {
                CLog.i("add friend success id = " + id);
                if (showToast) {
                    ToastUtil.showShort(UiUtil.getContext().getString(R.string.add_friend_success));
                }
                // Posted on every success, whether or not a toast was shown.
                EventBus.getDefault().post(new MessageEvent(Constants.EVENT_REFRESH_CONTACT_LIST));
            }
        });
    }
}
