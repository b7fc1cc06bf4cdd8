/*
 * Inflates one layout for every row and hands each row view, its item and its position to a
 * Binder. The public items list is the data, so whoever changes it must notify the adapter
 * afterwards.
 */
package com.albelix.legend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** Rows of one layout over a list of items; the screen binds each row. */
public class LegendRowAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called on every bind, reused rows included, so an implementation must set every view state
     * it changes.
     */
    public interface Binder<T> {
        void bind(View row, T item, int position);
    }

    public final ArrayList<T> items = new ArrayList<>();
    public final int layout;
    public final Binder<T> binder;

    public LegendRowAdapter(int layout, Binder<T> binder) {
        this.layout = layout;
        this.binder = binder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract. The binder
        // reaches the row through itemView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        binder.bind(holder.itemView, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
