/*
 * Scans product codes with the back camera, or takes a typed serial number, and sends each one to
 * the product-scan endpoint for the collection named in the fragment arguments. onCreateView reads
 * the collection name and slug, asks for camera permission and calls initializeScan, which sets up
 * the host activity's shared toolbar and bottom bar and starts a continuous CodeScanner. A decoded
 * code or the check-in button calls scanProduct. A successful response opens bottomDialog and
 * refreshes collection statistics through getStatistics. That dialog's details button calls
 * getDetails, which renders detailsBottomDialog. onResume restarts the camera preview and onPause
 * releases it.
 */
package com.app.nftstore.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nftstore.R;
import com.app.nftstore.adapters.AdapterGrid;
import com.app.nftstore.databinding.FragmentScanBinding;
import com.app.nftstore.models.GridModel;
import com.app.nftstore.models.NFTDetailsResponse;
import com.app.nftstore.models.ScanProductResponse;
import com.app.nftstore.models.StatResponse;
import com.app.nftstore.network.APIService;
import com.app.nftstore.utils.CommonMethod;
import com.budiyev.android.codescanner.AutoFocusMode;
import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.DecodeCallback;
import com.budiyev.android.codescanner.ErrorCallback;
import com.budiyev.android.codescanner.ScanMode;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.GsonBuilder;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses the inherited mSessionManager, mProgressDialog, isConnected, makeToast and getMessage, none
 * of which are declared here.
 */
public class ScanFragment extends BaseFragment {

    private FragmentScanBinding binding;

    private CodeScanner codeScanner;
    /**
     * Holds the last decoded text, and a decode equal to it is dropped, so a code held in front of
     * the camera is sent once. The field only changes when a different code is read. Rescanning
     * the same code after closing its dialog sends nothing until some other code has been read in
     * between.
     */
    private String scanResult = "";
    private boolean permissionGranted = false;
    private int scanResType = 0;

    /**
     * collectionSlug goes into every request: as the "collection" body field in scanProduct and as
     * an argument to the details and stats calls. Both fields stay null when the fragment has no
     * arguments bundle.
     */
    private String collectionName, collectionSlug;

