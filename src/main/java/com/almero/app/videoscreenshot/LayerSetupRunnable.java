/*
 * Finishes preparing a screenshot in one pass. It may prepare the screenshot view, and in
 * non-legacy mode it starts saving with the given finisher. It then picks and prebuilds a render
 * layer for the screenshot view. Last, it either starts the owner's animator set or shows the
 * screenshot directly and schedules its removal.
 */
package com.almero.app.videoscreenshot;

import android.os.SystemProperties;
import android.view.View;

import com.almero.app.videoscreenshot.feature.DeviceFeatures;

class LayerSetupRunnable implements Runnable {

	private final Runnable	finisher;

	final VideoScreenshotController	owner;

	LayerSetupRunnable( VideoScreenshotController owner, Runnable finisher ) {
		this.owner = owner ;
		this.finisher = finisher ;
	}

	@Override
	public void run() {
		// isSkipCapture returns false in DeviceFeatures, so with the shown settings this
		// preparation step is skipped.
		if ( DeviceFeatures.isSkipCapture() && !DeviceFeatures.isSkipAnimation() ) {
			owner.prepareScreenshotView();
		}

		if ( !DeviceFeatures.usesLegacyLayer() ) {
			// The finisher goes to saveScreenshot only on this path; in legacy mode, saving starts
			// from FlashAnimatorListener instead.
			owner.saveScreenshot( this.finisher );
		}

		// Dirty-region rendering disabled: fall back to a software layer
		if ( "false".equalsIgnoreCase( SystemProperties.get( "hwui.render_dirty_regions", "true" ) ) ) {
			owner.screenshotView.setLayerType( View.LAYER_TYPE_SOFTWARE, null );
		} else {
			owner.screenshotView.setLayerType( View.LAYER_TYPE_HARDWARE, null );
		}
		// buildLayer creates and renders the chosen layer now rather than on the first draw,
		// before the view starts animating.
		owner.screenshotView.buildLayer();

		if ( DeviceFeatures.isAnimatorEnabled() ) {
			owner.screenshotLayout.setVisibility( View.VISIBLE );
			owner.animatorSet.start();
		}
		else {
			// Without the animator the screenshot is shown immediately, and its removal is
			// scheduled rather than triggered by an animation end.
			owner.setScreenshotVisible( true );
			owner.executeDelayedRemoveView( true );
		}
	}
}
