/*
 * Stores the push service's token in shared preferences and later passes it to TIMManager as the
 * offline push token. Both steps go through the one shared instance. setThirdPushToken only saves,
 * so setPushTokenToTIM must be called after it, and after sign-in, for the token to reach the IM
 * service.
 */
package app.framework.thirdpush;

import android.text.TextUtils;

import app.framework.utils.CLog;
import app.framework.utils.SharePreferUtil;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * Keeps the push token of the third-party push service and hands it to the IM service, so
 * offline messages reach this device.
 */
public class ThirdPushTokenMgr {
    private static final String TAG = ThirdPushTokenMgr.class.getSimpleName();
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final ThirdPushTokenMgr sInstance = new ThirdPushTokenMgr();

    public static ThirdPushTokenMgr getInstance() {
        return sInstance;
    }

    public void setThirdPushToken(String token) {
        // Overwrites any earlier token under the same key; an empty token stored here makes
        // setPushTokenToTIM send nothing.
        SharePreferUtil.putString("third_push_token", token);
    }

    /**
     * Without a stored token nothing is sent; the IM service refuses it while nobody is signed in.
     */
    public void setPushTokenToTIM() {
        String token = SharePreferUtil.getString("third_push_token", "");
        if (TextUtils.isEmpty(token)) {
            CLog.i(TAG, "setPushTokenToTIM no token");
            return;
        }
        // The result arrives later through the callback and is only logged; a failure is not
        // retried here, so the next call to setPushTokenToTIM is the only new attempt.
        TIMManager.getInstance().setOfflinePushToken(token, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                CLog.e(TAG, "setOfflinePushToken err code = " + code + " desc = " + desc);
            }

            @Override
            public void onSuccess() {
                CLog.i(TAG, "setOfflinePushToken success");
            }
        });
    }
}
