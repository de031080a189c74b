// Stands in for TUIKit's SoftKeyBoardUtil: hides the soft keyboard of a window.
package com.tencent.qcloud.tim.uikit.utils;

import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class SoftKeyBoardUtil {
    public static void hideKeyBoard(IBinder token) {
        TUIKit.getAppContext().getSystemService(InputMethodManager.class).hideSoftInputFromWindow(token, 0);
    }
}
