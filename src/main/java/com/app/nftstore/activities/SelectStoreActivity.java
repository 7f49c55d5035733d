/*
 * Shows the stores the signed-in user belongs to and, when one is tapped, records it in the
 * session and opens the dashboard. onCreate attaches AdapterStoreSelection to a vertical list,
 * with this activity as its click listener, and then calls getUserDetails. That method fetches the
 * user's details with the stored auth token, saves the profile fields to sessionManager and passes
 * the company users to the adapter. A tap reaches onItemClick, which saves the chosen store,
 * starts DashboardActivity with its uuid and domain, and closes this screen.
 */
package com.app.nftstore.activities;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nftstore.R;
import com.app.nftstore.adapters.AdapterStoreSelection;
import com.app.nftstore.databinding.ActivitySelectStoreBinding;
import com.app.nftstore.models.StoreListResponse;
import com.app.nftstore.network.APIService;
import com.google.gson.GsonBuilder;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectStoreActivity extends BaseActivity implements AdapterStoreSelection.ItemClickListener {
    private ActivitySelectStoreBinding binding;

    private AdapterStoreSelection adapter;
    private List<StoreListResponse.DataBean.CompanyUsersBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_store);
        binding.rvStoreList.setLayoutManager(new LinearLayoutManager(SelectStoreActivity.this, RecyclerView.VERTICAL, false));
        adapter = new AdapterStoreSelection(SelectStoreActivity.this);
        // Registering this activity before any data arrives means every row built later routes its
        // tap to onItemClick.
        adapter.setListeners(this);
        binding.rvStoreList.setAdapter(adapter);
        // Runs after the adapter is attached, so the setData call in the response callback redraws
        // a list that is already on screen.
        getUserDetails();
        initView();
        setListeners();
    }

    private void getUserDetails() {
        // When offline it returns without a message or a progress dialog, and the list stays
        // empty.
        if (!isConnected())
            return;
        // Both callbacks hide this dialog before doing anything else.
        mProgressDialog.showProgressDialog();
        Call<ResponseBody> call = APIService.create().getUserDeatils(sessionManager.getAuthToken());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.hideProgressDialog();
                try {
                    // Retrofit gives a null body for an unsuccessful reply, so that branch reads
                    // the error body and shows the text that getMessage extracts from it.
                    if (response.body() != null) {
                        String str = response.body().string();
                        Log.e("TAG", "onResponse: " + str);
                        // Any exception from reading or parsing the reply, or from missing data
                        // fields, lands in the catch below and is only printed, so the list stays
                        // empty.
                        StoreListResponse res = new GsonBuilder().create().fromJson(str, StoreListResponse.class);
                        sessionManager.setImage(res.getData().getProfileImageUrl());
                        sessionManager.setMobile(res.getData().getPhone());
                        sessionManager.setCountry(res.getData().getCountry());
                        sessionManager.setState(res.getData().getState());
                        sessionManager.setCity(res.getData().getCity());
                        sessionManager.setAddress(res.getData().getAddress());
                        sessionManager.setZip(res.getData().getZip());
                        adapter.setData(res.getData().getCompanyUsers());
                    } else {
                        makeToast(getMessage(response.errorBody().string()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.hideProgressDialog();
                // A transport failure shows its message in a dialog. Retry calls getUserDetails
                // again, which issues a fresh call and shows the progress dialog again.
                new AlertDialog.Builder(SelectStoreActivity.this)
                        .setMessage(t.getMessage())
                        .setPositiveButton("Retry", (dialog, which) -> getUserDetails())
                        .show();
            }
        });
    }

    private void initView() {

    }

    private void setListeners() {

    }

    @Override
    public void onItemClick(String uuid, String domain, String name, String logoURL) {
        // SplashActivity reads the saved uuid and domain on the next launch to open the dashboard
        // directly.
        sessionManager.setStoreName(name);
        sessionManager.setStoreImage(logoURL);
        sessionManager.setStoreUuid(uuid);
        sessionManager.setStoreDomain(domain);
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putString("domain", domain);
        startTargetActivity(DashboardActivity.class, bundle);
        // Finishing removes this screen from the back stack, so Back from the dashboard does not
        // come back to it.
        finish();
    }
}
