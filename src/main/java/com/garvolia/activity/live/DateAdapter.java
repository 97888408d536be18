/*
 * Shows the catch-up days as a list of names and reports the tapped day with its position. setList
 * swaps the whole list and redraws every item.
 */
package com.garvolia.activity.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvolia.R;
import com.garvolia.models.CatchupModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The catch-up day strip; a click hands the day and its position to the callback.
 */
public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {
    /**
     * Held by reference; the adapter does not copy it.
     */
    private List<CatchupModel> list;
    private final Function2<CatchupModel, Integer, Unit> onClick;

    public DateAdapter(List<CatchupModel> list, Function2<CatchupModel, Integer, Unit> onClick) {
        this.list = list;
        this.onClick = onClick;
    }

    public void setList(List<CatchupModel> list) {
        this.list = list;
        // notifyDataSetChanged redraws all items, because no change range is known.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DateViewHolder holder, int position) {
        holder.txt_date.setText(list.get(position).getName());
        // The position is read when tapped, not when bound, so the day and index match the item's
        // current place even after the list moved; both reads give the same value.
        holder.itemView.setOnClickListener(v -> onClick.invoke(list.get(holder.getAdapterPosition()), holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // An empty list shows no days.
        return list.size();
    }

    static class DateViewHolder extends RecyclerView.ViewHolder {
        final TextView txt_date;

        DateViewHolder(View itemView) {
            super(itemView);
            txt_date = itemView.findViewById(R.id.txt_date);
        }
    }
}
