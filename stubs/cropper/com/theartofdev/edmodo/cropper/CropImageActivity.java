// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper), written for
// this project. Without user interaction, saves the largest centred square of the source image as
// a JPEG in the cache directory and answers its Uri, or CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView label = new TextView(this);
        label.setText("Cropping\u2026");
        setContentView(label);

        Intent result = new Intent();
        try {
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(cropToCache()));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    @SuppressWarnings("deprecation")
    private File cropToCache() throws IOException {
        // Only the source Uri is read; crop options such as a fixed aspect ratio or output size
        // are ignored here, whereas the library's activity applies them and lets the user adjust
        // the crop window.
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE_URI);
        if (source == null) {
            throw new IOException("No source image Uri");
        }
        Bitmap image;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            if (in == null) {
                throw new IOException("Cannot open " + source);
            }
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null) {
            throw new IOException("Cannot decode image " + source);
        }
        int side = Math.min(image.getWidth(), image.getHeight());
        Bitmap square = Bitmap.createBitmap(image, (image.getWidth() - side) / 2,
                (image.getHeight() - side) / 2, side, side);
        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            if (!square.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write " + file);
            }
        }
        return file;
    }
}
