/*
 * Holds the profile screen's picture, its name, email and phone labels, the edit-profile button,
 * the change-password text and a logout button, all found by id under the root at construction.
 * The change-password entry is a TextView rather than a button, so it acts on taps only through a
 * click listener set on it.
 */
package com.app.nftstore.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.app.nftstore.R;

/** The views of layout fragment_my_profile. */
public final class FragmentMyProfileBinding extends PlainBinding {
    public final ImageView imageProfile;
    public final TextView tvName;
    public final TextView tvEmail;
    public final TextView tvPhone;
    public final Button btnEditProfile;
    public final TextView tvChangePass;
    public final Button btnLogout;

    public FragmentMyProfileBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        imageProfile = root.findViewById(R.id.image_profile);
        tvName = root.findViewById(R.id.tv_name);
        tvEmail = root.findViewById(R.id.tv_email);
        tvPhone = root.findViewById(R.id.tv_phone);
        btnEditProfile = root.findViewById(R.id.btn_edit_profile);
        tvChangePass = root.findViewById(R.id.tv_change_pass);
        btnLogout = root.findViewById(R.id.btn_logout);
    }
}
