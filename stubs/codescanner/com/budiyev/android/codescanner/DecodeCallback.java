// Stand-in for the code-scanner library (com.budiyev.android.codescanner), written for this
// project. Receives each barcode decoded from a camera preview frame.
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(@NonNull Result result);
}
