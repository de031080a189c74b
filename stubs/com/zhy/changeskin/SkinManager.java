// Stands in for ChangeSkin's SkinManager: switches registered screens between their normal
// resources and suffixed ones (e.g. "night"). A view opts in with android:tag="skin:NAME:ATTR",
// ATTR one of background, textColor, src; with a skin on it gets the colour/drawable NAME_SUFFIX
// when that exists, else NAME. The chosen suffix is kept in preferences and applied to each screen
// when it registers (call register after setContentView, unregister when it is destroyed).
package com.zhy.changeskin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SkinManager {
    private static final String PREFS = "change_skin";
    private static final String KEY_SUFFIX = "suffix";
    private static final String TAG_PREFIX = "skin:";
    private static SkinManager sInstance;

    private final List<Activity> mActivities = new ArrayList<>();
    private SharedPreferences mPrefs;
    private String mSuffix;

    public static synchronized SkinManager getInstance() {
        if (sInstance == null) {
            sInstance = new SkinManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        if (mPrefs == null) {
            mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            mSuffix = mPrefs.getString(KEY_SUFFIX, null);
        }
    }

    public void register(Activity activity) {
        init(activity);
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
        if (mPrefs != null) {
            mPrefs.edit().putString(KEY_SUFFIX, suffix).apply();
        }
        for (Activity activity : new ArrayList<>(mActivities)) {
            apply(activity.getWindow().getDecorView());
        }
    }

    private void apply(View view) {
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith(TAG_PREFIX)) {
            String[] parts = ((String) tag).split(":");
            if (parts.length == 3) {
                applyAttr(view, parts[1], parts[2]);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i));
            }
        }
    }

    private void applyAttr(View view, String name, String attr) {
        Resources res = view.getResources();
        String pkg = view.getContext().getPackageName();
        int color = find(res, pkg, name, "color");
        int drawable = find(res, pkg, name, "drawable");
        if ("background".equals(attr)) {
            if (color != 0) {
                view.setBackgroundColor(res.getColor(color));
            } else if (drawable != 0) {
                view.setBackgroundResource(drawable);
            }
        } else if ("textColor".equals(attr) && view instanceof TextView && color != 0) {
            ((TextView) view).setTextColor(res.getColorStateList(color));
        } else if ("src".equals(attr) && view instanceof ImageView) {
            int image = drawable != 0 ? drawable : find(res, pkg, name, "mipmap");
            if (image != 0) {
                ((ImageView) view).setImageResource(image);
            }
        }
    }

    /** Id of NAME_SUFFIX of the given type when a skin is on and it exists, else of NAME (0 if none). */
    private int find(Resources res, String pkg, String name, String type) {
        if (mSuffix != null && !mSuffix.isEmpty()) {
            int id = res.getIdentifier(name + "_" + mSuffix, type, pkg);
            if (id != 0) {
                return id;
            }
        }
        return res.getIdentifier(name, type, pkg);
    }
}
