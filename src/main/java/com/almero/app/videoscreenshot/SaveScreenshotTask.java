/*
 * Saves a captured frame off the UI thread, then reports the outcome on the UI thread. All inputs
 * come from the SaveTaskParams given to the constructor, so execute needs no arguments.
 * doInBackground builds the path and writes the PNG, returning the file or null. onPostExecute
 * turns that result into a toast, an optional notification and finally the params' callback.
 */
package com.almero.app.videoscreenshot;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.almero.app.videoscreenshot.feature.DeviceFeatures;
import com.almero.app.videoscreenshot.util.Logger;
import com.almero.app.videoscreenshot.util.TimeFormatter;
import com.almero.app.videoscreenshot.util.ToastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the screenshot as a PNG file in Pictures/Screenshots, named from the title and the
 * playback position, then tells the user by toast and notification and runs the finisher.
 */
class SaveScreenshotTask extends AsyncTask<SaveTaskParams, Void, File> {

    private final Context context;
    private final SaveTaskParams params;
    private final ToastManager toast;
    private final NotificationManager notificationManager;
    private final int notificationId;

    SaveScreenshotTask(Context context, SaveTaskParams params, ToastManager toast,
                       NotificationManager notificationManager, int notificationId) {
        this.context = context;
        this.params = params;
        this.toast = toast;
        this.notificationManager = notificationManager;
        this.notificationId = notificationId;
    }

    /**
     * Returns the written file, or null when the folder or the file could not be written.
     */
    @Override
    protected File doInBackground(SaveTaskParams... ignored) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Screenshots");
        // The name is the title, an underscore, then the position as TimeFormatter digits: "My
        // Movie" at 3725000 ms gives "My Movie_010205.png". The same title and second give the
        // same name, and the stream below replaces that file's contents.
        File file = new File(dir, params.screenshotTitle + "_"
                + TimeFormatter.formatTime(params.currentPositionMs) + ".png");
        // Its result is not checked. If the folder cannot be made, for example because a plain
        // file holds that path, opening the stream throws and the catch returns null.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A false return from compress also falls through to null, and the try closes the
            // stream in either case.
            if (params.screenBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return file;
            }
        } catch (IOException e) {
            Logger.error("VideoScreenshot", "e: " + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(File file) {
        // Runs on the UI thread after the background write; null stands for any failure above.
        if (file != null) {
            toast.showResource(R.string.screenshot_saved, Toast.LENGTH_SHORT, true);
            if (DeviceFeatures.usesNotification()) {
                showSavedNotification();
            }
        } else {
            toast.showResource(R.string.capture_fail, Toast.LENGTH_SHORT, true);
            if (DeviceFeatures.usesNotification()) {
                VideoScreenshotController.showCaptureFailNotification(context, notificationManager);
            }
        }
        // The callback always runs last, on success and failure alike, after the toast and any
        // notification.
        params.callback.run();
    }

    private void showSavedNotification() {
        Resources r = context.getResources();
        Bitmap bitmap = params.screenBitmap;
        int height = params.largeIconHeight;
        // Keeps the aspect ratio at the requested height by multiplying before the integer
        // division: a 64x48 frame at height 96 gives a 128x96 icon.
        Bitmap largeIcon = Bitmap.createScaledBitmap(bitmap,
                bitmap.getWidth() * height / bitmap.getHeight(), height, true);
        Notification n =
                new Notification.Builder(context)
                        .setTicker(r.getString(R.string.screenshot_saved))
                        .setContentTitle(r.getString(R.string.app_name))
                        .setContentText(r.getString(R.string.screenshot_saved))
                        .setSmallIcon(R.drawable.shortcut_icon_video_modern_theme)
                        .setLargeIcon(largeIcon)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .getNotification();

        // Posting under this id replaces any notification already shown with it.
        notificationManager.notify(notificationId, n);
    }
}
