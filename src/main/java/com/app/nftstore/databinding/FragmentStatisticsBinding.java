/*
 * Holds the statistics screen's views: labels for the collection and the date, totals for scans,
 * items and collections, and three progress bars for total sold, check-in and scanned. Each bar is
 * paired with its own text label. Every view is looked up by id under the root once, when the
 * binding is built.
 */
package com.app.nftstore.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.app.nftstore.R;

/** The views of layout fragment_statistics. */
public final class FragmentStatisticsBinding extends PlainBinding {
    public final TextView tvCollection;
    public final TextView tvDate;
    public final TextView tvTotalScan;
    public final TextView tvTotalItem;
    public final TextView tvTotalCollection;
    public final ProgressBar progressBarTotalSold;
    public final TextView tvProgressTotalSold;
    public final ProgressBar progressBarCheckin;
    public final TextView tvProgressCheckin;
    public final ProgressBar progressBarScanned;
    public final TextView tvProgressScanned;

    /**
     * The tv_total_scan and tv_total_item ids also appear in fragment_home. Because the lookups
     * are scoped to this root, they find only this layout's views.
     */
    public FragmentStatisticsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        tvCollection = root.findViewById(R.id.tv_collection);
        tvDate = root.findViewById(R.id.tv_date);
        tvTotalScan = root.findViewById(R.id.tv_total_scan);
        tvTotalItem = root.findViewById(R.id.tv_total_item);
        tvTotalCollection = root.findViewById(R.id.tv_total_collection);
        progressBarTotalSold = root.findViewById(R.id.progress_bar_total_sold);
        tvProgressTotalSold = root.findViewById(R.id.tv_progress_total_sold);
        progressBarCheckin = root.findViewById(R.id.progress_bar_checkin);
        tvProgressCheckin = root.findViewById(R.id.tv_progress_checkin);
        progressBarScanned = root.findViewById(R.id.progress_bar_scanned);
        tvProgressScanned = root.findViewById(R.id.tv_progress_scanned);
    }
}
