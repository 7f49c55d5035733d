/*
 * Signs a user in. The form is checked for a blank email and password, and the credentials go to
 * the login endpoint. On success the token and profile fields are saved in the session before the
 * store-selection screen opens and this activity finishes. Server errors are shown as toasts
 * carrying the server's message.
 */
package com.app.nftstore.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.app.nftstore.R;
import com.app.nftstore.databinding.ActivityLoginBinding;
import com.app.nftstore.network.APIService;
import com.app.nftstore.utils.CommonMethod;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    private ActivityLoginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        binding.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateData();
            }
        });
    }

    /**
     * Checks the fields in order and stops at the first failure, so only one error shows at a
     * time. For example, with both fields blank only the email field is marked.
     */
    private void validateData() {
        if (!CommonMethod.validateEditText(this, binding.editEmail, "blank")) {
            binding.editEmail.setError("Please Enter Email");
            return;
        } else if (!CommonMethod.validateEditText(this, binding.editPassword, "blank")) {
            binding.editPassword.setError("Please Enter Password");
            return;
        }
        login();
    }

    private void login() {
        // When offline, nothing is sent and no message is shown.
        if (!isConnected())
            return;
        mProgressDialog.showProgressDialog();
        Call<ResponseBody> call = APIService.create().login(CommonMethod.getText(binding.editEmail), CommonMethod.getText(binding.editPassword));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.hideProgressDialog();
                try {
                    if (response.body() != null) {
                        String str = response.body().string();
                        Log.e("TAG", "onResponse: " + str);
                        // Expects the "data" object to hold token, firstName, lastName and email.
                        // If a key is missing, the catch only prints the error, the user stays on
                        // this screen, and any fields stored before the failing key remain saved.
                        JSONObject data = new JSONObject(str).getJSONObject("data");
                        sessionManager.setAuthToken(data.getString("token"));
                        sessionManager.setFirstName(data.getString("firstName"));
                        sessionManager.setLastName(data.getString("lastName"));
                        sessionManager.setEmailId(data.getString("email"));
                        // The session is marked as logged in only after all four fields are
                        // stored.
                        sessionManager.setIs_login(1);
                        startTargetActivity(SelectStoreActivity.class, null);
                        // Finishing removes the login screen, so Back from store selection does
                        // not return to it.
                        finish();
                    } else {
                        // A non-2xx reply has no body; the message in its error body, or "" if
                        // there is none, is toasted.
                        makeToast(getMessage(response.errorBody().string()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only hides the dialog, with no message.
                mProgressDialog.hideProgressDialog();
            }
        });
    }
}
