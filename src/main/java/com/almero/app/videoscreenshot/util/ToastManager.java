/*
 * Shows Toast messages for a stored Context. A toast can be fire-and-forget, or can go through one
 * reused member toast that is cancelled before each replacement so only the latest stays on
 * screen.
 */
package com.almero.app.videoscreenshot.util;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {

	
	Context context ;

	public ToastManager ( Context context ) {
		Logger.info ( "ToastManager", "ToastManager" ) ;
		this.context = context ;
	}

	/**
	 * Holds only the most recent toast shown with useMemberInstance true; independent toasts are
	 * never stored here.
	 */
	private Toast toast = null ;

	public void showToast ( CharSequence text, int duration, boolean useMemberInstance ) {
		Logger.debug ( "ToastManager", "showToast()  text: " + text + ", useMemberInstance: " + useMemberInstance ) ;
		// Cancelling the previous member toast first stops queued member toasts from appearing one
		// after another.
		if ( useMemberInstance ) {
			if ( toast != null )
				toast.cancel();
			toast = Toast.makeText ( this.context, text, duration );
			toast.show();
		}
		else {
			Toast.makeText ( this.context, text, duration ).show();
		}
	}
	
	public void showResource ( int resId, int duration, boolean useMemberInstance ) {
		// The resource text is resolved through the stored context and then takes the same path as
		// showToast.
		CharSequence text = this.context.getResources().getText ( resId ) ;
		showToast ( text, duration, useMemberInstance ) ;
	}
}
