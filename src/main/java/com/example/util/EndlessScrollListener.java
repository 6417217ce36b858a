package com.example.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once each time the list is scrolled to its last item: again only after the
 * list has left its end, or after items were added to it.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private boolean atEnd;
    private int lastCount;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int count = layoutManager.getItemCount();
        boolean end = count > 0 && layoutManager.findLastVisibleItemPosition() == count - 1;
        if (end && (!atEnd || count != lastCount)) {
            onLoadMore();
        }
        atEnd = end;
        lastCount = count;
    }
}
