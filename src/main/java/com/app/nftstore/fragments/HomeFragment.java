/*
 * Builds the dashboard home screen. On view creation it resets the host activity's shared title
 * bar and bottom navigation, then shows statistics for a collection. If the session holds no
 * collection name, it fetches the store's collection list and then requests statistics for the
 * first entry. Those statistics are saved to the session and displayed, so later visits read them
 * straight from the session without a request. The four tiles open the profile, scan, collections
 * and statistics screens through the host activity.
 */
package com.app.nftstore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.app.nftstore.R;
import com.app.nftstore.activities.DashboardActivity;
import com.app.nftstore.databinding.FragmentHomeBinding;
import com.app.nftstore.models.CollectionDropDownRes;
import com.app.nftstore.models.StatResponse;
import com.app.nftstore.network.APIService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host must be a DashboardActivity whose layout holds the title, header icons and bottom bar
 * looked up in init, because init dereferences each lookup and the tile listeners cast the
 * activity.
 */
public class HomeFragment extends BaseFragment {
    private Context context;
    private FragmentHomeBinding binding;

    private List<CollectionDropDownRes.DataBean.DataBeanList> collectionList;

    public HomeFragment() {
        collectionList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(inflater,R.layout.fragment_home,container,false);
        View v = binding.getRoot();
        context = getActivity();
        // Both init and setListeners read the binding, so inflation must come first.
        init();
        setListeners();
        return v;
    }


    private void init() {
        // The title belongs to the activity layout, not this fragment's, which is why the lookup
        // goes through getActivity.
        TextView title = getActivity()
                .findViewById(R.id.text_title);
        title.setText("Welcome, "+mSessionManager.getFirstName()+" "+mSessionManager.getLastName());

        ImageView imageSettings = getActivity()
                .findViewById(R.id.image_settings);
        ImageView imageLogout = getActivity()
                .findViewById(R.id.image_logout);
        ImageView imageBack = getActivity()
                .findViewById(R.id.image_back);
        // Home shows settings and logout and hides back, while MyProfileFragment does the reverse,
        // so every screen must set these shared icons for itself.
        imageSettings.setVisibility(View.VISIBLE);
        imageBack.setVisibility(View.GONE);
        imageLogout.setVisibility(View.VISIBLE);


        ImageView imageHome = getActivity()
                .findViewById(R.id.image_bottom_home);
        ImageView imageScan = getActivity()
                .findViewById(R.id.image_bottom_scan);
        ImageView imageCollection = getActivity()
                .findViewById(R.id.image_bottom_collection);
        ImageView imageStats = getActivity()
                .findViewById(R.id.image_bottom_stats);
        // Only the home tab gets its "on" drawable; the other three are reset to "off" so no
        // earlier highlight remains.
        imageHome.setImageResource(R.drawable.home_on);
        imageScan.setImageResource(R.drawable.scan_off);
        imageCollection.setImageResource(R.drawable.albums_off);
        imageStats.setImageResource(R.drawable.bar_off);

        RelativeLayout rloutBottom = getActivity()
                .findViewById(R.id.rlout_bottom);
        rloutBottom.setVisibility(View.VISIBLE);

        RelativeLayout rloutTop = getActivity()
                .findViewById(R.id.top_grid);
        rloutTop.setVisibility(View.VISIBLE);


        // An empty cached name starts the two-step fetch; any other value is treated as statistics
        // saved by an earlier getStatistics call and shown without a request.
        if(mSessionManager.getCollName().equals("")){
            getCollectionList();
        }else {

            // Same display steps as the end of getStatistics, here fed from the session instead of
            // a fresh response.
            binding.collStats.setVisibility(View.VISIBLE);
            binding.tvNoData.setVisibility(View.GONE);

            binding.tvTitleColl.setText(mSessionManager.getCollName());
            binding.tvTotalColl.setText(mSessionManager.getTotalColl());
            binding.tvTotalScan.setText(mSessionManager.getTotalScan());
            binding.tvTotalItem.setText(mSessionManager.getTotalItem());
        }


    }

