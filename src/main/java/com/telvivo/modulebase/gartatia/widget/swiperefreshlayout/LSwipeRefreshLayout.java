/*
 * Adds a pull-up-to-load-more gesture to SwipeRefreshLayout's pull-down refresh and reports both
 * to one SwipeRefreshListener. Pull-down goes through the parent's own refresh listener. Pull-up
 * is detected in dispatchTouchEvent, which watches every gesture before passing it on unchanged.
 * setMode enables the parent only for the modes that include pull-down, while load-more checks the
 * mode itself.
 */
package com.telvivo.modulebase.gartatia.widget.swiperefreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A SwipeRefreshLayout that can also be pulled up at the end of its list to load more.
 * {@link Mode} picks which of the two pulls are on.
 */
public class LSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface SwipeRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH, DISABLED
    }

    private final int mTouchSlop;
    private SwipeRefreshListener mListener;
    private Mode mMode = Mode.BOTH;
    private float mDownY;
    // One load-more per gesture.
    private boolean mLoadMoreSent;

    public LSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public LSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The distance, in pixels for this device, that a finger may drift before the movement
        // counts as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) mListener.onRefresh();
            }
        });
    }

    public void setSwipeRefreshListener(SwipeRefreshListener listener) {
        mListener = listener;
    }

    public void setMode(Mode mode) {
        mMode = mode;
        // Disabling the parent stops only pull-down; the load-more check below reads mMode, so
        // PULL_FROM_END still works.
        setEnabled(mode == Mode.PULL_FROM_START || mode == Mode.BOTH);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLoadMoreSent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Fires once per gesture, when the finger has moved up more than the slop and the
                // list can scroll no further down. With a slop of 16, a finger down at y=800 and
                // moved to y=780 gives 20 > 16.
                if (!mLoadMoreSent && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH)
                        && !isRefreshing() && mDownY - ev.getY() > mTouchSlop
                        && !getTarget().canScrollVertically(1)) {
                    mLoadMoreSent = true;
                    if (mListener != null) mListener.onLoadMore();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The scrolling child: the view added from the layout, after the refresh circle.
     */
    private View getTarget() {
        return getChildAt(getChildCount() - 1);
    }
}
