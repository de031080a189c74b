/*
 * Opens a page in a WebView. startAction puts the URL and title in the intent, and initView
 * applies the title and the WebView setup. initData, which BaseActivity calls afterwards, then
 * loads the URL.
 */
package app.framework.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torletix.news.R;

/**
 * Shows a web page (help, about, privacy, an article's original) under a title bar.
 */
public class WebContentActivity extends BaseActivity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private WebView mWebView;

    public static void startAction(Context context, String url, String title) {
        Intent intent = new Intent(context, WebContentActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_content);
    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.web_content);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links the page follows load inside this WebView rather
        // than being handed to another app.
        mWebView.setWebViewClient(new WebViewClient());
        // A missing title extra leaves the bar without text.
        tvBaseBar.setText(getIntent().getStringExtra(EXTRA_TITLE));
    }

    @Override
    protected void initData() {
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