    private void setListeners() {

        // Each tile swaps the content of R.id.container through the host activity with the same
        // call and flag.
        binding.rloutProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyProfileFragment fragment = new MyProfileFragment();
                ((DashboardActivity) getActivity()).replaceFragmentandAddToStack(R.id.container, fragment, false);
            }
        });

        binding.rloutScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanItemsFragment fragment = new ScanItemsFragment();
                ((DashboardActivity) getActivity()).replaceFragmentandAddToStack(R.id.container, fragment, false);
            }
        });
        binding.rloutCollections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectionsFragment fragment = new CollectionsFragment();
                ((DashboardActivity) getActivity()).replaceFragmentandAddToStack(R.id.container, fragment, false);
            }
        });

        binding.rloutStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsFragment fragment = new StatisticsFragment();
                ((DashboardActivity) getActivity()).replaceFragmentandAddToStack(R.id.container, fragment, false);
            }
        });
    }


    // Loads the store's collections and shows statistics for the first one
    private void getCollectionList() {
        // When offline nothing happens: no dialog, no message, and the statistics area is left
        // unchanged.
        Log.e("TAG", "getCollection");
        if (isConnected()) {
            mProgressDialog.showProgressDialog();
            // The store token from the session is sent with the request; the raw body is parsed by
            // hand below.
            Call<ResponseBody> call = APIService.create().getCollectionDropDown(mSessionManager.getStoreToken());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        if (response.body() != null) {
                            // An OkHttp response body can be read only once, so the text is kept
                            // in strResp for both parsing and logging.
                            String strResp = response.body().string();
                            Gson gson = new GsonBuilder().create();
                            CollectionDropDownRes res = gson.fromJson(strResp, CollectionDropDownRes.class);
                            Log.e("TAG", "onResponse: " + strResp);

                            // Only the first collection is used. An empty list throws
                            // IndexOutOfBoundsException, which the catch below handles by hiding
                            // the dialog, so no statistics appear. The dialog is hidden before the
                            // statistics request, which shows it again until its answer.
                            mProgressDialog.hideProgressDialog();
                            getStatistics(res.getData().getDataList().get(0).getSlug(), res.getData().getDataList().get(0).getName());

                        } else {
                            // Retrofit leaves body() null for non-success codes; the error body
                            // text is turned into a message by getMessage and shown as a toast.
                            makeToast(getMessage(response.errorBody().string()));
                            mProgressDialog.hideProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mProgressDialog.hideProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failures only hide the dialog; the user sees no message.
                    mProgressDialog.hideProgressDialog();
                }
            });
        }
    }

    /**
     * slug selects which collection's statistics are requested; name is not sent and is only
     * stored and displayed once the answer arrives.
     */
    public void getStatistics(String slug,String name) {
        if (isConnected()) {

            mProgressDialog.showProgressDialog();

            Call<ResponseBody> call = APIService.create().getStats(mSessionManager.getStoreToken(), slug);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        if (response.body() != null) {

                            String strResp = response.body().string();
                            Log.e("TAG", "onResponse: " + strResp);
                            Gson gson = new GsonBuilder().create();
                            StatResponse res = gson.fromJson(strResp, StatResponse.class);

                            // Values go into the session before the views are filled, so a later
                            // init can take its cached branch and show them again.
                            mSessionManager.setCollName(name);
                            // Counts are converted with String.valueOf before storing, so a total
                            // of 12 is kept as "12".
                            mSessionManager.setTotalScan(String.valueOf(res.getData().getTotalScanned()));
                            mSessionManager.setTotalItem(String.valueOf(res.getData().getTotalItems()));
                            mSessionManager.setTotalColl(String.valueOf(res.getData().getTotalCollections()));


                            // Retrofit delivers this callback on the main thread on Android, so
                            // the views can be changed directly here.
                            binding.collStats.setVisibility(View.VISIBLE);
                            binding.tvNoData.setVisibility(View.GONE);

                            binding.tvTitleColl.setText(mSessionManager.getCollName());
                            binding.tvTotalColl.setText(mSessionManager.getTotalColl());
                            binding.tvTotalScan.setText(mSessionManager.getTotalScan());
                            binding.tvTotalItem.setText(mSessionManager.getTotalItem());


                            mProgressDialog.hideProgressDialog();

                        } else {
                            // For an error response only the toast is shown here; the dialog is
                            // hidden by the call after this branch.
                            makeToast(getMessage(response.errorBody().string()));
                        }
                        mProgressDialog.hideProgressDialog();
                    } catch (Exception e) {
                        // Reached on parse failures or missing fields in the statistics data; the
                        // view keeps whatever it showed before.
                        e.printStackTrace();
                        mProgressDialog.hideProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    mProgressDialog.hideProgressDialog();
                }
            });
        }
    }
}
