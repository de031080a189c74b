/*
 * Keeps a single on/off flag that drives onDraw. A click calls the listener's method for the
 * opposite state but changes nothing itself. The view changes only through setState or
 * toggleSwitch, which store the flag and redraw. The listener is called without a null check, so
 * it must be set before the view can be clicked.
 */
package app.framework.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a track with a knob. A tap only asks the listener (toggleToOn or
 * toggleToOff); the listener decides and calls toggleSwitch to move the switch.
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn();

        void toggleToOff();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOpened;
    private OnStateChangedListener mListener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOpened) {
                    mListener.toggleToOff();
                } else {
                    mListener.toggleToOn();
                }
            }
        });
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    public void setState(boolean opened) {
        mOpened = opened;
        invalidate();
    }

    public void toggleSwitch(boolean opened) {
        setState(opened);
    }

    public boolean isOpened() {
        return mOpened;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        // Asks for 48 by 28 dp; resolveSize keeps an exact size given by the parent and caps the
        // request at an at-most limit.
        setMeasuredDimension(resolveSize((int) (48 * dp), widthMeasureSpec), resolveSize((int) (28 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // A corner radius of half the height turns the track into a pill, with the knob resting at
        // one end.
        float r = h / 2;
        mRect.set(0, 0, getWidth(), h);
        mPaint.setColor(mOpened ? Color.rgb(0x2E, 0x7D, 0x32) : Color.rgb(0xBD, 0xBD, 0xBD));
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob's center is one radius in from the left when off, or from the right when on.
        // Its radius is 3 pixels smaller so the track shows around it.
        canvas.drawCircle(mOpened ? getWidth() - r : r, r, r - 3, mPaint);
    }
}
