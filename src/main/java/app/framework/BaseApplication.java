/*
 * Keeps a static handle to the running Application and starts the TUIKit library once per process
 * when the app is created.
 */
package app.framework;

import android.app.Application;

import com.tencent.qcloud.tim.uikit.TUIKit;

/**
 * The app's Application; its instance is the context the utils use.
 */
public class BaseApplication extends Application {
    private static BaseApplication sInstance;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before TUIKit.init, so getInstance returns null only before onCreate has run.
        sInstance = this;
        TUIKit.init(this);
    }
}
