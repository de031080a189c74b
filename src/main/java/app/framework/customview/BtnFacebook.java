/*
 * Adds nothing to the SDK login button beyond the two-argument constructor that layout inflation
 * calls.
 */
package app.framework.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.login.widget.LoginButton;

/**
 * The hidden Facebook sign-in button the screens' own Facebook button clicks.
 */
public class BtnFacebook extends LoginButton {

    public BtnFacebook(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
