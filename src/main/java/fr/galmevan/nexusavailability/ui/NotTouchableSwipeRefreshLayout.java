package fr.galmevan.nexusavailability.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Refresh layout around the pager: it shows the spinner and tells its listener, but takes no touch
 * itself, so the pages keep their gestures. A page's SwipeRefreshLayoutTouchListener hands its
 * pull down on to it through startRefresh.
 */
public class NotTouchableSwipeRefreshLayout extends SwipeRefreshLayout {
    private OnRefreshListener mListener;

    public NotTouchableSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Shows the spinner and tells the listener, as a pull on this layout would.
     */
    public void startRefresh() {
        setRefreshing(true);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }
}
