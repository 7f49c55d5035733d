/*
 * Decides where the app goes at launch. A session whose login flag is 0 goes to Login after a
 * 4-second delay. Any other session refreshes the user's details with the stored token, saves the
 * profile fields, and opens the dashboard for the store uuid and domain already saved in the
 * session. Being offline, an error reply, a parse exception or a transport failure all go through
 * openLogin, which opens Login and shows a reason toast when one is available.
 */
package com.app.nftstore.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.databinding.DataBindingUtil;

import com.app.nftstore.R;
import com.app.nftstore.databinding.ActivityMainBinding;
import com.app.nftstore.models.StoreListResponse;
import com.app.nftstore.network.APIService;
import com.google.gson.GsonBuilder;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {
    private ActivityMainBinding binding;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_main);
        // Only the value 0 counts as logged out; any other value takes the details path.
        if (sessionManager.getIs_login() == 0){
            // The 4000 ms delay keeps the splash visible. The Handler posts to the looper of the
            // thread that creates it, which is the main thread here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startTargetActivityNewTask(LoginActivity.class);
                    finish();

                }
            },4000);
        }
        else {
            getUserDetails();
        }

    }

    private void getUserDetails() {
        if (!isConnected()) {
            // Unlike the store picker, being offline here sends the user to Login with a message
            // instead of staying on this screen.
            openLogin("No internet connection");
            return;
        }
        mProgressDialog.showProgressDialog();
        Call<ResponseBody> call = APIService.create().getUserDeatils(sessionManager.getAuthToken());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.hideProgressDialog();
                try {
                    if (response.body() != null) {
                        String str = response.body().string();
                        Log.e("TAG", "onResponse: " + str);
                        StoreListResponse res = new GsonBuilder().create().fromJson(str, StoreListResponse.class);
                        sessionManager.setImage(res.getData().getProfileImageUrl());
                        sessionManager.setMobile(res.getData().getPhone());
                        sessionManager.setCountry(res.getData().getCountry());
                        sessionManager.setState(res.getData().getState());
                        sessionManager.setCity(res.getData().getCity());
                        sessionManager.setAddress(res.getData().getAddress());
                        sessionManager.setZip(res.getData().getZip());
                        // The dashboard gets the store that SelectStoreActivity.onItemClick saved
                        // earlier; the reply's company list is not used here.
                        Bundle bundle = new Bundle();
                        bundle.putString("uuid", sessionManager.getStoreUuid());
                        bundle.putString("domain", sessionManager.getStoreDomain());
                        startTargetActivity(DashboardActivity.class, bundle);
                        finish();
                    } else {
                        // A null body marks an unsuccessful reply, so the server's error message
                        // is shown as the toast on Login.
                        openLogin(getMessage(response.errorBody().string()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Passing null opens Login with no toast.
                    openLogin(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.hideProgressDialog();
                openLogin(t.getMessage());
            }
        });
    }

    /**
     * Leaves the splash screen for Login when the user details are refused or can't be had, with
     * the reason as a toast when there is one.
     */
    private void openLogin(String reason) {
        startTargetActivityNewTask(LoginActivity.class);
        finish();
        if (reason != null) {
            makeToast(reason);
        }
    }
}
