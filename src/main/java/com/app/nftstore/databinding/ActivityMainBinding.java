/*
 * Wraps the main layout's root with no child views, so it only passes the component and root on.
 */
package com.app.nftstore.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** The views of layout activity_main. */
public final class ActivityMainBinding extends PlainBinding {
    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
