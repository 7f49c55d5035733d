/*
 * Holds the views of one row in the collections list: the collection image, labels for name,
 * contact, token and blockchain, the creator's image and name, a scan button, a right-hand column
 * and a description. Each view is found by id under the row's root once, when the binding is made.
 */
package com.app.nftstore.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.app.nftstore.R;

/** The views of layout item_collections. */
public final class ItemCollectionsBinding extends PlainBinding {
    public final ImageView imageCollection;
    public final TextView tvName;
    public final TextView tvContact;
    public final TextView tvToken;
    public final TextView tvBlockchain;
    public final ImageView imageCreator;
    public final TextView tvCreatedName;
    public final Button btnScan;
    public final LinearLayout lloutRight;
    public final TextView tvDes;

    /**
     * Ids such as tv_name are reused by other layouts. Since the search is limited to this row's
     * root, each field points only at the row's own view.
     */
    public ItemCollectionsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        imageCollection = root.findViewById(R.id.image_collection);
        tvName = root.findViewById(R.id.tv_name);
        tvContact = root.findViewById(R.id.tv_contact);
        tvToken = root.findViewById(R.id.tv_token);
        tvBlockchain = root.findViewById(R.id.tv_blockchain);
        imageCreator = root.findViewById(R.id.image_creator);
        tvCreatedName = root.findViewById(R.id.tv_created_name);
        btnScan = root.findViewById(R.id.btn_scan);
        lloutRight = root.findViewById(R.id.llout_right);
        tvDes = root.findViewById(R.id.tv_des);
    }
}
