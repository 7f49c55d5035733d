/*
 * Shows the stores the user belongs to, each with its name and a small logo. Tapping a row passes
 * that store's uuid, domain, name and logo URL to ItemClickListener, which SelectStoreActivity
 * implements. Rows come only from setData, and the count is 0 until then.
 */
package com.app.nftstore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nftstore.R;
import com.app.nftstore.databinding.ItemStoreSelectionLisBinding;
import com.app.nftstore.models.StoreListResponse;
import com.app.nftstore.utils.CommonMethod;

import java.util.List;

public class AdapterStoreSelection extends RecyclerView.Adapter<AdapterStoreSelection.ViewHolderStore>{
    Context context;
    List<StoreListResponse.DataBean.CompanyUsersBean> list;
    ItemClickListener itemClickListenerList;
    public AdapterStoreSelection(Context context) {
        this.context = context;
    }


    /**
     * Replaces the whole list and redraws it. The activity calls this with the company users from
     * the user-details reply.
     */
    public void setData(List<StoreListResponse.DataBean.CompanyUsersBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setListeners(ItemClickListener itemClickListenerList) {
        this.itemClickListenerList = itemClickListenerList;
    }

    @NonNull
    @Override
    public ViewHolderStore onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemStoreSelectionLisBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),R.layout.item_store_selection_lis,parent,false);
        return new ViewHolderStore(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderStore holder, int position) {
        ItemStoreSelectionLisBinding binding = holder.binding;
        binding.tvStoreName.setText(list.get(position).getStore().getName());
        // Each row reads its store and that store's logo object, so both must be present for every
        // entry.
        CommonMethod.setSmallImage(context,binding.imageStore,list.get(position).getStore().getLogo().getFileUrl());

        // The whole row container takes the tap. setListeners must have been called before any row
        // is tapped.
        binding.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListenerList.onItemClick(list.get(position).getStore().getUuid(),list.get(position).getStore().getDomain(),
                        list.get(position).getStore().getName(),list.get(position).getStore().getLogo().getFileUrl());
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as 0, so the adapter can be attached before the reply arrives.
        return list == null ? 0 : list.size();
    }

    class ViewHolderStore extends RecyclerView.ViewHolder {
        ItemStoreSelectionLisBinding binding;

        public ViewHolderStore(ItemStoreSelectionLisBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }
    }

    /**
     * The argument order is uuid, domain, name, logo URL, and SelectStoreActivity.onItemClick
     * saves them to the session in that meaning.
     */
    public interface ItemClickListener {
        public void onItemClick(String uuid, String domain, String name, String logoURL);
    }
}
