package com.pelsavio.tmmsa.ui.touch;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.a.a_2;
import android.view.View;

/**
 * Applies every component set on the Builder to one RecyclerView, once, at construction.
 * Components left null are skipped, so the view keeps whatever it already had for them.
 */
public class RecyclerSetup {

    private RecyclerView recyclerView;

    /**
     * A null RecyclerView only passes if every other component is also null. Otherwise the first
     * non-null component is applied to null and throws NullPointerException.
     */
    private RecyclerSetup(Builder builder) {
        recyclerView = builder.recyclerView;
        if (builder.adapter != null) {
            recyclerView.setAdapter(builder.adapter);
        }
        if (builder.touchListener != null) {
            recyclerView.setOnTouchListener(builder.touchListener);
        }
        if (builder.itemTouchHelper != null) {
            builder.itemTouchHelper.a(recyclerView);
        }
        if (builder.layoutManager != null) {
            recyclerView.setLayoutManager(builder.layoutManager);
        }
        if (builder.itemDecoration != null) {
            recyclerView.a(builder.itemDecoration);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Setters overwrite earlier values and return the same Builder, so calls chain in any order.
     * Only build() touches the view.
     */
    public static final class Builder {
        RecyclerView recyclerView;

        RecyclerView.a_2 adapter;

        RecyclerView.h layoutManager;

        View.OnTouchListener touchListener;

        a_2 itemTouchHelper;

        RecyclerView.g itemDecoration;

        private Builder() {
        }

        public Builder setAdapter(RecyclerView.a_2 adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setItemDecoration(RecyclerView.g itemDecoration) {
            this.itemDecoration = itemDecoration;
            return this;
        }

        public Builder setLayoutManager(RecyclerView.h layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public Builder setItemTouchHelper(a_2 itemTouchHelper) {
            this.itemTouchHelper = itemTouchHelper;
            return this;
        }

        public Builder setOnTouchListener(View.OnTouchListener touchListener) {
            this.touchListener = touchListener;
            return this;
        }

        public RecyclerSetup build() {
            return new RecyclerSetup(this);
        }
    }
}
