// Stands in for ChangeSkin's SkinManager: switches registered screens between their normal
// resources and suffixed ones (e.g. "night"). A view opts in with android:tag="skin:NAME:background"
// (the only attribute the app's layouts name); with a skin on its background becomes the colour
// NAME_SUFFIX when that exists, else NAME. The chosen suffix is kept in preferences and applied to
// each screen when it registers.
package com.zhy.changeskin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SkinManager {
    private static final String KEY_SUFFIX = "suffix";
    private static final String TAG_PREFIX = "skin:";
    private static final String TAG_SUFFIX = ":background";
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
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
        apply(activity.getWindow().getDecorView());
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
        if (tag instanceof String && ((String) tag).startsWith(TAG_PREFIX) && ((String) tag).endsWith(TAG_SUFFIX)) {
            String name = ((String) tag).substring(TAG_PREFIX.length(), ((String) tag).length() - TAG_SUFFIX.length());
            Resources res = view.getResources();
            String pkg = view.getContext().getPackageName();
            int id = mSuffix == null ? 0 : res.getIdentifier(name + "_" + mSuffix, "color", pkg);
            id = id != 0 ? id : res.getIdentifier(name, "color", pkg);
            if (id != 0) {
                view.setBackgroundColor(res.getColor(id));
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
