/*
 * Binds collection entries to cards. Each card shows the collection's name, description, shortened
 * contract address, network name, and the current store's name and logo read from the session.
 * Tapping the right-hand area shows the full description in an alert, and the scan button reports
 * the collection's name and slug to ItemClickListCollection. setData replaces the whole list and
 * redraws it.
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
import com.app.nftstore.databinding.ItemCollectionsBinding;
import com.app.nftstore.models.CollectionListModel;
import com.app.nftstore.utils.CommonMethod;
import com.app.nftstore.utils.SessionManager;

import java.util.List;

public class AdapterCollections extends RecyclerView.Adapter<AdapterCollections.ViewHolderCollec> {
    Context context;
    ItemClickListCollection itemClickListCollection;


    /**
     * getItemCount calls size() on this without a null check, so setData must run before the list
     * is laid out.
     */
    List<CollectionListModel.DataBean.DataBeanList> arrayList;
    /**
     * Built from the adapter's context and read on every bind for the store name and logo shown as
     * the creator.
     */
    SessionManager sessionManager;

    public void setListener(ItemClickListCollection itemClickListCollection) {
        this.itemClickListCollection = itemClickListCollection;
    }

    public AdapterCollections(Context context) {
        this.context = context;
        sessionManager = new SessionManager(context);
    }

    public void setData(List<CollectionListModel.DataBean.DataBeanList> arrayData) {
        this.arrayList = arrayData;
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public ViewHolderCollec onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemCollectionsBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_collections, parent, false);
        return new ViewHolderCollec(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderCollec holder, int position) {
        ItemCollectionsBinding binding = holder.binding;
        binding.tvName.setText(arrayList.get(position).getName());
        binding.tvDes.setText(arrayList.get(position).getDescription());
        // Shortened contract address: first six and last three characters
        binding.tvContact.setText(arrayList.get(position).getAddress().substring(0, 6) + "...." + arrayList.get(position).getAddress().substring(arrayList.get(position).getAddress().length() - 3));
        // Every row shows the fixed label "ERC-721", whatever the entry holds.
        binding.tvToken.setText("ERC-721");
        binding.tvBlockchain.setText(arrayList.get(position).getNetwork().getNetwork());
        binding.tvCreatedName.setText(sessionManager.getStoreName());
        // The collection logo uses CommonMethod.setImage, and the creator avatar below uses
        // setSmallImage.
        CommonMethod.setImage(context, binding.imageCollection, arrayList.get(position).getLogo().getFileUrl());
        CommonMethod.setSmallImage(context, binding.imageCreator, sessionManager.getStoreImage());
        // Each bind sets new listeners, which replace those left on a recycled row by its previous
        // item.
        binding.lloutRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonMethod.showAlert(context, "Description", arrayList.get(position).getDescription());
            }
        });

        binding.btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reports the tapped row's name and slug. setListener must have been called before
                // any scan tap.
                itemClickListCollection.onItemClick(arrayList.get(position).getName(), arrayList.get(position).getSlug());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * The holder keeps the inflated binding, so onBindViewHolder reaches the views without looking
     * them up again.
     */
    class ViewHolderCollec extends RecyclerView.ViewHolder {
        ItemCollectionsBinding binding;

        public ViewHolderCollec(ItemCollectionsBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }
    }

    public interface ItemClickListCollection {
        public void onItemClick(String name, String slug);
    }
}
