// Stand-in for the code-scanner library (com.budiyev.android.codescanner), written for this
// project. Auto-focus strategy; SAFE asks the camera for its "auto" focus mode when supported.
package com.budiyev.android.codescanner;

public enum AutoFocusMode {
    SAFE
}
