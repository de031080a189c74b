/*
 * Answers account questions from SharePreferUtil strings, where an empty or missing value counts
 * as absent. logout clears the same keys these checks read.
 */
package app.framework.utils;

import android.text.TextUtils;

/**
 * The account state kept in SharePreferUtil by the login, register and fake-login calls.
 */
public class UserAccountUtil {

    public static boolean isLogin() {
        // TextUtils.isEmpty treats null and "" alike, so a token cleared by logout counts as
        // logged out.
        return !TextUtils.isEmpty(SharePreferUtil.getString("token", ""));
    }

    /**
     * No user id yet, so the device needs an anonymous account from the server.
     */
    public static boolean isNeedRequestFakeLoginInter() {
        return TextUtils.isEmpty(SharePreferUtil.getString("userID", ""));
    }

    public static boolean isHaveUserName() {
        return !TextUtils.isEmpty(SharePreferUtil.getString("user_name", ""));
    }

    /**
     * Forgets the signed-in account. The device id and the phone number (prefilled on the login
     * screen) stay; the next start asks for a fresh anonymous user id.
     */
    public static void logout() {
        for (String key : new String[]{"token", "user_sig", "userID", "user_name", "full_phone_number",
                "dial_code", "OAUTH_IMG", "OAUTH_NAME"}) {
            // Keys are set to "" rather than removed, which the checks above treat the same as
            // missing. Clearing "userID" makes isNeedRequestFakeLoginInter true again.
            SharePreferUtil.putString(key, "");
        }
        SharePreferUtil.putInt("auth_type", 0);
    }
}
