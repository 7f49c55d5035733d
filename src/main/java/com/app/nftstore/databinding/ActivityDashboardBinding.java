/*
 * Holds the dashboard's header icons for settings and logout and its four bottom-bar icons. Each
 * is looked up by id once, when the binding is built, and DashboardActivity sets its click
 * listeners on these fields.
 */
package com.app.nftstore.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;

import com.app.nftstore.R;

/** The views of layout activity_dashboard. */
public final class ActivityDashboardBinding extends PlainBinding {
    public final ImageView imageSettings;
    public final ImageView imageLogout;
    public final ImageView imageBottomHome;
    public final ImageView imageBottomScan;
    public final ImageView imageBottomCollection;
    public final ImageView imageBottomStats;

    /**
     * Lookups run only under root, and an id missing from the inflated layout leaves its field
     * null.
     */
    public ActivityDashboardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        imageSettings = root.findViewById(R.id.image_settings);
        imageLogout = root.findViewById(R.id.image_logout);
        imageBottomHome = root.findViewById(R.id.image_bottom_home);
        imageBottomScan = root.findViewById(R.id.image_bottom_scan);
        imageBottomCollection = root.findViewById(R.id.image_bottom_collection);
        imageBottomStats = root.findViewById(R.id.image_bottom_stats);
    }
}
