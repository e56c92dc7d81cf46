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
		// 0.60465115 is the flash duration as a fraction of the whole animation
		if ( x <= 0.60465115F ) {
			Logger.verbose ( "VideoScreenshot", "x <= flashDurationPct" ) ;
			return ( ( float ) Math.sin ( Math.PI * ( x / 0.60465115F ) ) ) ;
		}
		else
			return ( 0.0f ) ;
	}
}
