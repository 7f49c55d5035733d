/*
 * Lists collection names for a drop-down that can be filtered by typed text. Tapping a name
 * reports its name and slug to ItemDropDownClick. setData points both list fields at the full
 * list. The Filter searches collectionListFilter, which holds the full list, and publishResults
 * swaps only collectionList, the list that binding and counting read. Android's Filter runs
 * performFiltering off the main thread and publishResults on it.
 */
package com.app.nftstore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nftstore.R;
import com.app.nftstore.models.CollectionDropDownRes;

import java.util.ArrayList;
import java.util.List;

public class AdapterDropDown extends RecyclerView.Adapter<AdapterDropDown.ViewHdrop> implements Filterable {
    /**
     * The rows currently shown, either the full list or the latest filter result.
     */
    List<CollectionDropDownRes.DataBean.DataBeanList> collectionList;
    /**
     * The full list from setData. Every filter pass searches this list, so clearing the query
     * brings back all entries.
     */
    List<CollectionDropDownRes.DataBean.DataBeanList> collectionListFilter;
    Context context;
    ItemDropDownClick itemDropDownClick;

    public AdapterDropDown(Context context) {
        this.context = context;
    }

    public void setListener(ItemDropDownClick listener) {
        this.itemDropDownClick = listener;
    }

    public void setData(List<CollectionDropDownRes.DataBean.DataBeanList> list) {
        this.collectionList = list;
        // Both fields start as the same list instance. Filtering later replaces only
        // collectionList.
        this.collectionListFilter = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHdrop onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drop, parent, false);
        return new ViewHdrop(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHdrop holder, int position) {
        holder.tv_title.setText(collectionList.get(position).getName());
        holder.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads collectionList, so after filtering it reports the visible item at that
                // position, not the item at that position in the full list.
                itemDropDownClick.itemClick(collectionList.get(position).getName(), collectionList.get(position).getSlug());

            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setData supplies a list, so the adapter can be attached empty.
        return collectionList == null ? 0 : collectionList.size();
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                // A null or empty query restores the full list. The count is set only when that
                // list exists.
                if (constraint == null || constraint.length() == 0) {
                    results.values = collectionListFilter;
                    if (collectionListFilter != null) {
                        results.count = collectionListFilter.size();
                    }
                } else {
                    List<CollectionDropDownRes.DataBean.DataBeanList> arrFilterList = new ArrayList<>();
                    // A non-empty query iterates collectionListFilter, so setData must have
                    // supplied a list first.
                    for (CollectionDropDownRes.DataBean.DataBeanList collection : collectionListFilter) {
                        // Both the name and the query are trimmed and compared case-insensitively
                        // as a substring. For example, the query " ape " matches "Bored Ape Club"
                        // because "APE" occurs in "BORED APE CLUB". The else-if adds each name at
                        // most once.
                        if (collection.getName().toUpperCase().trim().contains(constraint.toString().toUpperCase().trim()))
                            arrFilterList.add(collection);
                        else if (collection.getName().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                            arrFilterList.add(collection);
                    }
                    results.values = arrFilterList;
                    results.count = arrFilterList.size();
                }
                return results;
            }


            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast matches what performFiltering stores in results.values, and the redraw
                // shows the new subset.
                collectionList = (List<CollectionDropDownRes.DataBean.DataBeanList>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }


    class ViewHdrop extends RecyclerView.ViewHolder {
        TextView tv_title;

        public ViewHdrop(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }


    public interface ItemDropDownClick {
        public void itemClick(String name, String slug);
    }
}
