package com.almero.app.videoscreenshot;

import android.view.MotionEvent;
import android.view.View;

import com.almero.app.videoscreenshot.util.Logger;

/**
 * Installed on the overlay root, so the screen beneath ignores touches for as long as the overlay
 * window is attached.
 */
class TouchConsumeListener implements View.OnTouchListener {
  final VideoScreenshotController controller;

    TouchConsumeListener(VideoScreenshotController videoScreenshotController){
        this.controller = videoScreenshotController;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
		// Consume all touch events so they don't get dispatched to the view
		// beneath this view.
        Logger.verbose("VideoScreenshot", "onTouch()");
        return true;
    }
}
