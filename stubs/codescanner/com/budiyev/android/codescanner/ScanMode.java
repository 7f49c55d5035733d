// Stand-in for the code-scanner library (com.budiyev.android.codescanner), written for this
// project. SINGLE reports one result per startPreview(); CONTINUOUS reports every decoded frame.
package com.budiyev.android.codescanner;

public enum ScanMode {
    SINGLE,
    CONTINUOUS
}
