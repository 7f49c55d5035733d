/*
 * Holds the change-password form: the old, new and confirm fields plus the submit button, each
 * found by id under the root once at construction. ChangePassFragment validates these fields in
 * order and sends the old and new values when submit is tapped.
 */
package com.app.nftstore.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.DataBindingComponent;

import com.app.nftstore.R;

/** The views of layout fragment_change_pass. */
public final class FragmentChangePassBinding extends PlainBinding {
    public final EditText editOldPassword;
    public final EditText editNewPassword;
    public final EditText editConfirmPassword;
    public final Button btnSubmit;

    public FragmentChangePassBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        editOldPassword = root.findViewById(R.id.edit_old_password);
        editNewPassword = root.findViewById(R.id.edit_new_password);
        editConfirmPassword = root.findViewById(R.id.edit_confirm_password);
        btnSubmit = root.findViewById(R.id.btn_submit);
    }
}
