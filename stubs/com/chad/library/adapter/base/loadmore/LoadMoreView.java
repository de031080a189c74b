// Stands in for BaseRecyclerViewAdapterHelper 2.x LoadMoreView: the load-more row's layout and the
// ids of its parts. The row only ever shows its layout as inflated (the loading part): the app ends
// paging with loadMoreEnd(true), which removes the row, and reports no failed load.
package com.chad.library.adapter.base.loadmore;

/**
 * Lacks the library's status tracking and convert method, so only the layout and ids remain.
 */
public abstract class LoadMoreView {

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
