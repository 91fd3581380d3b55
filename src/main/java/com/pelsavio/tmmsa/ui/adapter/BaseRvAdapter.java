/*
 * Base RecyclerView adapter that holds the item list and an inflater built from the context.
 * onCreateViewHolder inflates the subclass's getLayoutId(), passes the view to the onViewInflated
 * hook, then wraps it with createViewHolder.
 */
package com.pelsavio.tmmsa.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected ArrayList<T> items;
    protected Context context;
    protected LayoutInflater inflater;

    public BaseRvAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A null list is replaced by an empty one so getItemCount never dereferences null. A
        // non-null list is stored by reference and shared with the caller.
        if (items != null) this.items = items;
        else this.items = new ArrayList<>();
    }

    public abstract RecyclerView.ViewHolder createViewHolder(View view);

    public abstract int getLayoutId();

    public void onViewInflated(View view) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches holder views itself. The parent is
        // still used to generate the layout params.
        View view = inflater.inflate(getLayoutId(), parent, false);
        onViewInflated(view);
        RecyclerView.ViewHolder holder = createViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
