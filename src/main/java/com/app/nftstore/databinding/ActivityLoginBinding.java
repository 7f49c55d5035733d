/*
 * Holds the login form's email and password fields and its button, each found by id under the root
 * once at construction. LoginActivity reads the two fields and listens on the button.
 */
package com.app.nftstore.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.DataBindingComponent;

import com.app.nftstore.R;

/** The views of layout activity_login. */
public final class ActivityLoginBinding extends PlainBinding {
    public final EditText editEmail;
    public final EditText editPassword;
    public final Button btnLogin;

    public ActivityLoginBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        editEmail = root.findViewById(R.id.edit_email);
        editPassword = root.findViewById(R.id.edit_password);
        btnLogin = root.findViewById(R.id.btn_login);
    }
}
