/*
 * Holds one store row's outer container, store image and store-name label, all found by id under
 * the row's root when the binding is created.
 */
package com.app.nftstore.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.app.nftstore.R;

/** The views of layout item_store_selection_lis. */
public final class ItemStoreSelectionLisBinding extends PlainBinding {
    public final RelativeLayout container;
    public final ImageView imageStore;
    public final TextView tvStoreName;

    public ItemStoreSelectionLisBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Finds the row's own R.id.container, not the dashboard's fragment container with the same
        // id, because the lookup stays inside the row.
        container = root.findViewById(R.id.container);
        imageStore = root.findViewById(R.id.image_store);
        tvStoreName = root.findViewById(R.id.tv_store_name);
    }
}
