// Stand-in for the list adapter library's tap listener: a tap on a row becomes
// onSimpleItemClick, or onItemChildClick when it lands on a child registered with
// addOnClickListener.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Finds taps with a GestureDetector and never consumes touches; a registered child is hit only
 * while shown and if the tap falls within its bounds relative to the list, and taps off rows or
 * without an adapter position are dropped.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector mGestureDetector;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(rv.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent event) {
                            onTap(rv, event);
                            return true;
                        }
                    });
        }
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    private void onTap(RecyclerView rv, MotionEvent e) {
        View row = rv.findChildViewUnder(e.getX(), e.getY());
        if (row == null) {
            return;
        }
        BaseViewHolder holder = (BaseViewHolder) rv.getChildViewHolder(row);
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int[] rvLocation = new int[2];
        rv.getLocationInWindow(rvLocation);
        for (int id : holder.getChildClickViewIds()) {
            View child = holder.getView(id);
            if (child != null && child.isShown()) {
                int[] location = new int[2];
                child.getLocationInWindow(location);
                float left = location[0] - rvLocation[0];
                float top = location[1] - rvLocation[1];
                if (e.getX() >= left && e.getX() < left + child.getWidth()
                        && e.getY() >= top && e.getY() < top + child.getHeight()) {
                    onItemChildClick(adapter, child, position);
                    return;
                }
            }
        }
        onSimpleItemClick(adapter, row, position);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
