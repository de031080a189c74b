/*
 * Fills the view fields of FacebookAdView by looking up each id in a source view, and clears them
 * again on unbind. The bind call in FacebookAdView's constructor reaches this class by
 * ButterKnife's naming convention.
 */
package app.framework.ui.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.ads.MediaView;
import com.torletix.news.R;

public class FacebookAdView_ViewBinding implements Unbinder {
  private FacebookAdView target;

  /**
   * The target serves as its own source, so each id is looked up among the target's child views.
   */
  public FacebookAdView_ViewBinding(FacebookAdView target) {
    this(target, target);
  }

  public FacebookAdView_ViewBinding(FacebookAdView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, and the
    // description string names the field in that error.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.ads_title, "field 'mTvTitle'", TextView.class);
    target.mTvBody = Utils.findRequiredViewAsType(source, R.id.ads_body, "field 'mTvBody'", TextView.class);
    target.mMvCover = Utils.findRequiredViewAsType(source, R.id.ads_cover, "field 'mMvCover'", MediaView.class);
    target.mMvIcon = Utils.findRequiredViewAsType(source, R.id.ads_icon, "field 'mMvIcon'", MediaView.class);
    target.mBtnAction = Utils.findRequiredViewAsType(source, R.id.ads_action, "field 'mBtnAction'", Button.class);
    target.mLlTags = Utils.findRequiredViewAsType(source, R.id.ads_tag, "field 'mLlTags'", LinearLayout.class);
    target.mViewLine = Utils.findRequiredView(source, R.id.item_line, "field 'mViewLine'");
  }

  @Override
  public void unbind() {
    FacebookAdView target = this.target;
    // A second unbind() throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvBody = null;
    target.mMvCover = null;
    target.mMvIcon = null;
    target.mBtnAction = null;
    target.mLlTags = null;
    target.mViewLine = null;
  }
}
