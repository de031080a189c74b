/*
 * Wraps a header frame and the content in a vertical LinearLayout, which is the scroll view's
 * single child. Touch moves made while scrolled to the very top make the header taller. The height
 * at the start of the pull is captured, half the finger's travel is added to it, and the event is
 * consumed so the view does not scroll. Up or cancel sets the height back to wrap-content, and
 * with zoom disabled the view behaves as a plain ScrollView.
 */
package app.framework.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A scroll view of a header (the zoom view) above the content. Pulled down at the top, the
 * header grows with the pull and springs back on release.
 */
public class PullToZoomScrollViewEx extends ScrollView {
    private final LinearLayout mRoot;
    private final FrameLayout mHeader;
    private boolean mZoomEnabled = true;
    private int mHeaderHeight;
    /**
     * -1 means no pull is in progress; it is set on the first move at the top, not on the down.
     */
    private float mStartY = -1;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mHeader = new FrameLayout(context);
        mRoot.addView(mHeader, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setZoomView(View zoomView) {
        // Fills the header frame; each call adds another child rather than replacing the previous
        // one.
        mHeader.addView(zoomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setScrollContentView(View contentView) {
        // Appended after the header in the root, so the content always sits below it.
        mRoot.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        mZoomEnabled = zoomEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mZoomEnabled) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0) {
                        if (mStartY < 0) {
                            mStartY = ev.getY();
                            mHeaderHeight = mHeader.getHeight();
                        }
                        // Integer half of the drag: a 100-pixel pull down gives 50, so a header
                        // that was 200 pixels tall is set to 250.
                        int pull = (int) (ev.getY() - mStartY) / 2;
                        // Moving up past the start gives a pull of zero or less, which resets the
                        // header and falls through so super scrolls normally.
                        setHeaderHeight(pull > 0 ? mHeaderHeight + pull : ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (pull > 0) {
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mStartY >= 0) {
                        mStartY = -1;
                        setHeaderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        // Skips the relayout when the height already matches, as happens on every move above the
        // start point.
        if (lp.height != height) {
            lp.height = height;
            mHeader.setLayoutParams(lp);
        }
    }
}
