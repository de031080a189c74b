// Stands in for TUIKit's TitleBarLayout: a row of a left part, a middle title and a right part; a part's
// icon is drawn under its text.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;

public class TitleBarLayout extends LinearLayout implements ITitleBarLayout {
    private final LinearLayout mLeftGroup;
    private final LinearLayout mRightGroup;
    private final TextView mLeftTitle;
    private final TextView mMiddleTitle;
    private final TextView mRightTitle;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mLeftGroup = group(context);
        mLeftTitle = new TextView(context);
        mLeftGroup.addView(mLeftTitle);
        mMiddleTitle = new TextView(context);
        mMiddleTitle.setGravity(Gravity.CENTER);
        mRightGroup = group(context);
        mRightTitle = new TextView(context);
        mRightGroup.addView(mRightTitle);
        addView(mLeftGroup);
        addView(mMiddleTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRightGroup);
    }

    private static LinearLayout group(Context context) {
        LinearLayout group = new LinearLayout(context);
        group.setGravity(Gravity.CENTER_VERTICAL);
        return group;
    }

    public View getTitleLayout() {
        return this;
    }

    public void setTitle(String title, POSITION position) {
        TextView view = position == POSITION.LEFT ? mLeftTitle
                : position == POSITION.RIGHT ? mRightTitle : mMiddleTitle;
        view.setText(title);
    }

    public LinearLayout getLeftGroup() {
        return mLeftGroup;
    }

    public LinearLayout getRightGroup() {
        return mRightGroup;
    }

    public void setLeftIcon(int resId) {
        setIcon(mLeftGroup, mLeftTitle, resId);
    }

    public void setRightIcon(int resId) {
        setIcon(mRightGroup, mRightTitle, resId);
    }

    /**
     * The icon becomes the group's background and the title text turns black, unlike TUIKit, which
     * shows the icon in its own ImageView beside the text.
     */
    private void setIcon(LinearLayout group, TextView title, int resId) {
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        group.setPadding(pad, pad / 2, pad, pad / 2);
        group.setBackgroundResource(resId);
        title.setTextColor(Color.BLACK);
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        mLeftGroup.setOnClickListener(listener);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        mRightGroup.setOnClickListener(listener);
    }
}
