/*
 * Exposes the collections screen's RecyclerView, looked up by id in the inflated root when the
 * binding is built. A layout without that id leaves the field null.
 */
package com.app.nftstore.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nftstore.R;

/** The views of layout fragment_collections. */
public final class FragmentCollectionsBinding extends PlainBinding {
    public final RecyclerView rvCollections;

    public FragmentCollectionsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        rvCollections = root.findViewById(R.id.rv_collections);
    }
}
