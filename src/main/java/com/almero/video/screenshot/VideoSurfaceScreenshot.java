/*
 * Loads the native library when the class initializes and exposes a native video-layer z-order
 * query.
 */
package com.almero.video.screenshot;

public class VideoSurfaceScreenshot {

	static {
		try {
			System.loadLibrary("videoscreenshot_jni");
		} catch (UnsatisfiedLinkError e) {
			// A load failure is only printed, so a later getVideoLayerZorder call fails with
			// UnsatisfiedLinkError.
			e.printStackTrace();
		}
	}
	
	public static native int getVideoLayerZorder() ;
}
