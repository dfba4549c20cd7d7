/*
 * Handles a swipe-to-refresh gesture by forcing a manual schedule reload in the fragment. The
 * spinner is hidden right away because the reload runs through a loader, which returns before the
 * data arrives.
 */
package app.schedule.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final ScheduleFragment fragment;
    public final SwipeRefreshLayout refreshLayout;

    public RefreshListener(ScheduleFragment fragment, SwipeRefreshLayout refreshLayout) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public final void onRefresh() {
        ScheduleFragment fragment = this.fragment;
        SwipeRefreshLayout refreshLayout = this.refreshLayout;
        fragment.refreshSchedule(true);
        refreshLayout.setRefreshing(false);
    }
}
