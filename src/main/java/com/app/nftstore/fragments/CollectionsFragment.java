/*
 * Shows the store's collections in a vertical list loaded from the server, and opens the scan
 * screen for a tapped one. onCreateView inflates the binding, builds the adapter with this
 * fragment as its click listener, restyles the host activity's shared top bar and bottom bar in
 * init, then starts getCollectionList. The request's callbacks arrive on the main thread because
 * APIService.create posts them to the main looper, so they can touch views directly. The adapter
 * is attached to the RecyclerView only after a reply has been parsed, and onItemClick then
 * forwards a tapped row's name and slug.
 */
package com.app.nftstore.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nftstore.R;
import com.app.nftstore.activities.DashboardActivity;
import com.app.nftstore.adapters.AdapterCollections;
import com.app.nftstore.databinding.FragmentCollectionsBinding;
import com.app.nftstore.models.CollectionListModel;
import com.app.nftstore.network.APIService;
import com.google.gson.GsonBuilder;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The store's collections; each one's Scan opens the scan screen for it.
 */
public class CollectionsFragment extends BaseFragment implements AdapterCollections.ItemClickListCollection {
    /**
     * Kept as a field because the asynchronous callback in getCollectionList reaches the
     * RecyclerView through it after onCreateView has returned.
     */
    private FragmentCollectionsBinding binding;
    /**
     * Built in onCreateView before the request starts, so the callback has an instance to fill.
     */
    private AdapterCollections adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_collections, container, false);
        View view = binding.getRoot();
        // Vertical and not reversed, so the first item of dataList is drawn at the top.
        binding.rvCollections.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new AdapterCollections(getActivity());
        // Routes the adapter's row taps to onItemClick below.
        adapter.setListener(this);
        init();
        getCollectionList();
        return view;
    }

    /**
     * Every lookup here goes through getActivity().findViewById, not this fragment's own layout,
     * so the host activity must already contain each id; a missing one returns null and the
     * following setVisibility, setText or setImageResource throws NullPointerException.
     */
    private void init() {
        ImageView settings = getActivity().findViewById(R.id.image_settings);
        ImageView logout = getActivity().findViewById(R.id.image_logout);
        ImageView back = getActivity().findViewById(R.id.image_back);
        settings.setVisibility(View.VISIBLE);
        back.setVisibility(View.GONE);
        logout.setVisibility(View.VISIBLE);
        TextView title = getActivity().findViewById(R.id.text_title);
        title.setText("Collections");
        ImageView home = getActivity().findViewById(R.id.image_bottom_home);
        ImageView scan = getActivity().findViewById(R.id.image_bottom_scan);
        ImageView collection = getActivity().findViewById(R.id.image_bottom_collection);
        ImageView stats = getActivity().findViewById(R.id.image_bottom_stats);
        // Only the collections icon gets its _on drawable, marking this tab as the active one; the
        // other three are set to their _off drawables.
        home.setImageResource(R.drawable.home_off);
        scan.setImageResource(R.drawable.scan_off);
        collection.setImageResource(R.drawable.albums_on);
        stats.setImageResource(R.drawable.bar_off);
        RelativeLayout botomLayout = getActivity().findViewById(R.id.rlout_bottom);
        botomLayout.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout = getActivity().findViewById(R.id.top_grid);
        relativeLayout.setVisibility(View.VISIBLE);
    }

    private void getCollectionList() {
        // When isConnected() is false the method returns silently: no dialog, no request and no
        // message.
        if (isConnected()) {
            // Shown before enqueue; both onResponse and onFailure hide it, so it is dismissed
            // whichever way the call ends.
            mProgressDialog.showProgressDialog();
            // The store token goes into the Authorization header exactly as saved; with nothing
            // saved SessionManager gives "".
            Call<ResponseBody> call = APIService.create().getCollectionList(mSessionManager.getStoreToken());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    mProgressDialog.hideProgressDialog();
                    try {
                        // Retrofit leaves body() null for a non-2xx status, so this branch
                        // separates a success from a server error whose text sits in errorBody().
                        if (response.body() != null) {
                            // string() reads and closes the body, so it can be taken only once;
                            // the text is kept in a local for both logging and parsing.
                            String responseString = response.body().string();
                            Log.e("TAG", "onResponse: " + responseString);
                            // Gson fills CollectionListModel's private fields by matching JSON
                            // keys, so the reply is expected to hold a top-level data object with
                            // a dataList array.
                            CollectionListModel res = new GsonBuilder().create().fromJson(responseString, CollectionListModel.class);
                            adapter.setData(res.getData().getDataList());
                            // The adapter is attached after setData on each successful reply, so
                            // the RecyclerView shows the rows just received.
                            binding.rvCollections.setAdapter(adapter);
                        } else {
                            // The error body text is passed through getMessage and the result is
                            // shown as a toast.
                            makeToast(getMessage(response.errorBody().string()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A transport failure only hides the dialog; nothing is shown to the user and
                    // the list is not filled.
                    mProgressDialog.hideProgressDialog();
                }
            });
        }
    }

    @Override
    public void onItemClick(String name, String slug) {
        // The name and slug travel as ScanFragment's arguments under "col_name" and "col_slug", so
        // whatever reads them must use these same keys. The cast below assumes the host is
        // DashboardActivity and throws ClassCastException otherwise.
        Bundle bundle = new Bundle();
        bundle.putString("col_name", name);
        bundle.putString("col_slug", slug);
        ((DashboardActivity) getActivity()).replaceFragmentandAddToStackWithArg(R.id.container, new ScanFragment(), false, bundle);
    }
}
