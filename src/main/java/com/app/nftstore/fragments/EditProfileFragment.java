/*
 * Lets the signed-in user edit their profile and sends it to the server as a multipart form.
 * onCreateView initializes Places, then init fills the form from the session manager and adjusts
 * the host activity's header, and only then setListeners wires the clicks. Location fields are
 * filled from a Places Autocomplete pick. A profile image comes from the camera or gallery, passes
 * through the image cropper and ends up in proFileImagePath; all of these results arrive in
 * onActivityResult, routed by request code. On save, validateData gates updateProfile, which
 * uploads the form and on success copies the returned profile into the session and goes back.
 */
package com.app.nftstore.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.app.nftstore.R;
import com.app.nftstore.databinding.FragmentEditProfileBinding;
import com.app.nftstore.models.UpdateProfileResponse;
import com.app.nftstore.network.APIService;
import com.app.nftstore.utils.CommonMethod;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on inherited members that are not declared here: mProgressDialog, mSessionManager,
 * makeToast, isConnected and getMessage.
 */
public class EditProfileFragment extends BaseFragment {

    private FragmentEditProfileBinding binding;
    /**
     * Holds the short name of the last country picked through Places; it starts empty until a pick
     * sets it.
     */
    private String COUNTRY_CODE = "";
    /**
     * Target file for the camera capture, created in openCamera and read again when the camera
     * returns, so it must outlive the camera activity.
     */
    private File photoFile;
    private String sampleCropImageName = "";
    private final String SAMPLE_CROPPED_IMAGE_NAME = "nft_prfile_image";

    /**
     * Back button in the host activity's header, looked up in init; setListeners dereferences it,
     * so init must run first.
     */
    private ImageView imageBack;

    /**
     * Permission request codes: 100 for storage and 105 for camera, matched in
     * onRequestPermissionsResult.
     */
    private int MY_PERMISSIONS_REQUEST_STORAGE = 100, CAMERA_REQUEST_CODE = 105;

