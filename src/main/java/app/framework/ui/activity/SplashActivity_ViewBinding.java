/*
 * Connects SplashActivity's four annotated view fields to views looked up by id, and disconnects
 * them again. The one-argument constructor searches the window's decor view.
 * findRequiredViewAsType gets the field name for its error message when a view is missing or of
 * the wrong type. unbind nulls every field and works once; a later call throws
 * IllegalStateException.
 */
package app.framework.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.framework.ui.view.FacebookAdView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torletix.news.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.mRlAd = Utils.findRequiredViewAsType(source, R.id.rl_ad_splash, "field 'mRlAd'", RelativeLayout.class);
        target.mViewAd = Utils.findRequiredViewAsType(source, R.id.view_face_book_ad_splash, "field 'mViewAd'", FacebookAdView.class);
        target.mTvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip_splash, "field 'mTvSkip'", TextView.class);
        target.mIvBgDefault = Utils.findRequiredViewAsType(source, R.id.iv_bg_splash, "field 'mIvBgDefault'", ImageView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any repeated unbind fail at the check above.
        this.target = null;

        target.mRlAd = null;
        target.mViewAd = null;
        target.mTvSkip = null;
        target.mIvBgDefault = null;
    }
}
