/*
 * Holds the scan-items screen's two EditTexts, named as collection and group dropdowns, and its
 * search button. All three are looked up by id under the root once, in the constructor, and a
 * missing id leaves its field null.
 */
package com.app.nftstore.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.DataBindingComponent;

import com.app.nftstore.R;

/** The views of layout fragment_scan_items. */
public final class FragmentScanItemsBinding extends PlainBinding {
    public final EditText editDropdownCollection;
    public final EditText editDropdownGroup;
    public final Button btnSearch;

    public FragmentScanItemsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        editDropdownCollection = root.findViewById(R.id.edit_dropdown_collection);
        editDropdownGroup = root.findViewById(R.id.edit_dropdown_group);
        btnSearch = root.findViewById(R.id.btn_search);
    }
}
