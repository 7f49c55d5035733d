/*
 * Holds the scan screen's views, each found by id under the root when the binding is created: the
 * CodeScannerView from the com.budiyev code scanner library, a serial-number field and the
 * check-in button.
 */
package com.app.nftstore.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.DataBindingComponent;

import com.app.nftstore.R;
import com.budiyev.android.codescanner.CodeScannerView;

/** The views of layout fragment_scan. */
public final class FragmentScanBinding extends PlainBinding {
    public final CodeScannerView scannerView;
    public final EditText editSerialNumb;
    public final Button btnCheckedIn;

    public FragmentScanBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        scannerView = root.findViewById(R.id.scanner_view);
        editSerialNumb = root.findViewById(R.id.edit_serial_numb);
        btnCheckedIn = root.findViewById(R.id.btn_checked_in);
    }
}
