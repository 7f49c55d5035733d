/*
 * Exchanges the saved login token, plus the store uuid and domain passed in the intent, for a
 * store token. It saves that token in the session and only then shows the home fragment. The
 * bottom-bar icons swap screens into R.id.container and clear the back stack each time. Settings
 * pushes the profile onto the stack instead, and logout asks for confirmation before clearing the
 * session and restarting at login.
 */
package com.app.nftstore.activities;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.nftstore.R;
import com.app.nftstore.databinding.ActivityDashboardBinding;
import com.app.nftstore.fragments.CollectionsFragment;
import com.app.nftstore.fragments.HomeFragment;
import com.app.nftstore.fragments.MyProfileFragment;
import com.app.nftstore.fragments.ScanItemsFragment;
import com.app.nftstore.fragments.StatisticsFragment;
import com.app.nftstore.network.APIService;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts every screen of the chosen store in R.id.container, under a shared header and bottom bar
 * that each fragment sets up for itself.
 */
public class DashboardActivity extends BaseActivity {
    /**
     * Set in onCreate before any listener can fire; it holds the header and bottom-bar icons.
     */
    private ActivityDashboardBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dashboard);
        // Without extras no store token is fetched, and the container stays empty until a bottom
        // icon is tapped.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getStoreToken(bundle.getString("uuid"), bundle.getString("domain"));
        }
        setListeners();
    }

    private void setListeners() {
        // Each of the four bottom icons pops every back-stack entry and then replaces the
        // container with a fresh fragment, so none of these screens can be returned to with Back.
        binding.imageBottomHome.setOnClickListener(view -> replaceFragment(R.id.container, new HomeFragment(), true));
        binding.imageBottomScan.setOnClickListener(view -> replaceFragment(R.id.container, new ScanItemsFragment(), true));
        binding.imageBottomCollection.setOnClickListener(view -> replaceFragment(R.id.container, new CollectionsFragment(), true));
        binding.imageBottomStats.setOnClickListener(view -> replaceFragment(R.id.container, new StatisticsFragment(), true));
        // Settings keeps the current screen on the back stack, so Back from the profile returns to
        // it.
        binding.imageSettings.setOnClickListener(view -> replaceFragmentandAddToStack(R.id.container, new MyProfileFragment(), false));
        binding.imageLogout.setOnClickListener(view -> alertLogout());
    }

    private void getStoreToken(String uuid, String domain) {
        // When offline, the request is skipped with no message, leaving no store token and no
        // fragment shown.
        if (!isConnected())
            return;
        mProgressDialog.showProgressDialog();
        // The login token saved by LoginActivity authorises the request for the store named by
        // uuid and domain.
        Call<ResponseBody> call = APIService.create().getStoreToken(sessionManager.getAuthToken(), uuid, domain);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.hideProgressDialog();
                try {
                    if (response.body() != null) {
                        String str = response.body().string();
                        Log.e("TAG", "onResponse: " + str);
                        // Expects a body shaped like {"data":{"token":...}}. A missing key throws
                        // JSONException, which the catch below only prints, so no home screen
                        // appears. The store token is saved before the home screen is created.
                        sessionManager.setStoreToken(new JSONObject(str).getJSONObject("data").getString("token"));
                        // Replaces the container without popping the back stack.
                        replaceFragment(R.id.container, new HomeFragment(), false);
                    } else {
                        // A non-2xx response has a null body, so the message from the error body
                        // is shown instead.
                        makeToast(getMessage(response.errorBody().string()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only hides the dialog, and the screen stays empty.
                mProgressDialog.hideProgressDialog();
            }
        });
    }

    /**
     * Shows the fragment in place of the current one; clearBackStack first drops every screen
     * kept for back.
     */
    public void replaceFragment(int containerId, Fragment fragment, boolean clearBackStack) {
        replaceTransaction(containerId, fragment, clearBackStack).commit();
    }

    /**
     * Records the replacement on the back stack so Back undoes it.
     */
    public void replaceFragmentandAddToStack(int containerId, Fragment fragment, boolean clearBackStack) {
        replaceFragmentandAddToStackWithArg(containerId, fragment, clearBackStack, null);
    }

    /**
     * A null bundle leaves the fragment's existing arguments as they are. For example, a call with
     * (R.id.container, f, false, b) sets b on f, replaces the container and records the step under
     * no name.
     */
    public void replaceFragmentandAddToStackWithArg(int containerId, Fragment fragment, boolean clearBackStack, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        replaceTransaction(containerId, fragment, clearBackStack).addToBackStack(null).commit();
    }

    /**
     * Shared by all the replace methods. The pop and the returned transaction are both queued in
     * order on the same fragment manager, so clearing runs before the new replace takes effect.
     */
    private FragmentTransaction replaceTransaction(int containerId, Fragment fragment, boolean clearBackStack) {
        if (clearBackStack) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        return getSupportFragmentManager().beginTransaction().replace(containerId, fragment);
    }

    public void alertLogout() {
        new AlertDialog.Builder(this)
                .setTitle("Logout")
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    // The session is cleared before LoginActivity starts in a fresh task, and
                    // finish also closes this screen.
                    sessionManager.clearSession();
                    startTargetActivityNewTask(LoginActivity.class);
                    finish();
                })
                .setNegativeButton("No", null)
                .show();
    }
}
