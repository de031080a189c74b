/*
 * Web view that turns JavaScript on in its constructor, so every instance inflated from a layout
 * can run page scripts before any other setup.
 */
package app.framework.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view of the news detail page; its script talks to the app through the JavaScript bridge.
 */
public class DetailWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public DetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
