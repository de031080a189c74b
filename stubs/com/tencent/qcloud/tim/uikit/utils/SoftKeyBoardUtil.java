// Stands in for TUIKit's SoftKeyBoardUtil: hides the soft keyboard of a window.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class SoftKeyBoardUtil {
    /** Needs TUIKit.init(context) to have run; without a context there is nothing to hide with. */
    public static void hideKeyBoard(IBinder token) {
        Context context = TUIKit.getAppContext();
        if (context != null && token != null) {
            context.getSystemService(InputMethodManager.class).hideSoftInputFromWindow(token, 0);
        }
    }
}
