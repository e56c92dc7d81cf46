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
		// 0.30232558 is the flash peak as a fraction of the whole animation
		if ( x < 0.30232558F ) {
			Logger.verbose ( "VideoScreenshot", "x < flashPeakDurationPct" ) ;
			return ( 0.0f ) ;
		}
		else
			return ( ( x - 0.60465115F ) / 0.39534885F ) ;
	}
}