    /**
     * Activity request codes for the camera capture (101) and the gallery pick (103); the Places
     * picker uses the literal 1234 instead.
     */
    private int IMAGE_REQUEST_CODE = 101;
    private int GALARY_IMAGE_REQUEST_CODE = 103;
    /**
     * Absolute path of the last successfully cropped image; it stays empty when no new image was
     * chosen, and updateProfile then sends no image part.
     */
    private String proFileImagePath = "";

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * exist.
     */
    public EditProfileFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_edit_profile, container, false);
        View view = binding.getRoot();
        // Places must be initialized before placesPick builds its Autocomplete intent.
        String apiKey = "YOUR_PLACES_API_KEY";
        Places.initialize(getActivity(), apiKey);
        // init assigns imageBack, which setListeners uses, so this order matters.
        init();
        setListeners();
        return view;
    }

    private void setListeners() {

        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Country, state, city and zip all open the same picker. init makes them non-focusable, so
        // a click opens the picker rather than the keyboard.
        binding.editCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placesPick();
            }
        });

        binding.editState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placesPick();
            }
        });

        binding.editCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placesPick();
            }
        });

        binding.editZip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placesPick();
            }
        });


        binding.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateData();
            }
        });

        binding.imageProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAttachments();
            }
        });
    }

    /**
     * Checks the fields in a fixed order: first name, last name, country, city, state, zip. Only
     * the first failing field gets an error before it returns. Phone and address are not checked
     * and may be sent empty.
     */
    private void validateData() {
        if (!CommonMethod.validateEditText(getActivity(), binding.editFirstName, "blank")) {
            binding.editFirstName.setError("Please Enter First Name");
            return;
        } else if (!CommonMethod.validateEditText(getActivity(), binding.editLastName, "blank")) {
            binding.editLastName.setError("Please Enter Last Name");
            return;
        } else if (!CommonMethod.validateEditText(getActivity(), binding.editCountry, "blank")) {
            binding.editCountry.setError("Please Enter Country");
            return;
        } else if (!CommonMethod.validateEditText(getActivity(), binding.editCity, "blank")) {
            binding.editCity.setError("Please Enter City");
            return;
        } else if (!CommonMethod.validateEditText(getActivity(), binding.editState, "blank")) {
            binding.editState.setError("Please Enter State");
            return;
        } else if (!CommonMethod.validateEditText(getActivity(), binding.editZip, "blank")) {
            binding.editZip.setError("Please Enter Zip Code");
            return;
        }
        updateProfile();
    }

    private void updateProfile() {
        // Returns without a request and without showing progress when isConnected() is false.
        if (!isConnected())
            return;
        try {
            mProgressDialog.showProgressDialog();
            MultipartBody.Builder multibody = new MultipartBody.Builder().setType(MultipartBody.FORM);
            multibody.addFormDataPart("firstName", CommonMethod.getText(binding.editFirstName));
            multibody.addFormDataPart("lastName", CommonMethod.getText(binding.editLastName));
            multibody.addFormDataPart("country", CommonMethod.getText(binding.editCountry));
            multibody.addFormDataPart("city", CommonMethod.getText(binding.editCity));
            multibody.addFormDataPart("state", CommonMethod.getText(binding.editState));
            multibody.addFormDataPart("zip", CommonMethod.getText(binding.editZip));
            multibody.addFormDataPart("phone", CommonMethod.getText(binding.editPhone));
            multibody.addFormDataPart("address", CommonMethod.getText(binding.editAddress));
            // Sends the device's default zone ID, for example "Europe/Paris", not an offset.
            multibody.addFormDataPart("timezone", TimeZone.getDefault().getID());
            // Adds the image part only after a crop has set proFileImagePath.
            if (!proFileImagePath.equals("")) {
                File file = new File(proFileImagePath);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
                RequestBody requestFile = RequestBody.create(MediaType.parse(mimeType == null ? "*/*" : mimeType), file);
                multibody.addFormDataPart("profileImage", file.getName(), requestFile);
            }
            MultipartBody body = multibody.build();
            APIService.create().updateProfile(mSessionManager.getStoreToken(), body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Hides progress before parsing, so the dialog is dismissed even if parsing
                    // throws below.
                    mProgressDialog.hideProgressDialog();
                    try {
                        // A non-null body means a successful HTTP status in Retrofit. The parsed
                        // data overwrites every stored profile field, including the image URL
                        // returned by the server.
                        if (response.body() != null) {
                            String data = response.body().string();
                            Log.e("TAG", "onResponse: " + data);
                            Gson gson = new GsonBuilder().create();
                            UpdateProfileResponse pojo = gson.fromJson(data, UpdateProfileResponse.class);
                            mSessionManager.setFirstName(pojo.getData().getFirstName());
                            mSessionManager.setLastName(pojo.getData().getLastName());
                            mSessionManager.setImage(pojo.getData().getProfileImageUrl());
                            mSessionManager.setMobile(pojo.getData().getPhone());
                            mSessionManager.setCountry(pojo.getData().getCountry());
                            mSessionManager.setState(pojo.getData().getState());
                            mSessionManager.setCity(pojo.getData().getCity());
                            mSessionManager.setAddress(pojo.getData().getAddress());
                            mSessionManager.setZip(pojo.getData().getZip());
                            showSuccessAlert(getActivity(), "Update Profile", getMessage(data));
                        } else {
                            // On an error status the body is null and the server message is read
                            // from errorBody instead.
                            makeToast(getMessage(response.errorBody().string()));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    mProgressDialog.hideProgressDialog();
                    makeToast(t.getMessage());

                }
            });

        } catch (Exception ex) {
            // Catches failures while building or sending the request; progress must be hidden here
            // because no callback will run.
            ex.printStackTrace();
            mProgressDialog.hideProgressDialog();
        }
    }


    //Show Success Alert
    private void showSuccessAlert(Context context, String title, String message) {
        // The confirm button both closes the dialog and pops this screen, so the user returns to
        // the previous screen only after acknowledging.
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        pDialog.setTitleText(title)
                .setContentText(message)
                .setConfirmText("Ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        getActivity().onBackPressed();

                    }
                })
                .show();
    }


    private void placesPick() {
        // Requests the formatted address and its components; onActivityResult uses both to fill
        // the address, zip, state, city and country fields.
        List<Place.Field> fields = Arrays.asList(
                Place.Field.ADDRESS,
                Place.Field.ADDRESS_COMPONENTS,
                Place.Field.LAT_LNG,
                Place.Field.NAME);

        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.OVERLAY,
                fields)
                .build(getActivity());
        // 1234 is the request code that onActivityResult checks for the Places result.
        startActivityForResult(intent, 1234);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first three branches are exclusive and handle Places, the camera and the gallery.
        // The crop check further down is a separate if, because the cropper reports under its own
        // request code.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            Place place = Autocomplete.getPlaceFromIntent(data);
            // Puts the full formatted address in the address field; the loop below fills the
            // separate fields from the components.
            binding.editAddress.setText(place.getAddress());
            Log.e("TAG", "onActivityResult: " + place.getAddressComponents().toString());
            AddressComponents addressComponents = place.getAddressComponents();
            if (addressComponents.asList().size() > 0) {
                // Compares only the first type of each component. postal_code and country must
                // match exactly, the others only as substrings. Components are read in list order,
                // so when several match, the last one wins.
                for (int i = 0; i < addressComponents.asList().size(); i++) {

                    if (addressComponents.asList().get(i).getTypes().get(0).equals("postal_code")) {
                        binding.editZip.setText(addressComponents.asList().get(i).getName());
                    }
                    if (addressComponents.asList().get(i).getTypes().get(0).contains("administrative_area_level_1")) {
                        binding.editState.setText(addressComponents.asList().get(i).getName());
                    }
                    // An administrative_area_level_2 component sets the city and, through else-if,
                    // skips the locality check for that same component. Across components,
                    // whichever of the two comes later in the list leaves the final city.
                    if (addressComponents.asList().get(i).getTypes().get(0).contains("administrative_area_level_2")) {
                        binding.editCity.setText(addressComponents.asList().get(i).getName());
                    } else if (addressComponents.asList().get(i).getTypes().get(0).contains("locality")) {
                        binding.editCity.setText(addressComponents.asList().get(i).getName());
                    }

                    if (addressComponents.asList().get(i).getTypes().get(0).contains("administrative_area_level_1")) {
                        binding.editState.setText(addressComponents.asList().get(i).getName());
                    }

                    if (addressComponents.asList().get(i).getTypes().get(0).equals("country")) {
                        // The country field shows the short name, not the long one, and the same
                        // value is kept in COUNTRY_CODE.
                        binding.editCountry.setText(addressComponents.asList().get(i).getShortName());
                        COUNTRY_CODE = addressComponents.asList().get(i).getShortName();
                    }
                }
            }
        } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
            Status status = Autocomplete.getStatusFromIntent(data);
            makeToast(status.getStatusMessage());
        } else if (requestCode == IMAGE_REQUEST_CODE && resultCode == getActivity().RESULT_OK) {
            // The camera was given EXTRA_OUTPUT, so the image is read from photoFile rather than
            // from the returned intent, then sent to the cropper.
            if (photoFile != null) {
                Uri imageUri = Uri.fromFile(photoFile);
                CropImage.activity(imageUri).start(getContext(), this);
            }
        } else if (requestCode == GALARY_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // ACTION_GET_CONTENT returns the chosen image as the intent's data Uri; a null Uri
            // skips cropping.
            Uri selectedImage = data.getData();
            if (selectedImage != null)
                CropImage.activity(selectedImage).start(getContext(), this);
        }

        // Cropper results come back here from both the camera and the gallery paths, since the
        // crop is started with this fragment as the target.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                // The cropper returns a file Uri, so its path can be used directly as the upload
                // source.
                File actualImage = new File(resultUri.getPath());
                proFileImagePath = actualImage.getAbsolutePath();
                Picasso.get().load(resultUri)
                        .into(binding.imageProfile);
                Log.e("TAG", "onActivityResult imagePath: " + proFileImagePath);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                makeToast(error.getMessage());
            }
        }
    }

    /**
     * Edits views owned by the host activity, which must contain every id looked up here;
     * findViewById returns null for a missing id and the next call would then fail.
     */
    private void init() {
        // These views belong to the header of the host, DashboardActivity.
        TextView textTitle = getActivity().findViewById(R.id.text_title);
        textTitle.setText("Edit Profile");
        ImageView imageSettings = getActivity().findViewById(R.id.image_settings);
        ImageView imageLogout = getActivity().findViewById(R.id.image_logout);
        imageBack = getActivity().findViewById(R.id.image_back);
        imageSettings.setVisibility(View.GONE);
        imageBack.setVisibility(View.VISIBLE);
        imageLogout.setVisibility(View.GONE);
        RelativeLayout rlOutbottom = getActivity().findViewById(R.id.rlout_bottom);
        rlOutbottom.setVisibility(View.GONE);
        RelativeLayout topGrid = getActivity().findViewById(R.id.top_grid);
        topGrid.setVisibility(View.VISIBLE);
        // Fills the header and the form from the session, so an unchanged save resends the stored
        // values.
        binding.tvName.setText(mSessionManager.getFirstName() + " " + mSessionManager.getLastName());
        binding.tvEmail.setText(mSessionManager.getEmailId());
        Picasso.get()
                .load(mSessionManager.getImage())
                .fit().centerCrop()
                .placeholder(R.drawable.no_image_profile)
                .error(R.drawable.no_image_profile)
                .into(binding.imageProfile);
        binding.editFirstName.setText(mSessionManager.getFirstName());
        binding.editLastName.setText(mSessionManager.getLastName());
        // Email is shown but is not part of the update request.
        binding.editEmail.setText(mSessionManager.getEmailId());
        binding.editPhone.setText(mSessionManager.getMobile());
        binding.editCountry.setText(mSessionManager.getCountry());
        binding.editState.setText(mSessionManager.getState());
        binding.editCity.setText(mSessionManager.getCity());
        binding.editZip.setText(mSessionManager.getZip());
        binding.editAddress.setText(mSessionManager.getAddress());
        // Makes the location fields non-focusable so they can only be changed through the Places
        // picker.
        binding.editCountry.setFocusable(false);
        binding.editState.setFocusable(false);
        binding.editCity.setFocusable(false);
        binding.editZip.setFocusable(false);


    }


    //Select Profile Image
    private void selectAttachments() {

        // Positions in this array are the item indexes in the click switch: 0 is camera, 1 is
        // gallery, 2 is cancel.
        final CharSequence[] items = {getString(R.string.take_photo), getString(R.string.choose_photo_library),
                getString(R.string.cancel)};

        // Creating and Building the Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.media_select));

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        // When permission is missing, the check starts a request and returns
                        // false. The camera then opens later from onRequestPermissionsResult if
                        // the user grants it.
                        if (checkCameraPermission(getActivity())) {
                            openCamera();
                        }
                        break;
                    case 1:
                        if (checkStoragePermission(getActivity())) {
                            galleryIntent();
                        }
                        break;
                    case 2:
                        dialog.dismiss();
                        break;
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST_CODE) {
            // Each request asks for one permission, so only the first grant result is checked. An
            // empty array means the request was interrupted and is treated as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                makeToast(getString(R.string.allow_runtime_permission));
            }
        }
        if (requestCode == MY_PERMISSIONS_REQUEST_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                galleryIntent();
            } else {
                makeToast(getString(R.string.allow_runtime_permission));
            }
        }
    }

    //Capture Photo With Camera
    public void openCamera() {
        try {
            // The capture result is read back through photoFile, so it is stored in the field
            // before launching.
            photoFile = CommonMethod.createImageFile(getActivity());
            // The authority must match a FileProvider declared in the manifest; otherwise
            // getUriForFile throws, the catch below logs it, and no camera opens.
            Uri photoUri = FileProvider.getUriForFile(getActivity(), "com.app.nftstore.fileprovider", photoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Lets the camera app use the content Uri it is given in EXTRA_OUTPUT.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, IMAGE_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Open Gallery for Select Image
    private void galleryIntent() {
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(i, GALARY_IMAGE_REQUEST_CODE);
    }


    /**
     * Returns true on API levels below 23, where permissions are granted at install time, or when
     * storage is already granted. Otherwise it starts a request, showing a rationale dialog first
     * if the system says to, and returns false; the answer arrives in onRequestPermissionsResult
     * with code 100. The context must be an Activity because of the cast.
     */
    private boolean checkStoragePermission(Context context) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                // The dialog can be cancelled; closing it without pressing yes requests nothing,
                // and the user must tap the image again.
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle("Permission necessary");
                alertBuilder.setMessage("Storage permission is necessary");
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the fragment's requestPermissions so the result is delivered to
                        // this fragment's onRequestPermissionsResult rather than only to the
                        // activity.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
            }
            return false;
        } else {
            return true;
        }
    }


    /**
     * Works like checkStoragePermission but for CAMERA. It returns true below API 23 or when
     * already granted; otherwise it requests the permission with code 105 and returns false.
     */
    private boolean checkCameraPermission(Context context) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {

            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CAMERA)) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle("Permission necessary");
                alertBuilder.setMessage("Camera permission is necessary");
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
            }
            return false;
        } else {
            return true;
        }
    }


}
