package com.app.nftstore.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The "please wait" dialog shown while a request runs. Hiding it when it is not showing does
 * nothing.
 */
public class CustomProgressDialog {
    private final ProgressDialog dialog;

    public CustomProgressDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
    }

    public void showProgressDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideProgressDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