    /**
     * Set from 0 to 1 by the first error callback and never reset in this class, so every later
     * camera error of this fragment is shown as a toast.
     */
    private int errorScan = 0;
    public ScanFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_scan, container, false);
        View rootView = binding.getRoot();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            collectionName = bundle.getString("col_name");
            collectionSlug = bundle.getString("col_slug");
        }
        // The request is made on the activity with code 1000, the code onRequestPermissionsResult
        // checks. It does not block, so initializeScan below runs straight away whether or not
        // permission is held yet.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // REQUEST CAMERA PERMISSION
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1000);
        }

        permissionGranted = true;
        initializeScan();
        setListeners();
        return rootView;
    }

    private void setListeners() {
        binding.btnCheckedIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field gets an empty error string, which marks the field without a
                // message and sends nothing. A typed value is sent with an empty group id, so no
                // groupProductId key is added to the body.
                if (!CommonMethod.getText(binding.editSerialNumb).equals("")){
                scanProduct(CommonMethod.getText(binding.editSerialNumb),""); }
                else {
                    binding.editSerialNumb.setError("");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            // grantResults can be empty when the request is interrupted. Only index 0 is checked
            // because the camera is the only permission requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //CAMERA PERMISSION GRANTED
                initializeScan();
            }
        }
    }

    /**
     * Changes views owned by the host activity rather than this fragment's layout, so those ids
     * must exist there: toolbar icons, title, bottom-bar icons (all set to their off images), the
     * bottom bar (hidden) and top_grid (shown). It then builds the scanner. It can run twice, once
     * from onCreateView and again after a permission grant.
     */
    private void initializeScan() {
        ImageView image_settings = getActivity().findViewById(R.id.image_settings);
        ImageView image_logout = getActivity().findViewById(R.id.image_logout);
        ImageView image_back = getActivity().findViewById(R.id.image_back);

        image_settings.setVisibility(View.GONE);
        image_back.setVisibility(View.VISIBLE);
        image_logout.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        TextView text_title = getActivity().findViewById(R.id.text_title);
        text_title.setText("Collection name: "+collectionName);


        ImageView image_bottom_home = getActivity().findViewById(R.id.image_bottom_home);
        ImageView image_bottom_scan = getActivity().findViewById(R.id.image_bottom_scan);
        ImageView image_bottom_collection = getActivity().findViewById(R.id.image_bottom_collection);
        ImageView image_bottom_stats = getActivity().findViewById(R.id.image_bottom_stats);

        image_bottom_home.setImageResource(R.drawable.home_off);
        image_bottom_scan.setImageResource(R.drawable.scan_off);
        image_bottom_collection.setImageResource(R.drawable.albums_off);
        image_bottom_stats.setImageResource(R.drawable.bar_off);

        RelativeLayout rlout_bottom = getActivity().findViewById(R.id.rlout_bottom);
        RelativeLayout top_grid = getActivity().findViewById(R.id.top_grid);
        rlout_bottom.setVisibility(View.GONE);
        top_grid.setVisibility(View.VISIBLE);
        // Each call builds a new scanner bound to binding.scannerView and overwrites the field,
        // which the preview tap, onResume and onPause then use.
        codeScanner = new CodeScanner(getActivity(), binding.scannerView);
        codeScanner.setCamera(CodeScanner.CAMERA_BACK);
        codeScanner.setFormats(CodeScanner.ALL_FORMATS);
        codeScanner.setAutoFocusMode(AutoFocusMode.SAFE);
        // CONTINUOUS keeps decoding frames after a result, which is why the decode callback
        // compares against scanResult before sending anything.
        codeScanner.setScanMode(ScanMode.CONTINUOUS);
        codeScanner.setAutoFocusEnabled(true);

        codeScanner.setFlashEnabled(false);
        codeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull Result result) {
                if (!scanResult.equals(result.getText())) {
                    scanResult = result.getText();
                    // The decode callback is not on the main thread, so the request and its
                    // dialogs are posted to the UI thread. scanResult is updated before posting,
                    // so repeat frames arriving meanwhile are already filtered, and the posted
                    // task sends its own result, not the field, which a later code may change.
                    getActivity().runOnUiThread(() -> {

                        // A decode with empty text still replaces scanResult but is not sent.
                        if (!TextUtils.isEmpty(result.getText())) {
                            scanProduct(result.getText(),"");
                        }
                    });
                }

            }
        });

        codeScanner.setErrorCallback(new ErrorCallback() {
            @Override
            public void onError(@NonNull Exception error) {
                // Posted to the UI thread, so the errorScan check and the toast both run on the
                // main thread.
                getActivity().runOnUiThread(() -> {
                    // the first camera error is ignored silently
                    if (errorScan == 0)
                        errorScan = 1;
                    else
                        makeToast(error.getMessage());
                });
            }
        });

        // Tapping the camera view restarts the preview, for example after it has stopped.
        binding.scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codeScanner.startPreview();
            }
        });
        if (codeScanner != null) {
            codeScanner.startPreview();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (codeScanner != null) {
            codeScanner.startPreview();
        }
    }

    @Override
    public void onPause() {
        // Frees the camera while the fragment is not in the foreground. onResume's startPreview
        // reacquires it when the fragment returns.
        if (codeScanner != null) {
            codeScanner.releaseResources();
        }
        super.onPause();
    }

    /**
     * Shows the result sheet for one scan. Close and scan-again both just cancel the sheet,
     * leaving the scanner running. View details opens a second sheet through getDetails, using the
     * token id from this scan's response, while this sheet stays open.
     */
    private void bottomDialog(ScanProductResponse scanProductResponse){
        BottomSheetDialog bottomSheerDialog = new BottomSheetDialog(getActivity());
        // The decor root is passed only so the layout gets parent layout params. With attachToRoot
        // false the view is not added to it.
        View bottomSheetView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_bottom, (ViewGroup) getActivity().getWindow().getDecorView().getRootView(), false
        );
        bottomSheerDialog.setContentView(bottomSheetView);

        // setContentView wraps the content in the dialog's bottom-sheet container, so the parent
        // is the sheet view only after that call. On show, the peek height is set to the measured
        // content height so the sheet opens at full height instead of the default peek.
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());
        bottomSheerDialog.setOnShowListener(dialog -> {behavior.setPeekHeight(bottomSheetView.getHeight());
        });

        ImageView close = bottomSheetView.findViewById(R.id.close);
        RelativeLayout btn_scan_again = bottomSheetView.findViewById(R.id.btn_scan_again);
        RelativeLayout btn_view_details = bottomSheetView.findViewById(R.id.btn_view_details);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheerDialog.cancel();
            }
        });
        btn_scan_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheerDialog.cancel();
            }
        });
        btn_view_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDetails(scanProductResponse.getData().getTokenId());

            }
        });
        bottomSheerDialog.show();
    }
    /**
     * Fills the detail sheet from one details response and shows it. Most fields are read straight
     * from getData() and its nested objects, so each must be present in the response for the sheet
     * to open.
     */
    private void detailsBottomDialog(NFTDetailsResponse nftDetailsResponse){
        BottomSheetDialog bottomSheerDialog = new BottomSheetDialog(getActivity());
        View bottomSheetView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_details, (ViewGroup) getActivity().getWindow().getDecorView().getRootView(), false
        );
        bottomSheerDialog.setContentView(bottomSheetView);

        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());
        bottomSheerDialog.setOnShowListener(dialog -> {behavior.setPeekHeight(bottomSheetView.getHeight());
        });
        ImageView image_profile = bottomSheetView.findViewById(R.id.image_profile);
        ImageView image_crypto = bottomSheetView.findViewById(R.id.image_crypto);
        ImageView image_creator = bottomSheetView.findViewById(R.id.image_creator);
        ImageView close = bottomSheetView.findViewById(R.id.close);

        Picasso.get().load(nftDetailsResponse.getData().getMetadata().getPlaceholderUrl()).fit().centerCrop()
                .placeholder(R.drawable.no_image_profile)
                .error(R.drawable.no_image_profile)
                .into(image_profile);
        TextView tv_owned_name = bottomSheetView.findViewById(R.id.tv_owned_name);
        TextView tv_created_name = bottomSheetView.findViewById(R.id.tv_created_name);
        TextView tv_name = bottomSheetView.findViewById(R.id.tv_name);
        tv_name.setText(nftDetailsResponse.getData().getName());
        TextView tv_eth_price = bottomSheetView.findViewById(R.id.tv_eth_price);
        // The blockchain string picks the currency prefix and icon. It matches one of four exact
        // lowercase values, and any other value leaves the price text and icon as the layout
        // defines them. The amount always comes from getPriceETH, whatever the chain.
        if (nftDetailsResponse.getData().getBlockChain().equals("etherium")){
            tv_eth_price.setText("ETH "+nftDetailsResponse.getData().getPriceETH());
            Picasso.get().load(R.drawable.etherium).into(image_crypto);
        }
        else if (nftDetailsResponse.getData().getBlockChain().equals("polygon")){
            tv_eth_price.setText("MATIC "+nftDetailsResponse.getData().getPriceETH());
            Picasso.get().load(R.drawable.polygon).into(image_crypto);
        }
        else if (nftDetailsResponse.getData().getBlockChain().equals("avalanche")){
            tv_eth_price.setText("AVAX "+nftDetailsResponse.getData().getPriceETH());
            Picasso.get().load(R.drawable.avalanche).into(image_crypto);
        }
        else if (nftDetailsResponse.getData().getBlockChain().equals("binance")){
            tv_eth_price.setText("BNB "+nftDetailsResponse.getData().getPriceETH());
            Picasso.get().load(R.drawable.binance).into(image_crypto);
        }
        TextView tv_dollar_price = bottomSheetView.findViewById(R.id.tv_dollar_price);
        tv_dollar_price.setText("$ "+nftDetailsResponse.getData().getPriceUSD());
        // Shortens the address to its first six characters, four dots and its last three, for
        // example "0xAbCdEf0123456789" becomes "0xAbCd....789". The address must be at least six
        // characters long for substring(0,6) to succeed.
        tv_owned_name.setText(nftDetailsResponse.getData().getCryptoAddress().substring(0,6)+"...."+nftDetailsResponse.getData().getCryptoAddress().substring(nftDetailsResponse.getData().getCryptoAddress().length()-3));
        // The creator name and image come from the store stored in the session, not from the
        // response.
        tv_created_name.setText(mSessionManager.getStoreName());
        Picasso.get().load(mSessionManager.getStoreImage()).placeholder(R.drawable.no_image_profile).error(R.drawable.no_image_profile).into(image_creator);
        TextView tv_id = bottomSheetView.findViewById(R.id.tv_id);
        tv_id.setText(nftDetailsResponse.getData().getTokenId());
        TextView tv_id_text = bottomSheetView.findViewById(R.id.tv_id_text);
        tv_id_text.setText(nftDetailsResponse.getData().getMetadata().getDescription());
        TextView tv_contact_address = bottomSheetView.findViewById(R.id.tv_contact_address);
        tv_contact_address.setText(nftDetailsResponse.getData().getContractAddress().substring(0,6)+"...."+nftDetailsResponse.getData().getContractAddress().substring(nftDetailsResponse.getData().getContractAddress().length()-3));
        TextView tv_token_id = bottomSheetView.findViewById(R.id.tv_token_id);
        tv_token_id.setText(nftDetailsResponse.getData().getTokenId());
        TextView tv_token_standard = bottomSheetView.findViewById(R.id.tv_token_standard);
        // The token standard is fixed text, not read from the response.
        tv_token_standard.setText("ERC- 721");
        TextView tv_blockchain = bottomSheetView.findViewById(R.id.tv_blockchain);
        tv_blockchain.setText(nftDetailsResponse.getData().getBlockChain());
        TextView tv_collection_name = bottomSheetView.findViewById(R.id.tv_collection_name);
        tv_collection_name.setText(nftDetailsResponse.getData().getCollection().getName());
        TextView tv_state = bottomSheetView.findViewById(R.id.tv_state);
        tv_state.setText("State : "+nftDetailsResponse.getData().getProperty().getState());

        // Sorts attributes. Those with no display_type, or any display_type other than "date",
        // become grid cells. "date" attributes set isExist, and only the traits "Start Date" and
        // "End Date" are kept, the last one of each winning. The outer catch skips an attribute
        // that throws, so one bad entry does not stop the others.
        ArrayList<GridModel> gridList = new ArrayList<>();
        boolean isExist =false;
        String start_date ="";
        String end_date ="";
        for (int i=0;i<nftDetailsResponse.getData().getMetadata().getAttributes().size();i++){
            try {
                if (nftDetailsResponse.getData().getMetadata().getAttributes().get(i).getDisplay_type() == null) {
                    GridModel gridModel = new GridModel();
                    gridModel.setName(nftDetailsResponse.getData().getMetadata().getAttributes().get(i).getTrait_type());
                    gridModel.setValue(nftDetailsResponse.getData().getMetadata().getAttributes().get(i).getValue());
                    gridList.add(gridModel);
                } else if (nftDetailsResponse.getData().getMetadata().getAttributes().get(i).getDisplay_type().equals("date")) {
                    isExist = true;
                    try {
                        if (nftDetailsResponse.getData().getMetadata().getAttributes().get(i).getTrait_type().equals("Start Date")) {
                            start_date = nftDetailsResponse.getData().getMetadata().getAttributes().get(i).getValue();
                        }
                        if (nftDetailsResponse.getData().getMetadata().getAttributes().get(i).getTrait_type().equals("End Date")) {
                            end_date = nftDetailsResponse.getData().getMetadata().getAttributes().get(i).getValue();

                        }
                    }catch (Exception e){}
                } else {
                    GridModel gridModel = new GridModel();
                    gridModel.setName(nftDetailsResponse.getData().getMetadata().getAttributes().get(i).getTrait_type());
                    gridModel.setValue(nftDetailsResponse.getData().getMetadata().getAttributes().get(i).getValue());
                    gridList.add(gridModel);
                }
            }catch (Exception e){}
        }
        LinearLayout linear_date = bottomSheetView.findViewById(R.id.llout_date);
        // The date row is shown when any date attribute exists, even if neither trait matched. In
        // that case both inner blocks below are hidden and the row shows empty.
        if (!isExist){
            linear_date.setVisibility(View.GONE);
        }
        else {
            linear_date.setVisibility(View.VISIBLE);
        }


        RelativeLayout start_date_layout = bottomSheetView.findViewById(R.id.rlout_start);
        TextView tv_start_month = bottomSheetView.findViewById(R.id.tv_start_mont);
        TextView tv_start_year = bottomSheetView.findViewById(R.id.tv_start_year);
        TextView tv_start_time = bottomSheetView.findViewById(R.id.tv_start_time);
        if(start_date.equals("")){
            start_date_layout.setVisibility(View.GONE);
        }
        else {
            start_date_layout.setVisibility(View.VISIBLE);
            // Parses the value with the ISO-style pattern and builds three lines: the full month
            // name, then the day with a suffix from dateEndsWith on the next line; the year with
            // the short weekday; and the 12-hour hour with an AM/PM marker.
            tv_start_month.setText(CommonMethod.convertDateFormat_String(start_date,"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","MMMM")+"\n"+dateEndsWith(CommonMethod.convertDateFormat_String(start_date,"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","dd")));
            tv_start_year.setText(CommonMethod.convertDateFormat_String(start_date,"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","yyyy EEE"));
            tv_start_time.setText(CommonMethod.convertDateFormat_String(start_date,"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","hh aa"));

        }

        RelativeLayout end_date_layout = bottomSheetView.findViewById(R.id.rlout_end);
        TextView tv_end_month = bottomSheetView.findViewById(R.id.tv_end_month);
        TextView tv_end_year = bottomSheetView.findViewById(R.id.tv_end_year);
        TextView tv_end_time = bottomSheetView.findViewById(R.id.tv_end_time);

        if(end_date.equals("")){
            end_date_layout.setVisibility(View.GONE);
        }
        else {
            end_date_layout.setVisibility(View.VISIBLE);
            // Same formatting as the start date, applied to the end date.
            tv_end_month.setText(CommonMethod.convertDateFormat_String(end_date,"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","MMMM")+"\n"+dateEndsWith(CommonMethod.convertDateFormat_String(end_date,"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","dd")));
            tv_end_year.setText(CommonMethod.convertDateFormat_String(end_date,"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","yyyy EEE"));
            tv_end_time.setText(CommonMethod.convertDateFormat_String(end_date,"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","hh aa"));

        }

        RecyclerView recycle_grid = bottomSheetView.findViewById(R.id.recycle_grid);
        // Three columns per row. The grid is hidden when no attribute became a cell.
        recycle_grid.setLayoutManager(new GridLayoutManager(getActivity(),3));
        if (gridList.size()>0) {
            AdapterGrid adapterGrid = new AdapterGrid(getActivity(), gridList);
            recycle_grid.setAdapter(adapterGrid);
            recycle_grid.setVisibility(View.VISIBLE);
        }
        else {
            recycle_grid.setVisibility(View.GONE);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheerDialog.cancel();
            }
        });
        bottomSheerDialog.show();
    }
    /**
     * Adds a suffix to a day string. "1"/"01"/"21"/"31" gets "st", "2"/"02"/"22" gets "nd" and
     * "3"/"03"/"23" gets "rd". Every other value gets "Th", so "15" becomes "15Th".
     */
    private String dateEndsWith(String date){
        if (!date.equals("1") && !date.equals("01") && !date.equals("21") && !date.equals("31"))
            if (!date.equals("2") && !date.equals("02") && !date.equals("22"))
                if (!date.equals("3") && !date.equals("03") && !date.equals("23"))
                    return date+"Th";
                else
                    return date+"rd";
            else
                return date+"nd";
        else
            return date+"st";
    }
    /**
     * Builds the JSON body {"collection": slug, "uuid": uuid}, adding "groupProductId" only when
     * grProdId is non-empty. When isConnected is false it returns without a message or a request.
     * The progress dialog is hidden in every callback path and in the catch, which covers failures
     * while building the request.
     */
    private void scanProduct(String uuid,String grProdId) {
        if (isConnected()) {
            try {
                mProgressDialog.showProgressDialog();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("collection", collectionSlug);
                if (!grProdId.equals("")) {
                    jsonObject.put("groupProductId", grProdId);
                }
                jsonObject.put("uuid", uuid);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                // Retrofit on Android delivers enqueue callbacks on the main thread, which lets
                // onResponse show dialogs directly.
                APIService.create().productScan(mSessionManager.getStoreToken(), requestBody).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        mProgressDialog.hideProgressDialog();
                        try {
                            // body() is null for a non-success status, and then the error body's
                            // message is shown instead. On success the order is: toast the server
                            // message, open the result sheet, then refresh the statistics, which
                            // shows the progress dialog again.
                            if (response.body() != null) {
                                String res = response.body().string();
                                Log.e("TAG", "onResponse: " + res);
                                ScanProductResponse scanProductResponse = new GsonBuilder().create().fromJson(res, ScanProductResponse.class);
                                makeToast(scanProductResponse.getMessage());
                                bottomDialog(scanProductResponse);
                                getStatistics(collectionSlug,collectionName);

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
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                mProgressDialog.hideProgressDialog();
            }
        }
    }
    /**
     * Fetches one token's details for the current collection slug and opens the detail sheet. It
     * follows the same offline, progress and error handling as scanProduct.
     */
    private void getDetails(String tokenId) {
        if (isConnected()) {
            try {
                mProgressDialog.showProgressDialog();
                APIService.create().getProductDetails(mSessionManager.getStoreToken(),collectionSlug, tokenId).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        mProgressDialog.hideProgressDialog();
                        try {
                            if (response.body() != null) {
                                String res = response.body().string();
                                Log.e("TAG", "onResponse: " + res);
                                NFTDetailsResponse nftDetailsResponse = new GsonBuilder().create().fromJson(res, NFTDetailsResponse.class);
                                makeToast(nftDetailsResponse.getMessage());
                                // A response whose nested fields are missing throws inside
                                // detailsBottomDialog and ends in the catch below, so no sheet
                                // opens.
                                detailsBottomDialog(nftDetailsResponse);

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
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                mProgressDialog.hideProgressDialog();
            }
        }
    }
    private Bitmap qrFromString(String stringQR) {
        Bitmap bitmap = null;

        WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        int smallerDimension = width < height ? width : height;
        smallerDimension = smallerDimension * 3 / 4;
        QRGEncoder qrEncoder = new QRGEncoder(stringQR, null, QRGContents.Type.TEXT, smallerDimension);
        try {
            bitmap = qrEncoder.encodeAsBitmap();
        } catch (WriterException e) {
            Log.e("Tag", e.toString());
        }

        return bitmap;
    }


    /**
     * Fetches the collection totals and stores them in the session manager as strings (a count of
     * 0 is stored as "0"), together with the collection name passed in. It is called after each
     * successful scan, and nothing on screen here changes directly.
     */
    public void getStatistics(String col_slug, String name) {
        if (isConnected()) {
            mProgressDialog.showProgressDialog();
            APIService.create().getStats(mSessionManager.getStoreToken(), col_slug).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.body() != null) {
                            String res = response.body().string();
                            Log.e("TAG", "onResponse: " + res);
                            StatResponse statResponse = new GsonBuilder().create().fromJson(res, StatResponse.class);
                            mSessionManager.setCollName(name);
                            mSessionManager.setTotalScan(String.valueOf(statResponse.getData().getTotalScanned()));
                            mSessionManager.setTotalItem(String.valueOf(statResponse.getData().getTotalItems()));
                            mSessionManager.setTotalColl(String.valueOf(statResponse.getData().getTotalCollections()));
                            mProgressDialog.hideProgressDialog();

                        } else {
                            makeToast(getMessage(response.errorBody().string()));
                        }
                        // Reached on both the success and error-body paths, so the progress dialog
                        // is hidden whichever branch ran.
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
}
