/*
 * A view holder that also stores the adapter it belongs to; the adapter sets it right after
 * creating the holder, so it is null until then.
 */
package com.wellenix.android.login.gsy.recycleView.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of the camera's SD-card lists; it knows the adapter that holds it. */
public class RecyclerItemBaseHolder extends RecyclerView.ViewHolder {
    private RecyclerView.Adapter<?> recyclerBaseAdapter;

    public RecyclerItemBaseHolder(View itemView) {
        super(itemView);
    }

    public RecyclerView.Adapter<?> getRecyclerBaseAdapter() {
        return recyclerBaseAdapter;
    }

    public void setRecyclerBaseAdapter(RecyclerView.Adapter<?> recyclerBaseAdapter) {
        this.recyclerBaseAdapter = recyclerBaseAdapter;
    }
}
