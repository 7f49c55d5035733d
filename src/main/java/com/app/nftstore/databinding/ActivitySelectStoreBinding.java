/*
 * Gives the store-selection screen its one list, the RecyclerView found by id under the root when
 * the binding is created. The field is null if the layout lacks that id.
 */
package com.app.nftstore.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nftstore.R;

/** The views of layout activity_select_store. */
public final class ActivitySelectStoreBinding extends PlainBinding {
    public final RecyclerView rvStoreList;

    public ActivitySelectStoreBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        rvStoreList = root.findViewById(R.id.rv_store_list);
    }
}
