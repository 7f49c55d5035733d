// Stand-in for the code-scanner library (com.budiyev.android.codescanner), written for this
// project. Receives the exception when the camera cannot be opened or started.
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

public interface ErrorCallback {
    void onError(@NonNull Exception error);
}
