// Stands in for BaseRecyclerViewAdapterHelper 2.x listener.OnItemClickListener: added to a
// RecyclerView with addOnItemTouchListener, it watches touches (never taking them) and reports a tap
// on a data row of the BaseQuickAdapter as onSimpleItemClick(adapter, row, data position), unless
// the tap hit a child registered with addOnClickListener; a long press goes to onItemLongClick.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The library's version extends SimpleClickListener and also offers onItemChildClick and
 * onItemChildLongClick; here only row taps and long presses are reported.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView mRecyclerView;
    private GestureDetector mGestureDetector;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mRecyclerView != rv) {
            mRecyclerView = rv;
            mGestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View row = findRow(e);
                    if (row != null && !hitsChildClickView(row, e)) {
                        onSimpleItemClick(adapter(), row, position(row));
                    }
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View row = findRow(e);
                    if (row != null) {
                        onItemLongClick(adapter(), row, position(row));
                    }
                }
            });
        }
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private BaseQuickAdapter adapter() {
        return (BaseQuickAdapter) mRecyclerView.getAdapter();
    }

    private int position(View row) {
        return mRecyclerView.getChildViewHolder(row).getLayoutPosition() - adapter().getHeaderLayoutCount();
    }

    /** The data row under the touch, or null (no row, header, footer or load-more row). */
    private View findRow(MotionEvent e) {
        if (!(mRecyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return null;
        }
        View row = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
        if (row == null) {
            return null;
        }
        int pos = position(row);
        return pos >= 0 && pos < adapter().getData().size() ? row : null;
    }

    private boolean hitsChildClickView(View row, MotionEvent e) {
        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(row);
        if (!(holder instanceof BaseViewHolder)) {
            return false;
        }
        int[] rvLoc = new int[2];
        mRecyclerView.getLocationOnScreen(rvLoc);
        int x = rvLoc[0] + (int) e.getX();
        int y = rvLoc[1] + (int) e.getY();
        for (int id : ((BaseViewHolder) holder).getChildClickViewIds()) {
            View child = row.findViewById(id);
            if (child != null && child.isShown()) {
                int[] loc = new int[2];
                child.getLocationOnScreen(loc);
                Rect r = new Rect(loc[0], loc[1], loc[0] + child.getWidth(), loc[1] + child.getHeight());
                if (r.contains(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }
}
