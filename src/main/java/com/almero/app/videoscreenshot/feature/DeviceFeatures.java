/*
 * Holds process-wide device facts and feature switches in static fields. init reads the model,
 * device and SDK level from Build and the carrier from the ro.carrier system property. It groups
 * certain model strings and then applies logLevel and showStackTrace to Logger. Until init runs,
 * the SDK flags and isKoreanCarrier read true and both model groups read false. Most switch
 * methods return fixed constants rather than anything measured.
 */
package com.almero.app.videoscreenshot.feature;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;

import com.almero.app.videoscreenshot.util.Logger;

public class DeviceFeatures {

    private static String   model = null;
    private static String   device = null;
    private static String   carrier = null;
    /**
     * These flags default to true and keep that value until init overwrites them.
     */
    private static boolean isKoreanCarrier = true;
    private static boolean isSdk14Or15 = true;
    private static boolean isSdkAtMost15 = true;
    private static boolean isSdk14OrLater = true;
    private static boolean isSdk16OrLater = true;
    private static boolean isSdk19OrLater = true;

    /**
     * Logger only takes these values when init calls Logger.configure; changing them after init
     * has no effect until init runs again.
     */
    public static int       logLevel = Logger.WARNING ;
    public static boolean   showStackTrace = true ;
	
	/**
	 * init only ever sets these to true, so a later init call never clears a match from an earlier
	 * one.
	 */
	private static boolean isGroupOneModel = false;
	private static boolean isGroupTwoModel = false;

    public static void init( Context context ) {

        DeviceFeatures.model = Build.MODEL;
        DeviceFeatures.device = Build.DEVICE;
        DeviceFeatures.carrier = SystemProperties.get( "ro.carrier" );
        // The carrier check is case-insensitive against three carrier codes; any other value sets
        // the flag false.
        DeviceFeatures.isKoreanCarrier = DeviceFeatures.carrier.equalsIgnoreCase( "SKT-KOR" )
                || DeviceFeatures.carrier.equalsIgnoreCase( "KT-KOR" )
                || DeviceFeatures.carrier.equalsIgnoreCase( "LGT-KOR" );
        // Each flag is derived from SDK_INT. For example, SDK 15 gives isSdk14Or15, isSdkAtMost15
        // and isSdk14OrLater true and isSdk16OrLater false.
        DeviceFeatures.isSdk14Or15 =  Build.VERSION.SDK_INT == 14 ||  Build.VERSION.SDK_INT == 15 ;
        DeviceFeatures.isSdkAtMost15 = Build.VERSION.SDK_INT  <=  15 ;
        DeviceFeatures.isSdk14OrLater = Build.VERSION.SDK_INT  >=  14 ;
        DeviceFeatures.isSdk16OrLater = Build.VERSION.SDK_INT  >=  16 ;
        DeviceFeatures.isSdk19OrLater = Build.VERSION.SDK_INT  >=  19 ;

        // Model, carrier and SDK are logged at warn so they pass Logger's default WARNING level,
        // while the device name at info is dropped by default.
        Logger.warn( "VideoFeature", "Model   Name: " + DeviceFeatures.model );
        Logger.info( "VideoFeature", "Device  Name: " + DeviceFeatures.device );
        Logger.warn( "VideoFeature", "Carrier Name: " + DeviceFeatures.carrier );
        Logger.warn( "VideoFeature", "SDK version of the framework : " + Build.VERSION.SDK_INT );
		
		// The model checks run in sequence with no else, and each one can only set its group flag
		// to true.
		if( DeviceFeatures.model.equalsIgnoreCase( "IM-A860S" ) || DeviceFeatures.model.equalsIgnoreCase( "IM-A860K" ) 
			|| DeviceFeatures.model.equalsIgnoreCase( "IM-A860L" ) )
		{
			isGroupOneModel = true;
		}

		if( DeviceFeatures.model.equalsIgnoreCase( "IM-A870S" ) || DeviceFeatures.model.equalsIgnoreCase( "IM-A870K" ) 
			|| DeviceFeatures.model.equalsIgnoreCase( "IM-A870L" ) )
		{
			isGroupOneModel = true;
		}

		if( DeviceFeatures.model.equalsIgnoreCase( "IM-A880S" ) )
		{
			isGroupOneModel = true;
		}

		if( DeviceFeatures.model.equalsIgnoreCase( "IM-A890S" ) || DeviceFeatures.model.equalsIgnoreCase( "IM-A890K" ) 
			|| DeviceFeatures.model.equalsIgnoreCase( "IM-A890L" ) )
		{
			isGroupOneModel = true;
		}

		if( DeviceFeatures.model.equalsIgnoreCase( "IM-A900S" ) || DeviceFeatures.model.equalsIgnoreCase( "IM-A900K" ) 
			|| DeviceFeatures.model.equalsIgnoreCase( "IM-A900L" ) )
		{
			isGroupOneModel = true;
		}

		// These model strings set the second group rather than the first.
		if( DeviceFeatures.model.equalsIgnoreCase( "IM-A910S" ) || DeviceFeatures.model.equalsIgnoreCase( "IM-A910K" )
			|| DeviceFeatures.model.equalsIgnoreCase( "IM-A910L" ) )
		{
			isGroupTwoModel = true;
		}

		if( DeviceFeatures.model.equalsIgnoreCase( "IM-A920S" ) )
		{
			isGroupTwoModel = true;
		}

        // configure runs last, so the log lines above are filtered by whatever level Logger held
        // before init.
        Logger.configure( DeviceFeatures.logLevel, DeviceFeatures.showStackTrace );
    }

    public static boolean isSdk14OrLater() {
        return DeviceFeatures.isSdk14OrLater;
    }

    public static boolean canCapture() {
        return true;
    }

    public static boolean isRecording() {
        return false;
    }

    public static boolean isSkipCapture() {
        return false;
    }

	public static boolean isSkipAnimation() {
		return false;
	}

    public static boolean isForceSoftware() {
        return false;
    }

    public static boolean isFlashEnabled() {
        return true;
    }

    public static boolean isAnimatorEnabled() {
        return true;
    }

    public static boolean isSupportedPlatform() {
        return true;
    }

    public static boolean isSupportedFeature() {
        return true;
    }

    /**
     * Returning false sends FlashAnimatorListener, FlashAnimatorUpdateListener and
     * LayerSetupRunnable down their non-legacy branches.
     */
    public static boolean usesLegacyLayer() {
        return false;
    }

    public static boolean usesNotification() {
        return true;
    }
	
	public static boolean isGroupOneModel()
	{
		return isGroupOneModel;
	}

	public static boolean isGroupTwoModel()
	{
		return isGroupTwoModel;
	}
}
