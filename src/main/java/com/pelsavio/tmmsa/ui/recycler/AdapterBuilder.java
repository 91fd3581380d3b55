/*
 * Collects optional RecyclerView parts in a Builder and applies them when build() runs. The
 * private constructor installs each non-null part in a fixed order: adapter, touch listener,
 * ItemTouchHelper, layout manager, decoration. The returned AdapterBuilder only keeps the
 * RecyclerView reference. A Builder whose RecyclerView is null fails with NullPointerException as
 * soon as any part is set.
 */
package com.pelsavio.tmmsa.ui.recycler;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

public class AdapterBuilder {

    private RecyclerView recyclerView;

    /**
     * All configuration happens here. build() has no other effect.
     */
    private AdapterBuilder(Builder builder) {
        recyclerView = builder.recyclerView;
        if (builder.adapter != null) {
            recyclerView.setAdapter(builder.adapter);
        }
        if (builder.touchListener != null) {
            // A View.OnTouchListener sees each event before RecyclerView's own onTouchEvent.
            // Returning false, as ViewConfig does, lets the RecyclerView still scroll.
            recyclerView.setOnTouchListener(builder.touchListener);
        }
        if (builder.itemTouchHelper != null) {
            // Attaching adds the helper as an item decoration and a touch listener on the
            // RecyclerView, ahead of the decoration added below.
            builder.itemTouchHelper.attachToRecyclerView(recyclerView);
        }
        if (builder.layoutManager != null) {
            recyclerView.setLayoutManager(builder.layoutManager);
        }
        if (builder.itemDecoration != null) {
            recyclerView.addItemDecoration(builder.itemDecoration);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Fields are package-private and read directly by the AdapterBuilder constructor. Each setter
     * overwrites its field, and a part left null is skipped.
     */
    public static final class Builder {
        RecyclerView recyclerView;

        RecyclerView.Adapter adapter;

        RecyclerView.LayoutManager layoutManager;

        View.OnTouchListener touchListener;

        ItemTouchHelper itemTouchHelper;

        RecyclerView.ItemDecoration itemDecoration;

        private Builder() {
        }

        public Builder setAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setDecorator(RecyclerView.ItemDecoration itemDecoration) {
            this.itemDecoration = itemDecoration;
            return this;
        }

        public Builder setLayoutManager(RecyclerView.LayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public Builder setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
            this.itemTouchHelper = itemTouchHelper;
            return this;
        }

        /**
         * Accepts any OnTouchListener and stores it as touchListener.
         */
        public Builder setViewConfig(View.OnTouchListener touchListener) {
            this.touchListener = touchListener;
            return this;
        }

        public AdapterBuilder build() {
            return new AdapterBuilder(this);
        }
    }
}
