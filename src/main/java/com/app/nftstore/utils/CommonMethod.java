/*
 * Stateless static helpers for the screens: Picasso image loading with one shared placeholder and
 * error image, simple AlertDialogs, reading and blank-checking an EditText, creating an empty JPEG
 * file, reformatting UTC date strings and a single-choice list dialog. No method keeps state
 * between calls, and each result depends only on its arguments and the Android or Picasso objects
 * it is given.
 */
package com.app.nftstore.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.app.nftstore.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CommonMethod {

    /**
     * The callback gets both the chosen position and the chosen string, so callers need not index
     * the options array again.
     */
    public interface ListOptionListener {
        void onSelected(int index, String value);
    }

    /**
     * fit() waits until the ImageView has been measured and scales to its size, and centerCrop
     * then crops the overflow; the placeholder shows during the load and the error image when it
     * fails.
     */
    public static void setImage(Context context, ImageView imageView, String url) {
        Picasso.get().load(url).fit().centerCrop()
                .placeholder(R.drawable.no_image_profile)
                .error(R.drawable.no_image_profile)
                .into(imageView);
    }

    /**
     * Decodes to a fixed 100 x 100 pixels whatever the view's size, which keeps small thumbnails
     * cheap in memory.
     */
    public static void setSmallImage(Context context, ImageView imageView, String url) {
        Picasso.get().load(url).resize(100, 100).centerCrop()
                .placeholder(R.drawable.no_image_profile)
                .error(R.drawable.no_image_profile)
                .into(imageView);
    }

    /**
     * The "Ok" button has a null listener, so pressing it only dismisses the dialog.
     */
    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", null)
                .show();
    }

    /**
     * Checks an input against a rule; "blank" passes when the trimmed text is not empty.
     */
    public static boolean validateEditText(Context context, EditText editText, String type) {
        // Any type other than "blank" passes without a check; a null type throws
        // NullPointerException at equals.
        if (type.equals("blank")) {
            return !getText(editText).isEmpty();
        }
        return true;
    }

    /**
     * Trimmed, so text of only spaces reads as "" and fails the "blank" rule.
     */
    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * A new, empty JPEG file in the app's external Pictures folder, shared through the
     * FileProvider for the camera to write into.
     */
    public static File createImageFile(Context context) throws IOException {
        // The timestamp has second resolution; createTempFile adds its own random digits between
        // the prefix and ".jpg", so two calls in the same second still get distinct names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // getExternalFilesDir returns null when external storage is unavailable, and
        // createTempFile then falls back to the default temporary directory.
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile("IMG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * Reformats a UTC date string into the device's time zone; answers "" when it can't be parsed.
     */
    public static String convertDateFormat_String(String date, String fromPattern, String toPattern) {
        try {
            // Locale.US keeps digits and month names stable regardless of the device's language.
            SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.US);
            // Input is read as UTC while the output format uses the default time zone; for example
            // with fromPattern "HH:mm" the input "10:00" prints as "15:30" on a device at
            // UTC+5:30.
            from.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parsed = from.parse(date);
            return new SimpleDateFormat(toPattern, Locale.US).format(parsed);
        } catch (Exception e) {
            return "";
        }
    }

    public static void showListOptionsDialog(Context context, String title, String[] options, ListOptionListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(options, (dialog, which) -> listener.onSelected(which, options[which]))
                .show();
    }
}
