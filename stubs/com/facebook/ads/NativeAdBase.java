// Stand-in for the Audience Network native ad base.
package com.facebook.ads;

import android.view.View;

import java.io.Serializable;

public abstract class NativeAdBase implements Ad, Serializable {

    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
            view.setTag(com.facebook.R.id.ad_component_tag, tag);
        }
    }
}
