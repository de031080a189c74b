/*
 * Lets a screen be dismissed by dragging from an edge. onInterceptTouchEvent records where a press
 * lands and which enabled edge it is near. It takes the gesture over once the finger has moved
 * away from that edge by more than the touch slop. onTouchEvent then moves the first child along
 * with the finger and, on release, either finishes the activity or snaps the child back. The
 * tracked edge, the press point and the dragging flag are shared by both handlers and cleared at
 * the end of each gesture.
 */
package app.framework.customview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a screen's content; a drag that starts at a tracked edge moves the content along, and
 * letting go past a third of the screen finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * Bit flags that combine with OR: EDGE_LEFT | EDGE_BOTTOM is 9 and enables both edges.
     */
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int EDGE_BOTTOM = 8;

    private final Activity mActivity;
    private final int mTouchSlop;
    private int mEdgeSize;
    private int mEdgeFlags = EDGE_LEFT;
    private boolean mEnableGesture = true;
    // Edge the current drag started at, 0 when none
    private int mTrackingEdge;
    private boolean mDragging;
    private float mDownX, mDownY;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        mActivity = activity;
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // The default strip is 20dp, which is 60 pixels at density 3.0.
        mEdgeSize = (int) (20 * getResources().getDisplayMetrics().density);
    }

    /**
     * Width in pixels of the edge strip where a swipe may start.
     */
    public void setEdgeSize(int size) {
        mEdgeSize = size;
    }

    /**
     * Edges that start a swipe: EDGE_LEFT, EDGE_RIGHT, EDGE_BOTTOM, or them combined.
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
    }

    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    /**
     * Checks left, then right, then bottom, so a press in a corner shared by two enabled edges is
     * tracked by the first match; 0 means the press lies outside every strip.
     */
    private int edgeAt(float x, float y) {
        if ((mEdgeFlags & EDGE_LEFT) != 0 && x < mEdgeSize) return EDGE_LEFT;
        if ((mEdgeFlags & EDGE_RIGHT) != 0 && x > getWidth() - mEdgeSize) return EDGE_RIGHT;
        if ((mEdgeFlags & EDGE_BOTTOM) != 0 && y > getHeight() - mEdgeSize) return EDGE_BOTTOM;
        return 0;
    }

    // Distance moved away from the tracked edge
    private float distance(MotionEvent ev) {
        switch (mTrackingEdge) {
            case EDGE_LEFT: return ev.getX() - mDownX;
            case EDGE_RIGHT: return mDownX - ev.getX();
            // Bottom edge: the distance is positive when the finger moves up.
            default: return mDownY - ev.getY();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnableGesture) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTrackingEdge = edgeAt(mDownX, mDownY);
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mTrackingEdge != 0) {
            // Recomputed on every move until it turns true. Once this method returns true, the
            // children receive a cancel and the rest of the gesture goes to onTouchEvent.
            mDragging = distance(ev) > mTouchSlop;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnableGesture) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A down that reaches here was consumed by no child, so it is recorded the same way;
            // the gesture is claimed only when it began on an edge.
            onInterceptTouchEvent(ev);
            return mTrackingEdge != 0;
        }
        if (mTrackingEdge == 0) return false;
        // Only child 0 is moved, so the screen's content must be the first child.
        View content = getChildAt(0);
        // Clamped at 0, so dragging back past the start point never moves the content the other
        // way.
        float d = Math.max(0, distance(ev));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mTrackingEdge == EDGE_LEFT) content.setTranslationX(d);
                else if (mTrackingEdge == EDGE_RIGHT) content.setTranslationX(-d);
                else content.setTranslationY(-d);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The threshold is a third of the size along the drag: on a 1080-pixel-wide
                // screen, a left swipe must end more than 360 pixels in. A cancel always snaps
                // back.
                int size = mTrackingEdge == EDGE_BOTTOM ? getHeight() : getWidth();
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && d > size / 3f) {
                    mActivity.finish();
                } else {
                    content.setTranslationX(0);
                    content.setTranslationY(0);
                }
                mTrackingEdge = 0;
                mDragging = false;
                break;
        }
        return true;
    }
}
