/*
 * Base for the app's fragments. On attach it makes its own SessionManager and progress dialog from
 * the context, and its network, toast and message helpers forward to the hosting BaseActivity.
 * These helpers need the fragment to be attached to a BaseActivity; while detached, getActivity
 * returns null.
 */
package com.app.nftstore.fragments;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.app.nftstore.activities.BaseActivity;
import com.app.nftstore.utils.CustomProgressDialog;
import com.app.nftstore.utils.SessionManager;

public class BaseFragment extends Fragment {
    protected SessionManager mSessionManager;
    protected CustomProgressDialog mProgressDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mSessionManager = new SessionManager(context);
        mProgressDialog = new CustomProgressDialog(context);
    }

    protected BaseActivity baseActivity() {
        return (BaseActivity) getActivity();
    }

    public boolean isConnected() {
        return baseActivity().isConnected();
    }

    public void makeToast(String message) {
        baseActivity().makeToast(message);
    }

    public String getMessage(String json) {
        return baseActivity().getMessage(json);
    }
}
