/*
 * Shows statistics for one collection. On creation it fetches the collection list, preselects the
 * first entry and loads that entry's totals into three counters and three progress bars. Tapping
 * the collection label opens a searchable dialog over the fetched list, and a pick goes through
 * itemClick, which reloads the statistics for that slug. Each statistics response is also written
 * to the session manager. A separate date label opens a date picker and shows the chosen day as
 * dd/MM/yyyy; no request in this code uses that date.
 */
package com.app.nftstore.fragments;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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
import com.app.nftstore.databinding.FragmentStatisticsBinding;
import com.app.nftstore.models.CollectionDropDownRes;
import com.app.nftstore.models.StatResponse;
import com.app.nftstore.network.APIService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener of its own adapter, so picks in the dialog come back through
 * itemClick.
 */
public class StatisticsFragment extends BaseFragment implements AdapterDropDown.ItemDropDownClick {

    private FragmentStatisticsBinding binding;
    /**
     * Holds the most recently built dialog so itemClick can dismiss it; it is null until the label
     * is first tapped with a non-empty list.
     */
    private Dialog dialog;
    /**
     * Replaced whole by the collection response, and can become null if the response has no data
     * list, which is why both readers check it for null.
     */
    private List<CollectionDropDownRes.DataBean.DataBeanList> collectionList = new ArrayList<>();
    private AdapterDropDown adapterDropDown;
    /**
     * Created at the current time, so the first picker opens on today; after that it keeps the
     * last picked date.
     */
    final Calendar myCalendar = Calendar.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_statistics, container, false);
        View view = binding.getRoot();
        adapterDropDown = new AdapterDropDown(getActivity());
        adapterDropDown.setListener(this);
        // The list request starts before init and setListeners, but Retrofit delivers its callback
        // on the main thread after this method returns, so the views and listeners are ready when
        // it fills them.
        getCollectionList();
        init();
        setListeners();
        return view;
    }

    private void setListeners() {
        // Calendar and DatePicker both count months from zero, so monthOfYear is stored unchanged.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        // The dialog opens only once at least one collection has arrived; before that, taps on the
        // label do nothing.
        binding.tvCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (collectionList != null && collectionList.size() > 0) {
                    getCollectionDropDown();
                }
            }
        });

        binding.tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker starts on myCalendar's fields, so reopening it shows the date picked
                // last.
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

    }

    /**
     * Locale.US keeps the digits ASCII whatever the device locale; the pattern gives a two-digit
     * day and month and a four-digit year.
     */
    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        binding.tvDate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Sets the same shared chrome of the host activity as the scan screen, but with the title
     * Statistics and only the stats icon on.
     */
    private void init() {
        RelativeLayout botomLayout = getActivity().findViewById(R.id.rlout_bottom);
        botomLayout.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout = getActivity().findViewById(R.id.top_grid);
        relativeLayout.setVisibility(View.VISIBLE);
        ImageView settings = getActivity().findViewById(R.id.image_settings);
        ImageView logout = getActivity().findViewById(R.id.image_logout);
        ImageView back = getActivity().findViewById(R.id.image_back);
        settings.setVisibility(View.VISIBLE);
        back.setVisibility(View.GONE);
        logout.setVisibility(View.VISIBLE);
        TextView title = getActivity().findViewById(R.id.text_title);
        title.setText("Statistics");
        ImageView home = getActivity().findViewById(R.id.image_bottom_home);
        ImageView scan = getActivity().findViewById(R.id.image_bottom_scan);
        ImageView collection = getActivity().findViewById(R.id.image_bottom_collection);
        ImageView stats = getActivity().findViewById(R.id.image_bottom_stats);
        home.setImageResource(R.drawable.home_off);
        scan.setImageResource(R.drawable.scan_off);
        collection.setImageResource(R.drawable.albums_off);
        stats.setImageResource(R.drawable.bar_on);
    }

    /**
     * Runs once per view creation. It fills collectionList and starts the first statistics
     * request; when offline it does nothing more.
     */
    private void getCollectionList() {
        Log.e("TAG", "getCollection");
        if (isConnected()) {
            mProgressDialog.showProgressDialog();

            Call<ResponseBody> call = APIService.create().getCollectionDropDown(mSessionManager.getStoreToken());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.body() != null) {
                            String responseString = response.body().string();
                            Gson gson = new GsonBuilder().create();
                            CollectionDropDownRes collectionDropDownRes = gson.fromJson(responseString, CollectionDropDownRes.class);
                            collectionList = collectionDropDownRes.getData().getDataList();
                            Log.e("TAG", "onResponse: " + responseString);
                            // Preselect the first collection when there is one
                            if (collectionList != null && collectionList.size() > 0) {
                                binding.tvCollection.setText(collectionList.get(0).getName());
                                // Preselection sends the first entry's slug and name, the same
                                // pair a dialog pick would send.
                                getStatistics(collectionList.get(0).getSlug(), collectionList.get(0).getName());
                            }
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
     * Fetches the totals for one slug, stores them in the session manager and draws them on this
     * screen.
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
                            mSessionManager.setCollName(name);
                            mSessionManager.setTotalScan(String.valueOf(statResponse.getData().getTotalScanned()));
                            mSessionManager.setTotalItem(String.valueOf(statResponse.getData().getTotalItems()));
                            mSessionManager.setTotalColl(String.valueOf(statResponse.getData().getTotalCollections()));
                            // The counters show the raw numbers, while the bars below show them as
                            // percentages of the total items.
                            binding.tvTotalScan.setText(String.valueOf(statResponse.getData().getTotalScanned()));
                            binding.tvTotalItem.setText(String.valueOf(statResponse.getData().getTotalItems()));
                            binding.tvTotalCollection.setText(String.valueOf(statResponse.getData().getTotalCollections()));
                            // A zero item count becomes 1 so the divisions cannot throw
                            // ArithmeticException. Integer division truncates: 3 sold out of 8
                            // items gives 300 / 8 = 37. With 0 items and 5 sold the divisor is 1
                            // and the result is 500, and any count above the item total likewise
                            // goes past 100.
                            int totalItems = statResponse.getData().getTotalItems() == 0 ? 1 : statResponse.getData().getTotalItems(),
                                    totalSold = statResponse.getData().getTotalSold(),
                                    progress = ((100 * totalSold) / totalItems),
                                    totalCheckin = statResponse.getData().getTotalCheckedIn(),
                                    checkinProgress = ((100 * totalCheckin) / totalItems),
                                    totalScan = statResponse.getData().getTotalScanned(),
                                    scanProgress = ((100 * totalScan) / totalItems);
                            // Each bar receives its percentage, and the label beside it shows the
                            // raw count.
                            binding.progressBarTotalSold.setProgress(progress);
                            binding.tvProgressTotalSold.setText(String.valueOf(statResponse.getData().getTotalSold()));
                            binding.progressBarCheckin.setProgress(checkinProgress);
                            binding.tvProgressCheckin.setText(String.valueOf(statResponse.getData().getTotalCheckedIn()));
                            binding.progressBarScanned.setProgress(scanProgress);
                            binding.tvProgressScanned.setText(String.valueOf(statResponse.getData().getTotalScanned()));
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
     * Builds a new searchable dialog on each call, as wide as the screen divided by 1.1: a
     * 720-pixel screen gives 720 / 1.1, about 654.5, cast to 654.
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
        // The shared adapter gets the current list every time a dialog opens, so its rows match
        // the most recent response.
        adapterDropDown.setData(collectionList);
        recyclerView.setAdapter(adapterDropDown);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (s.length() != 0) {
                    // The typed text is the filter as it is. An empty field sends an empty
                    // constraint.
                    adapterDropDown.getFilter().filter(editText.getText().toString());
                } else {
                    adapterDropDown.getFilter().filter("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Closing keeps the label and the statistics that are shown now.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Unlike the scan screen, this one keeps no name or slug fields; the label text and the
     * session name are the only record of the pick.
     */
    @Override
    public void itemClick(String name, String slug) {
        if (null != dialog) {
            dialog.dismiss();
        }
        binding.tvCollection.setText(name);
        getStatistics(slug, name);
    }
}
