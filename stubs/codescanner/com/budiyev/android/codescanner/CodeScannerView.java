// Stand-in for the code-scanner library (com.budiyev.android.codescanner), written for this
// project. A FrameLayout holding a SurfaceView that CodeScanner hands to the camera as the
// preview display.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    private final SurfaceView previewView;

    public CodeScannerView(Context context) {
        this(context, null);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewView = new SurfaceView(context);
        addView(previewView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    SurfaceHolder getPreviewHolder() {
        return previewView.getHolder();
    }
}
