/*
 * Base for the app's activities. In onCreate it creates a SessionManager and a progress dialog,
 * and it offers helpers for the network check, short toasts, reading the server's "message" field
 * and starting other activities. Subclasses must call super.onCreate before using sessionManager
 * or mProgressDialog, since both stay null until then.
 */
package com.app.nftstore.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.nftstore.utils.CustomProgressDialog;
import com.app.nftstore.utils.SessionManager;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    protected SessionManager sessionManager;
    protected CustomProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        mProgressDialog = new CustomProgressDialog(this);
    }

    /**
     * Reads the active network's state; with no active network the result is false. Callers in
     * this code skip their request when it is false and show no message.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void makeToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The "message" of a JSON body, or "" when there is none.
     */
    public String getMessage(String json) {
        // Any parse failure, including a null or non-JSON body, lands in the catch and gives "". A
        // JSON object without the key also gives "" through optString.
        try {
            return new JSONObject(json).optString("message");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A null bundle starts the target with no extras.
     */
    public void startTargetActivity(Class<?> target, Bundle bundle) {
        Intent intent = new Intent(this, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startTargetActivityNewTask(Class<?> target) {
        Intent intent = new Intent(this, target);
        // NEW_TASK with CLEAR_TASK empties the current task first, so the target becomes its only
        // activity and Back cannot return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
