package fr.galmevan.nexusavailability.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Refresh layout around a page's list: it takes the pull down, which a SwipeRefreshLayout only
 * starts while its list is at the top, and hands the refresh on to the activity's layout.
 */
public class SwipeRefreshLayoutTouchListener extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {
    private NotTouchableSwipeRefreshLayout mTarget;

    public SwipeRefreshLayoutTouchListener(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(this);
    }

    public void setTarget(NotTouchableSwipeRefreshLayout target) {
        mTarget = target;
    }

    @Override
    public void onRefresh() {
        setRefreshing(false);
        if (mTarget != null) {
            mTarget.startRefresh();
        }
    }
}
