/*
 * Turns progress x into a single sine pulse. The pulse rises from 0 to 1 at x = FLASH_DURATION_PCT
 * / 2, falls back to 0 at FLASH_DURATION_PCT, and stays 0 afterwards.
 */
package com.almero.app.videoscreenshot;

import android.view.animation.Interpolator;

import com.almero.app.videoscreenshot.util.Logger;

class FlashInterpolator implements Interpolator {

	final VideoScreenshotController owner ;

	FlashInterpolator ( VideoScreenshotController owner  ) {
		this.owner = owner ;
	}

	@Override
	public float getInterpolation ( float x ) {
		Logger.verbose ( "VideoScreenshot", "getInterpolation()  x: " + x ) ;
		if ( x <= VideoScreenshotController.FLASH_DURATION_PCT ) {
			Logger.verbose ( "VideoScreenshot", "x <= flashDurationPct" ) ;
			// At x = FLASH_DURATION_PCT the argument is π, so sin gives about 0 and joins the zero
			// branch without a visible jump.
			return ( ( float ) Math.sin ( Math.PI * ( x / VideoScreenshotController.FLASH_DURATION_PCT ) ) ) ;
		}
		else
			return ( 0.0f ) ;
	}
}
