/*
 * Handles a swipe-to-refresh gesture by asking the debug fragment to refresh, then hiding the
 * spinner at once.
 */
package app.location;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telmenia.android.railtime.location.DebugLocationFragment;

public final class RefreshCompleteListener implements
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    @Override public final void onRefresh() {
        fragment.refresh();
        // setRefreshing(false) runs as soon as refresh() returns, so the spinner does not wait for
        // any later result.
        refreshLayout.setRefreshing(false);
    }

    public RefreshCompleteListener(DebugLocationFragment fragment,
            androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    public final DebugLocationFragment fragment;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;
}
