// Stands in for ChangeSkin's SkinManager: switches registered screens between their normal
// resources and suffixed ones (e.g. "night"). A view opts in with android:tag="skin:NAME:background"
// or, on a TextView, "skin:NAME:textColor"; with a skin on, that attribute becomes the colour
// NAME_SUFFIX when that exists, else NAME. The chosen suffix is kept in preferences and applied to
// each screen when it registers, and again after each of its layout passes.
package com.zhy.changeskin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SkinManager {
    private static final String KEY_SUFFIX = "suffix";
    private static final String TAG_PREFIX = "skin";
    private static final String ATTR_BACKGROUND = "background";
    private static final String ATTR_TEXT_COLOR = "textColor";
    private static final SkinManager sInstance = new SkinManager();

    private final List<Activity> mActivities = new ArrayList<>();
    private SharedPreferences mPrefs;
    private String mSuffix;

    public static SkinManager getInstance() {
        return sInstance;
    }

    public void register(Activity activity) {
        if (mPrefs == null) {
            mPrefs = activity.getApplicationContext().getSharedPreferences("change_skin", Context.MODE_PRIVATE);
            mSuffix = mPrefs.getString(KEY_SUFFIX, null);
        }
        View decor = activity.getWindow().getDecorView();
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
            // Views that come later (fragment pages) take the skin at the next layout pass.
            decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> apply(decor));
        }
        apply(decor);
    }

    public void unregister(Activity activity) {
        mActivities.remove(activity);
    }

    public void changeSkin(String suffix) {
        setSuffix(suffix);
    }

    public void removeAnySkin() {
        setSuffix(null);
    }

    private void setSuffix(String suffix) {
        mSuffix = suffix;
        mPrefs.edit().putString(KEY_SUFFIX, suffix).apply();
        for (Activity activity : mActivities) {
            apply(activity.getWindow().getDecorView());
        }
    }

    private void apply(View view) {
        Object tag = view.getTag();
        String[] parts = tag instanceof String ? ((String) tag).split(":") : new String[0];
        if (parts.length == 3 && TAG_PREFIX.equals(parts[0])) {
            Resources res = view.getResources();
            String pkg = view.getContext().getPackageName();
            // Only colour resources are looked up and set as plain colours; ChangeSkin also takes
            // drawables for backgrounds and colour state lists for text colours.
            int id = mSuffix == null ? 0 : res.getIdentifier(parts[1] + "_" + mSuffix, "color", pkg);
            id = id != 0 ? id : res.getIdentifier(parts[1], "color", pkg);
            if (id != 0 && ATTR_BACKGROUND.equals(parts[2])) {
                view.setBackgroundColor(res.getColor(id));
            } else if (id != 0 && ATTR_TEXT_COLOR.equals(parts[2]) && view instanceof TextView) {
                ((TextView) view).setTextColor(res.getColor(id));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i));
            }
        }
    }
}
