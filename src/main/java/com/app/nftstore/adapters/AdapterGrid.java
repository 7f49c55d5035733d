/*
 * Shows a fixed list of name/value pairs as grid cells, each with a title and a value text. The
 * list is given once in the constructor and cannot be replaced afterwards.
 */
package com.app.nftstore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nftstore.R;
import com.app.nftstore.models.GridModel;

import java.util.ArrayList;

public class AdapterGrid extends RecyclerView.Adapter<AdapterGrid.ViewGridH> {
    Context context;

    /**
     * Holds the caller's list itself, so later changes made by the caller appear only after they
     * notify the adapter.
     */
    ArrayList<GridModel> arrayList;

    public AdapterGrid(Context context, ArrayList<GridModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }


    @NonNull
    @Override
    public ViewGridH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid, parent, false);
        return new ViewGridH(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewGridH holder, int position) {
        holder.tvg_title.setText(arrayList.get(position).getName());
        holder.tvg_value.setText(arrayList.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        // No null check, so the constructor's list must not be null.
        return arrayList.size();
    }

    /**
     * Both text views are looked up once per holder and reused on every bind.
     */
    class ViewGridH extends RecyclerView.ViewHolder {
        TextView tvg_title, tvg_value;

        public ViewGridH(View itemView) {
            super(itemView);
            tvg_title = itemView.findViewById(R.id.tvg_title);
            tvg_value = itemView.findViewById(R.id.tvg_value);
        }
    }
}
