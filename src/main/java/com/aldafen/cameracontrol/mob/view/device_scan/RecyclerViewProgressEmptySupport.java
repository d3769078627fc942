/*
 * A RecyclerView that swaps places with a separate empty view. An observer on the current adapter
 * shows the empty view and hides the list when the adapter reports zero items, and does the
 * reverse otherwise. setAdapter moves the observer from the old adapter to the new one and runs it
 * at once, so visibility is right before any data change. Nothing changes until setEmptyView has
 * been called. The progress view is only stored.
 */
package com.aldafen.cameracontrol.mob.view.device_scan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewProgressEmptySupport extends RecyclerView {

    private View emptyView;
    private ProgressBar progressView;

    public RecyclerViewProgressEmptySupport(Context context) {
        super(context);
    }

    public RecyclerViewProgressEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewProgressEmptySupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Shows the empty view instead of the list while the adapter has no items
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter<?> adapter = getAdapter();
            if (adapter != null && emptyView != null) {
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                }
            }

        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        // Runs even when the new adapter is null; the observer then leaves visibility as it is.
        dataObserver.onChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setProgressView(ProgressBar progressView) {
        this.progressView = progressView;
    }
}
