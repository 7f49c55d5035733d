/*
 * Lets the user pick a collection from a list fetched from the server, then opens a ScanFragment
 * for it with the chosen name and slug. Tapping the collection field requests the list using the
 * stored store token. When the list arrives it opens a searchable dialog backed by
 * AdapterDropDown. A pick in that dialog reaches itemClick, which fills the field, records the
 * name and slug, and requests statistics, whose totals are written to the session manager. The
 * search button goes on only once the collection field holds text. Every network call is
 * asynchronous through Retrofit and shows the shared progress dialog while it runs.
 */
package com.app.nftstore.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nftstore.R;
import com.app.nftstore.activities.DashboardActivity;
import com.app.nftstore.adapters.AdapterDropDown;
import com.app.nftstore.databinding.FragmentScanItemsBinding;
import com.app.nftstore.models.CollectionDropDownRes;
import com.app.nftstore.models.StatResponse;
import com.app.nftstore.network.APIService;
import com.app.nftstore.utils.CommonMethod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself with its own adapter as the drop-down click listener, so picks made in the
 * dialog arrive in itemClick.
 */
public class ScanItemsFragment extends BaseFragment implements AdapterDropDown.ItemDropDownClick {

    private FragmentScanItemsBinding binding;
    /**
     * Holds the dialog that getCollectionDropDown created most recently, so itemClick can dismiss
     * it; it is null until the first dialog opens.
     */
    private Dialog dialog;
    /**
     * Starts empty and is replaced whole by each collection response; the dialog and
     * showPriorityDropdown both read from it.
     */
    private List<CollectionDropDownRes.DataBean.DataBeanList> collectionList = new ArrayList<>();
    private AdapterDropDown adapterDropDown;
    /**
     * Both are set from the same pick and passed to ScanFragment as col_name and col_slug; they
     * stay null until a pick is made.
     */
    private String collectionName, collectionSlug;
    private RelativeLayout botomLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_scan_items, container, false);
        View view = binding.getRoot();
        // One adapter is built per view and reused by every dialog opened later, so its listener
        // is set only once here.
        adapterDropDown = new AdapterDropDown(getActivity());
        adapterDropDown.setListener(this);
        // init looks up views in the host activity, so that activity's layout must contain each id
        // it asks for, or findViewById returns null and the following call throws.
        init();
        setListeners();
        return view;
    }

    /**
     * Works on the host activity's shared chrome, not on this fragment's layout: the header
     * buttons, the title and the bottom bar icons, where only the scan icon gets its on drawable.
     */
    private void init() {
        ImageView settings = getActivity().findViewById(R.id.image_settings);
        ImageView logout = getActivity().findViewById(R.id.image_logout);
        ImageView back = getActivity().findViewById(R.id.image_back);
        settings.setVisibility(View.VISIBLE);
        back.setVisibility(View.GONE);
        logout.setVisibility(View.VISIBLE);
        TextView title = getActivity().findViewById(R.id.text_title);
        title.setText("Scan");
        ImageView home = getActivity().findViewById(R.id.image_bottom_home);
        ImageView scan = getActivity().findViewById(R.id.image_bottom_scan);
        ImageView collection = getActivity().findViewById(R.id.image_bottom_collection);
        ImageView stats = getActivity().findViewById(R.id.image_bottom_stats);
        home.setImageResource(R.drawable.home_off);
        scan.setImageResource(R.drawable.scan_on);
        collection.setImageResource(R.drawable.albums_off);
        stats.setImageResource(R.drawable.bar_off);
        // The bottom bar and top grid are set visible each time the view is created, whatever
        // state an earlier screen left them in.
        botomLayout = getActivity().findViewById(R.id.rlout_bottom);
        botomLayout.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout = getActivity().findViewById(R.id.top_grid);
        relativeLayout.setVisibility(View.VISIBLE);
    }

    private void setListeners() {
        // The check reads the field's text, not collectionSlug, so text in the field is what
        // allows navigation.
        binding.btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new ScanFragment is built on every tap, including taps that end in the toast.
                ScanFragment fragment = new ScanFragment();
                if (CommonMethod.getText(binding.editDropdownCollection).equals("")) {
                    makeToast("Choose Collection First");
                } else {
                    // The receiving fragment must read the keys col_name and col_slug. Their
                    // values are the last ones set by itemClick or by the list dialog.
                    Bundle bundle = new Bundle();
                    bundle.putString("col_name", collectionName);
                    bundle.putString("col_slug", collectionSlug);
                    ((DashboardActivity) getActivity()).replaceFragmentandAddToStackWithArg(R.id.container, fragment, false, bundle);
                }
            }
        });

        // Every tap requests the list again, so the dialog always shows the latest server data, at
        // the cost of one network call each time it opens.
        binding.editDropdownCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCollectionList();
            }
        });

        // This field has no action of its own here and only warns while no collection is chosen.
        binding.editDropdownGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonMethod.getText(binding.editDropdownCollection).equals("")) {
                    makeToast("Choose Collection First");
                }
            }
        });
    }

    /**
     * Builds a new Dialog on each call and stores it in dialog. Its width is the screen width
     * divided by 1.1: for a 1080-pixel screen, 1080 / 1.1 is about 981.8 and the int cast keeps
     * 981. Its height wraps the content.
     */
    private void getCollectionDropDown() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        dialog = new Dialog(getActivity());
        // The no-title feature has to be requested before setContentView, because the framework
        // throws if it is requested afterwards.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_collection_dropdown);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout((int) (width / 1.1), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        RecyclerView recyclerView = dialog.findViewById(R.id.recycleView_collec);
        EditText editText = dialog.findViewById(R.id.edit_dropdown_collection);
        ImageView close = dialog.findViewById(R.id.image_close);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Each new dialog hands the current collectionList to the one shared adapter, so the rows
        // match the latest response.
        adapterDropDown.setData(collectionList);
        recyclerView.setAdapter(adapterDropDown);

        // Android's Filter works off the main thread and posts its results back, so the list
        // refreshes shortly after each keystroke.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The typed text is the filter as it is. An empty field sends an empty constraint.
                if (s.length() != 0) {
                    adapterDropDown.getFilter().filter(editText.getText().toString());
                } else {
                    adapterDropDown.getFilter().filter("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Closing only dismisses the dialog; collectionName and collectionSlug keep their earlier
        // values.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A second picker that shows the collection names in a plain list dialog instead of the
     * searchable one. It does nothing while collectionList is empty.
     */
    private void showPriorityDropdown() {
        List<String> stringList = new ArrayList<>();
        if (collectionList.size() > 0) {
            // The names are copied in list order, so the index the callback receives points
            // straight back into collectionList.
            for (int i = 0; i < collectionList.size(); i++) {
                stringList.add(collectionList.get(i).getName());
            }
            String[] names = new String[stringList.size()];
            stringList.toArray(names);

            CommonMethod.showListOptionsDialog(getActivity(), "Choose Collection",
                    names, (index, value) -> {
                        binding.editDropdownCollection.setText(value);
                        CollectionDropDownRes.DataBean.DataBeanList dataBean = collectionList.get(index);
                        if (null != dataBean) {
                            collectionName = dataBean.getName();
                            collectionSlug = dataBean.getSlug();
                            // Unlike itemClick, this path also requests the product list before
                            // the statistics, and the two requests run at the same time.
                            getProductList(dataBean.getSlug());
                            getStatistics(collectionSlug, collectionName);
                        }
                    });
        }
    }

    /**
     * When isConnected is false this method does nothing more.
     */
    private void getCollectionList() {
        Log.e("TAG", "getCollection");
        if (isConnected()) {
            mProgressDialog.showProgressDialog();

            // The store token from the session manager is sent with the request to identify the
            // store.
            Call<ResponseBody> call = APIService.create().getCollectionDropDown(mSessionManager.getStoreToken());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.body() != null) {
                            // string() consumes the body, so it is read once into responseString
                            // and reused for parsing and logging.
                            String responseString = response.body().string();
                            Gson gson = new GsonBuilder().create();
                            CollectionDropDownRes collectionDropDownRes = gson.fromJson(responseString, CollectionDropDownRes.class);
                            // Replaces the whole list with the server's. If reading or parsing
                            // throws, the exception is printed, the progress dialog is hidden and
                            // the dialog is not opened.
                            collectionList = collectionDropDownRes.getData().getDataList();
                            // The dialog opens only after the list arrives, which is why taps on
                            // the field always go through this request first.
                            getCollectionDropDown();
                            Log.e("TAG", "onResponse: " + responseString);
                            mProgressDialog.hideProgressDialog();
                        } else {
                            // Retrofit leaves the body null on a non-success response, so the
                            // server's error text is read from errorBody and shown through
                            // getMessage.
                            makeToast(getMessage(response.errorBody().string()));
                        }
                        // Both branches reach this line, so the progress dialog is hidden after a
                        // success and after an error response alike.
                        mProgressDialog.hideProgressDialog();
                    } catch (Exception e) {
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

    /**
     * Fetches the products of one collection by slug. The body is only logged here; it is not
     * parsed or stored.
     */
    private void getProductList(String slug) {
        Log.e("TAG", "getProduct");
        if (isConnected()) {
            mProgressDialog.showProgressDialog();

            Call<ResponseBody> call = APIService.create().getProductDropDown(mSessionManager.getStoreToken(), slug);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.body() != null) {
                            String responseString = response.body().string();
                            Log.e("TAG", "onResponse: " + responseString);
                            mProgressDialog.hideProgressDialog();
                        } else {
                            makeToast(getMessage(response.errorBody().string()));
                        }
                        mProgressDialog.hideProgressDialog();
                    } catch (Exception e) {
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

    /**
     * Writes the given name and the three totals from the response to the session manager as
     * strings. It does not change this fragment's views.
     */
    public void getStatistics(String slug, String name) {
        if (isConnected()) {
            mProgressDialog.showProgressDialog();

            Call<ResponseBody> call = APIService.create().getStats(mSessionManager.getStoreToken(), slug);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.body() != null) {
                            String responseString = response.body().string();
                            Log.e("TAG", "onResponse: " + responseString);
                            Gson gson = new GsonBuilder().create();
                            StatResponse statResponse = gson.fromJson(responseString, StatResponse.class);
                            // The name is stored only after a response is parsed, so a failed
                            // request leaves the session's earlier name and totals in place.
                            mSessionManager.setCollName(name);
                            mSessionManager.setTotalScan(String.valueOf(statResponse.getData().getTotalScanned()));
                            mSessionManager.setTotalItem(String.valueOf(statResponse.getData().getTotalItems()));
                            mSessionManager.setTotalColl(String.valueOf(statResponse.getData().getTotalCollections()));
                            mProgressDialog.hideProgressDialog();
                        } else {
                            makeToast(getMessage(response.errorBody().string()));
                        }
                        mProgressDialog.hideProgressDialog();
                    } catch (Exception e) {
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

    /**
     * Called by the adapter when a row in the dialog is tapped. It fills the field so the search
     * button's check passes, and refreshes statistics without requesting products.
     */
    @Override
    public void itemClick(String name, String slug) {
        if (null != dialog) {
            dialog.dismiss();
        }
        binding.editDropdownCollection.setText(name);
        collectionName = name;
        collectionSlug = slug;
        getStatistics(slug, name);
    }
}
