/*
 * Holds output at 0 while x is below FLASH_PEAK_DURATION_PCT. After that it returns the linear
 * ramp (x - FLASH_DURATION_PCT) / (1 - FLASH_DURATION_PCT), which gives 0 at x =
 * FLASH_DURATION_PCT and 1 at x = 1.
 */
package com.almero.app.videoscreenshot;

import android.view.animation.Interpolator;

import com.almero.app.videoscreenshot.util.Logger;

class FlashPeakInterpolator implements Interpolator {

	final VideoScreenshotController owner ;

	FlashPeakInterpolator ( VideoScreenshotController owner ) {
		this.owner = owner ;
	}

	@Override
	public float getInterpolation ( float x ) {
		Logger.verbose ( "VideoScreenshot", "getInterpolation()  x: " + x ) ;
		// The threshold here uses FLASH_PEAK_DURATION_PCT, while the ramp below is measured from
		// FLASH_DURATION_PCT.
		if ( x < VideoScreenshotController.FLASH_PEAK_DURATION_PCT ) {
			Logger.verbose ( "VideoScreenshot", "x < flashPeakDurationPct" ) ;
			return ( 0.0f ) ;
		}
		else
			return ( ( x - VideoScreenshotController.FLASH_DURATION_PCT )
					/ ( 1f - VideoScreenshotController.FLASH_DURATION_PCT ) ) ;
	}
}
