/*
 * Lets a signed-in user change their password. On view creation it retitles the shared header,
 * hides settings, logout and the bottom bar, shows a back arrow, and wires the submit button.
 * Submitting checks that the three fields are filled and that the new and confirm values match. It
 * then posts the old and new passwords with the saved login token and toasts the server's message,
 * whether or not the call succeeded.
 */
package com.app.nftstore.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.app.nftstore.R;
import com.app.nftstore.databinding.FragmentChangePassBinding;
import com.app.nftstore.network.APIService;
import com.app.nftstore.utils.CommonMethod;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePassFragment extends BaseFragment {
    /**
     * Set in onCreateView; header setup and validation read views through it, so they run only
     * after inflation.
     */
    private FragmentChangePassBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_change_pass, container, false);
        View view = binding.getRoot();
        // init reaches into the host activity's views by id, so the host layout must contain
        // text_title, image_settings, image_logout, image_back, rlout_bottom and top_grid.
        init();
        binding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateData();
            }
        });
        return view;
    }

    private void init() {
        TextView title = getActivity().findViewById(R.id.text_title);
        title.setText("Change Password");
        ImageView settings = getActivity().findViewById(R.id.image_settings);
        ImageView logout = getActivity().findViewById(R.id.image_logout);
        ImageView back = getActivity().findViewById(R.id.image_back);
        settings.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
        logout.setVisibility(View.GONE);
        // Back goes through the activity's normal back handling, which pops the fragment back
        // stack when it has entries.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // Hides the bottom bar and shows the top grid. Nothing here restores them later, so
        // screens shown afterwards must set them again.
        RelativeLayout botomLayout = getActivity().findViewById(R.id.rlout_bottom);
        botomLayout.setVisibility(View.GONE);
        RelativeLayout relativeLayout = getActivity().findViewById(R.id.top_grid);
        relativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Checks stop at the first failure, so one error shows at a time. For example, with old "a",
     * new "b1" and confirm "b2", the three blank checks pass, the equality check fails, and only
     * the confirm field shows "Passwords do not match".
     */
    private void validateData() {
        if (!CommonMethod.validateEditText(getActivity(), binding.editOldPassword, "blank")) {
            binding.editOldPassword.setError("Please Enter Old Password");
            return;
        } else if (!CommonMethod.validateEditText(getActivity(), binding.editNewPassword, "blank")) {
            binding.editNewPassword.setError("Please Enter New Password");
            return;
        } else if (!CommonMethod.validateEditText(getActivity(), binding.editConfirmPassword, "blank")) {
            binding.editConfirmPassword.setError("Please Confirm Password");
            return;
        } else if (!CommonMethod.getText(binding.editNewPassword).equals(CommonMethod.getText(binding.editConfirmPassword))) {
            binding.editConfirmPassword.setError("Passwords do not match");
            return;
        }
        changePassword();
    }

    private void changePassword() {
        // When offline, nothing is sent and no message is shown.
        if (!isConnected())
            return;
        mProgressDialog.showProgressDialog();
        // Sends the login token with the old and new passwords; the confirm value is used only for
        // the local check.
        Call<ResponseBody> call = APIService.create().changePassword(mSessionManager.getAuthToken(),
                CommonMethod.getText(binding.editOldPassword), CommonMethod.getText(binding.editNewPassword));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.hideProgressDialog();
                try {
                    if (response.body() != null) {
                        // Success and failure both end in a toast of the server's message; the
                        // form is not cleared and the screen stays open.
                        makeToast(getMessage(response.body().string()));
                    } else {
                        makeToast(getMessage(response.errorBody().string()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only hides the dialog, with no toast.
                mProgressDialog.hideProgressDialog();
            }
        });
    }
}
