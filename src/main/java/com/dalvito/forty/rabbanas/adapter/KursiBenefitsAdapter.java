/*
 * Lists benefits in a RecyclerView as numbered rows. The number on each row is worked out from its
 * position rather than taken from the data, so numbering always follows list order.
 * onBindViewHolder passes the position into the holder's bind along with the item, and a tap on
 * the row reaches KursiBenefitsClickListener as the holder's current adapter position.
 */
package com.dalvito.forty.rabbanas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.entity.KursiCommonObject;

import java.util.List;

public class KursiBenefitsAdapter extends RecyclerView.Adapter<KursiBenefitsAdapter.KursiBenefitsViewHolder> {
    private final List<KursiCommonObject> items;
    private final KursiBenefitsClickListener listener;

    public KursiBenefitsAdapter(List<KursiCommonObject> items, KursiBenefitsClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    private void onItemClicked(KursiBenefitsViewHolder holder, View view) {
        // The adapter position is read at tap time, so it matches the row's present index even
        // after list changes.
        listener.onItemClick(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(KursiBenefitsViewHolder holder, int position) {
        // The position is passed to bind because the holder has no other way to know its index for
        // the counter.
        holder.bind(items.get(position), position);
        // Set on every bind since holders are reused for different positions.
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
    }

    @Override
    public KursiBenefitsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_kursi_reciting_benefits, parent, false);
        return new KursiBenefitsViewHolder(view);
    }

    public interface KursiBenefitsClickListener {
        void onItemClick(int position);
    }

    static class KursiBenefitsViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView benefits;
        private final AppCompatTextView counter;

        KursiBenefitsViewHolder(View view) {
            super(view);
            benefits = view.findViewById(R.id.tvBenefits);
            counter = view.findViewById(R.id.tvCounter);
        }

        void bind(KursiCommonObject object, int position) {
            benefits.setText(object.getBenefits());
            // Counting starts at one, so position 0 shows "1" and position 4 shows "5";
            // String.valueOf keeps setText from reading the int as a resource id.
            counter.setText(String.valueOf(position + 1));
        }
    }
}
