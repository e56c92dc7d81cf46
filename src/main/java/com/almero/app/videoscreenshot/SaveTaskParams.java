/*
 * Carries the frame, naming data, icon height and finishing callback from saveScreenshot to
 * SaveScreenshotTask.
 */
package com.almero.app.videoscreenshot;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * What saveScreenshot hands to SaveScreenshotTask.
 */
class SaveTaskParams {
    Context context;
    Bitmap screenBitmap;
    int largeIconHeight;
    Runnable callback;
    String screenshotTitle;
    int currentPositionMs;
}
