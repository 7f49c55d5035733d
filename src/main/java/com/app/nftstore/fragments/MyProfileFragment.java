/*
 * Shows the signed-in user's profile from session values and leads to related screens. init
 * switches the host activity's shared header to sub-screen mode, with only the back icon visible
 * and the bottom bar hidden. It then fills in name, email, phone and photo. setListeners wires the
 * back icon found by init plus the logout, edit-profile and change-password controls, and logout
 * is handed to the host activity.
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
import com.app.nftstore.activities.DashboardActivity;
import com.app.nftstore.databinding.FragmentMyProfileBinding;
import com.squareup.picasso.Picasso;

public class MyProfileFragment extends BaseFragment {
    private FragmentMyProfileBinding binding;
    /**
     * Kept as a field because init looks it up and setListeners later attaches its click listener.
     */
    private ImageView imageBack;

    public MyProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,R.layout.fragment_my_profile,container,false);
        View v = binding.getRoot();
        // init must run before setListeners, otherwise imageBack is still null when its listener
        // is set.
        init();
        setListeners();
        return v;
    }

    private void init() {
        TextView title = getActivity()
                .findViewById(R.id.text_title);
        title.setText("My Profile");

        ImageView imageSettings = getActivity()
                .findViewById(R.id.image_settings);
        ImageView imageLogout = getActivity()
                .findViewById(R.id.image_logout);
        imageBack = getActivity()
                .findViewById(R.id.image_back);
        // Reverse of HomeFragment's header: settings and logout hidden, back visible.
        imageSettings.setVisibility(View.GONE);
        imageBack.setVisibility(View.VISIBLE);
        imageLogout.setVisibility(View.GONE);

        RelativeLayout rloutBottom = getActivity()
                .findViewById(R.id.rlout_bottom);
        rloutBottom.setVisibility(View.GONE);

        RelativeLayout rloutTop = getActivity()
                .findViewById(R.id.top_grid);
        rloutTop.setVisibility(View.VISIBLE);

        // First and last name are joined with one space.
        binding.tvName.setText(mSessionManager.getFirstName()+" "+mSessionManager.getLastName());
        binding.tvEmail.setText(mSessionManager.getEmailId());
        binding.tvPhone.setText(mSessionManager.getMobile());

        // Picasso loads asynchronously: the placeholder shows while loading and the same drawable
        // stays on failure, and fit with centerCrop scales the image to the view's size, cropping
        // any overflow.
        Picasso.get()
                .load(mSessionManager.getImage())
                .fit()
                .centerCrop()
                .placeholder(R.drawable.no_image_profile)
                .error(R.drawable.no_image_profile)
                .into(binding.imageProfile);

    }

    private void setListeners() {
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back creates a new HomeFragment instead of popping the stack, so home's init
                // runs again and shows the statistics cached in the session.
                HomeFragment fragment = new HomeFragment();
                ((DashboardActivity) getActivity()).replaceFragment(R.id.container, fragment, true);

            }
        });

        binding.btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DashboardActivity)getActivity()).alertLogout();
            }
        });



        binding.btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Edit profile and change password open through the same add-to-stack call the
                // home tiles use.
                EditProfileFragment fragment = new EditProfileFragment();
                ((DashboardActivity) getActivity()).replaceFragmentandAddToStack(R.id.container, fragment, false);
            }
        });
        binding.tvChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ChangePassFragment fragment = new ChangePassFragment();
                ((DashboardActivity) getActivity()).replaceFragmentandAddToStack(R.id.container, fragment, false);
            }
        });


    }

}
