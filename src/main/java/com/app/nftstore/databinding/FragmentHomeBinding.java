/*
 * Holds the home screen's views: a collection-stats block with a title and totals for collections,
 * scans and items, a no-data label, and four tiles for profile, scan, collections and stats. All
 * of them are looked up by id under the root once, when the binding is created.
 */
package com.app.nftstore.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.app.nftstore.R;

/** The views of layout fragment_home. */
public final class FragmentHomeBinding extends PlainBinding {
    public final LinearLayout collStats;
    public final TextView tvNoData;
    public final TextView tvTitleColl;
    public final TextView tvTotalColl;
    public final TextView tvTotalScan;
    public final TextView tvTotalItem;
    public final RelativeLayout rloutProfile;
    public final RelativeLayout rloutScan;
    public final RelativeLayout rloutCollections;
    public final RelativeLayout rloutStats;

    /**
     * The fields are final and filled only here, so a different root view needs a new binding
     * object.
     */
    public FragmentHomeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        collStats = root.findViewById(R.id.coll_stats);
        tvNoData = root.findViewById(R.id.tv_no_data);
        tvTitleColl = root.findViewById(R.id.tv_title_coll);
        tvTotalColl = root.findViewById(R.id.tv_total_coll);
        tvTotalScan = root.findViewById(R.id.tv_total_scan);
        tvTotalItem = root.findViewById(R.id.tv_total_item);
        rloutProfile = root.findViewById(R.id.rlout_profile);
        rloutScan = root.findViewById(R.id.rlout_scan);
        rloutCollections = root.findViewById(R.id.rlout_collections);
        rloutStats = root.findViewById(R.id.rlout_stats);
    }
}
