/*
 * Holds the edit-profile screen's views: a header with picture, name and email, editable fields
 * for name, email, phone and an address split into country, state, city and zip, and a save
 * button. Each view is found by id under the root once, in the constructor, and the reference
 * stays fixed for the life of the binding.
 */
package com.app.nftstore.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.app.nftstore.R;

/** The views of layout fragment_edit_profile. */
public final class FragmentEditProfileBinding extends PlainBinding {
    public final ImageView imageProfile;
    public final TextView tvName;
    public final TextView tvEmail;
    public final EditText editFirstName;
    public final EditText editLastName;
    public final EditText editEmail;
    public final EditText editPhone;
    public final EditText editAddress;
    public final EditText editCountry;
    public final EditText editState;
    public final EditText editCity;
    public final EditText editZip;
    public final Button btnSave;

    /**
     * The lookups search only the given root, so it must be this layout's inflated view; any field
     * whose id is absent is null.
     */
    public FragmentEditProfileBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        imageProfile = root.findViewById(R.id.image_profile);
        tvName = root.findViewById(R.id.tv_name);
        tvEmail = root.findViewById(R.id.tv_email);
        editFirstName = root.findViewById(R.id.edit_first_name);
        editLastName = root.findViewById(R.id.edit_last_name);
        editEmail = root.findViewById(R.id.edit_email);
        editPhone = root.findViewById(R.id.edit_phone);
        editAddress = root.findViewById(R.id.edit_address);
        editCountry = root.findViewById(R.id.edit_country);
        editState = root.findViewById(R.id.edit_state);
        editCity = root.findViewById(R.id.edit_city);
        editZip = root.findViewById(R.id.edit_zip);
        btnSave = root.findViewById(R.id.btn_save);
    }
}
