/*
 * Shows a full-screen overlay holding a captured frame, animates it, saves it in the background
 * and then removes the overlay. takeScreenshot reads title, playback position and layer mode from
 * a Bundle. On the legacy layer path it shows the overlay first and leaves capture to the posted
 * captureTask; otherwise it captures first and shows only on success. captureScreenBitmap grabs
 * either all layers or only the video's layer through reflective SurfaceControl calls and rotates
 * the result to the current orientation. The helper listeners and runnables read and write this
 * object's package-private views, bitmap and callbacks directly. Removal and deferred capture are
 * posted to the Handler built with the object, so construction must happen on a thread with a
 * Looper.
 */
package com.almero.app.videoscreenshot;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.almero.app.videoscreenshot.feature.DeviceFeatures;
import com.almero.app.videoscreenshot.util.Logger;
import com.almero.app.videoscreenshot.util.ToastManager;
import com.almero.video.screenshot.VideoSurfaceScreenshot;

import java.lang.reflect.Method;

class VideoScreenshotController {
    /**
     * Delay in ms between the end of the drop-in animation and the start of the drop-out, because
     * both play in sequence in animatorSet.
     */
    private static final int DROP_OUT_START_DELAY = 1000;


    private ToastManager toast = null;

    /**
     * Captured frame, shared with ShowScreenshotRunnable and handed to the save task.
     * captureScreenBitmap swaps it for a rotated copy when needed, and recycleScreenBitmap frees
     * it.
     */
    Bitmap screenBitmap;
    private String screenshotTitle = "";
    private int currentPositionMs = 0;
    /**
     * Comes from the bundle's "screenshot_all_layer" key, not from takeScreenshot's
     * screenshotAllLayer argument. It picks the capture mode, while the argument only picks the
     * drop-out animation.
     */
    private boolean allLayers = false;

    private Context context;
	
	/**
	 * Held as an Object because its class is reached only by reflection, and playCameraSound calls
	 * its playSound method the same way.
	 */
	private Object cameraSound;
    /**
     * Player made by the latest createSoundEffect call; destroySoundEffect stops and releases it.
     */
    private MediaPlayer soundPlayer = null;


    /**
     * Looked up only when usesLegacyLayer() holds and null otherwise. HideViewsAnimatorListener
     * and setScreenshotVisible check that flag before touching it.
     */
    RelativeLayout savingLayout;
    private ImageView savingView;

    ImageView screenshotView;
    private ImageView frameView;

    ImageView backgroundView;


    WindowManager windowManager;


    /**
     * Root of the inflated overlay, added to and removed from windowManager as its own window. Its
     * visibility is the busy check in takeScreenshot.
     */
    View screenshotLayout;
    private WindowManager.LayoutParams layoutParams;

    private Display display;
    private DisplayMetrics displayMetrics;
    /**
     * Reused on each capture to map the current screen size back to the native orientation.
     */
    private Matrix rotationMatrix;


    private int largeIconHeight;
    private NotificationManager notificationManager;


    /**
     * Bound to the Looper of the thread that builds this object; removeViewTask and captureTask
     * run on that thread.
     */
    private Handler handler = new Handler();
	/**
	 * Padding as a fraction of display width, added to the 0.9 base scale in both drop-out
	 * listeners. It stays 0 unless isAnimatorEnabled() holds.
	 */
	float bgPaddingScale;
	private float bgPadding;
	/**
	 * Current drop-in then drop-out set; startShowScreenshot ends it before building a new one.
	 */
	AnimatorSet animatorSet;
    /**
     * Replaced on each takeScreenshot call. It runs on capture failure and is passed to the save
     * task as its finisher.
     */
    Runnable completionCallback = null;
    /**
     * Stored only when isSupportedFeature() holds, and every place that runs it checks the same
     * flag first.
     */
    Runnable failureCallback = null;

    /**
     * Last save task started, kept so the next save can cancel it.
     */
    private AsyncTask saveTask;


    /**
     * Built once because they hold this controller; executeDelayedRemoveView and
     * executeGetAndSaveScreenBitmap post these same objects.
     */
    private final Runnable removeViewTask = new RemoveViewRunnable(this);

    private final Runnable captureTask = new ShowScreenshotRunnable(this);
	
	public VideoScreenshotController(Context context) {

        Logger.warn("VideoScreenshot", "VideoScreenshot()");

		final Resources res = context.getResources();
		this.context = context;

		toast = new ToastManager(context);
        // Setup the window that we are going to use
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rotationMatrix = new Matrix();
        // Inflated with no parent; the view gets its window layout params only when
        // startShowScreenshot adds it.
        screenshotLayout = layoutInflater.inflate(R.layout.video_screenshot, null);
        backgroundView = screenshotLayout.findViewById(R.id.video_screenshot_background);

        // The saving views exist only on the legacy path, and the panel background is applied only
        // when animations run.
        if(DeviceFeatures.usesLegacyLayer()) {
            savingLayout = screenshotLayout.findViewById(R.id.video_screenshot_saving_layout);
            savingView = screenshotLayout.findViewById(R.id.video_screenshot_saving_view);
            if(DeviceFeatures.isAnimatorEnabled()) {
                savingView.setBackgroundResource(R.drawable.screenshot_panel);
            }
        }

        screenshotView = screenshotLayout.findViewById(R.id.video_screenshot);
        if(DeviceFeatures.isAnimatorEnabled()) {
            screenshotView.setBackgroundResource(R.drawable.screenshot_panel);
        }
        frameView = screenshotLayout.findViewById(R.id.video_screenshot_frame);
        flashView = screenshotLayout.findViewById(R.id.video_screenshot_flash);
        // Focusable so that requestFocus in startShowScreenshot can move focus onto the overlay.
        screenshotLayout.setFocusable(true);
        screenshotLayout.setOnTouchListener(new TouchConsumeListener(this));
		// Full-screen translucent overlay in system window type 2019.
		layoutParams =
        		new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
        				WindowManager.LayoutParams.MATCH_PARENT,
        				0, 0,
        				2019,
        				WindowManager.LayoutParams.FLAG_FULLSCREEN |
        				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
        				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
        				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
        				PixelFormat.TRANSLUCENT);

		layoutParams.setTitle("VideoScreenshotLayout");
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        // When usesNotification() is false, notificationManager stays null and largeIconHeight
        // stays 0, and that 0 is what the save task receives.
        if(DeviceFeatures.usesNotification()) {
            notificationManager =
                    (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            largeIconHeight = res.
                    getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
        }

        // Kept for rotation lookups and for refilling displayMetrics before each capture.
        display = windowManager.getDefaultDisplay();
        displayMetrics = new DisplayMetrics();

		// getRealMetrics() is looked up through reflection.
        if(DeviceFeatures.canCapture()) {
            // getRealMetrics fills displayMetrics with the full display size; any reflective
            // failure is only logged.
            try {
                Method display_getRealMetrics =
                        Display.class.getMethod("getRealMetrics", new Class[] {
                                DisplayMetrics.class});

                if (display_getRealMetrics != null) {
                    display_getRealMetrics.invoke(display, displayMetrics);
                }
            } catch (Exception e) {
                Logger.error("VideoScreenshot", "e: " + e);
                e.printStackTrace();
            }
        }

        if(DeviceFeatures.isAnimatorEnabled()) {
            bgPadding = res.getDimensionPixelSize(R.dimen.video_screenshot_bg_padding);
            // Example: 40 px of padding on a 1080 px wide display gives 40 / 1080 ≈ 0.037, so the
            // drop-out starts at a scale of about 0.937.
            bgPaddingScale = bgPadding / displayMetrics.widthPixels;
            Logger.verbose("VideoScreenshot", "mBgPadding: " + bgPadding);
            Logger.verbose("VideoScreenshot", "mDisplayMetrics.widthPixels: " + displayMetrics.widthPixels);
            Logger.verbose("VideoScreenshot", "mBgPaddingScale: " + bgPaddingScale);
        }
		
		// CameraSound is created only when both flags hold; playCameraSound relies on it for
		// camera states 1 and 2.
		if(DeviceFeatures.isSkipCapture()) {
            if (DeviceFeatures.canCapture()) {
                try {
                    Class<?> cls = Class.forName("android.hardware.CameraSound");
                    cameraSound = cls.newInstance();
                } catch (Exception e) {
                    Logger.error("VideoScreenshot", "e: " + e);
                    e.printStackTrace();
                }
            }
		}
		
	}
	
    void takeScreenshot(Runnable completionCallback, final Runnable failureCallback,
    						   final Bundle bundle, 
    						   final boolean screenshotAllLayer,
    						   final boolean screenshotPreview) {

        Logger.warn("VideoScreenshot", "takeScreenshot()");

		// While the overlay is still visible from an earlier shot, the call is dropped and no
		// callback runs. This busy check applies only when isSupportedFeature() holds.
		if(DeviceFeatures.isSupportedFeature()) {
			if (screenshotLayout.getVisibility() == View.VISIBLE) {
                Logger.warn("VideoScreenshot", "mScreenshotLayout.getVisibility() == View.VISIBLE  return!");
				return;
			} else {
                Logger.verbose("VideoScreenshot", "mScreenshotLayout.getVisibility() == View.GONE");
				this.failureCallback = failureCallback;
			}			
		}
		
		// Replaced on every call that gets this far, so pending runnables that read the field see
		// the new callback.
		this.completionCallback = completionCallback;

		// The click plays here only when both skip flags hold.
		if(DeviceFeatures.isSkipCapture() && DeviceFeatures.isSkipAnimation()) {
			playCameraSound();
		}
		
        // An absent key resets its field to the default, and a null bundle resets all three, so
        // values from an earlier shot never carry over.
        if (bundle != null) {
            if (bundle.containsKey("screenshot_title")) {
            	screenshotTitle = bundle.getString("screenshot_title", "");
            } else {
            	screenshotTitle = "";
            }

            if (bundle.containsKey("screenshot_current_position")) {
            	currentPositionMs = bundle.getInt("screenshot_current_position", 0);
            } else {
            	currentPositionMs = 0;
            }

            if (bundle.containsKey("screenshot_all_layer")) {
            	allLayers = bundle.getBoolean("screenshot_all_layer", false);
            } else {
            	allLayers = false;
            }

        } else {
            screenshotTitle = "";
            currentPositionMs = 0;
            allLayers = false;
        }

        Logger.verbose("VideoScreenshot", "bundle: " + bundle);
        Logger.verbose("VideoScreenshot", "m_strTitle: " + screenshotTitle);
        Logger.verbose("VideoScreenshot", "m_nCurrTime_ms: " + currentPositionMs);
        Logger.verbose("VideoScreenshot", "m_bScreenshotAllLayer: " + allLayers);

		

		// The legacy path shows the overlay before any capture exists. Otherwise capture must
		// succeed first, and on failure captureScreenBitmap has already run the callbacks.
		if(DeviceFeatures.usesLegacyLayer()) {
            startShowScreenshot(completionCallback, failureCallback, screenshotAllLayer, screenshotPreview);
        } else {
            if (captureScreenBitmap(completionCallback, failureCallback)) {
                startShowScreenshot(completionCallback, failureCallback, screenshotAllLayer, screenshotPreview);
            } else {
                Logger.error("VideoScreenshot", "return!!");
                return ;
            }
        }
    }

    /**
     * Returns true with a ready bitmap in screenBitmap. Otherwise it returns false after reporting
     * the failure: notification if enabled, toast, failureCallback under isSupportedFeature(),
     * then completionCallback.
     */
    boolean captureScreenBitmap(final Runnable completionCallback, final Runnable failureCallback) {

    	boolean bRet = false;

        Logger.debug("VideoScreenshot", "getScreenBitmap");

        // Real metrics are read again on each call, so a rotation since construction shows up in
        // dims.
        if(DeviceFeatures.canCapture()) {
            try {
                Method display_getRealMetrics =
                        Display.class.getMethod("getRealMetrics", new Class[] {
                                DisplayMetrics.class});

                if (display_getRealMetrics != null) {
                    display_getRealMetrics.invoke(display, displayMetrics);
                }
            } catch (Exception e) {
                Logger.error("VideoScreenshot", "e: " + e);
                e.printStackTrace();
            }
        }

        // dims starts as the current width and height and is turned into the native-orientation
        // size below when the display is rotated.
        float dims[] = {displayMetrics.widthPixels, displayMetrics.heightPixels};
        float degrees = getRotationDegrees(display.getRotation());
        boolean requiresRotation = (degrees > 0);

        Logger.verbose("VideoScreenshot", "dims[0]: " + dims[0] + ", dims[1]: " + dims[1]);
        Logger.verbose("VideoScreenshot", "degrees: " + degrees + ", requiresRotation: " + requiresRotation);

        // Example: rotation 90 gives 270 degrees, and preRotate(-270) maps (1920, 1080) to (-1080,
        // 1920). abs then gives the native 1080 x 1920 size that is passed to the screenshot call.
        if (requiresRotation) {
            // Get the dimensions of the device in its native orientation
            rotationMatrix.reset();
            rotationMatrix.preRotate(-degrees);
            rotationMatrix.mapPoints(dims);
            Logger.verbose("VideoScreenshot", "dims[0]: " + dims[0] + ", dims[1]: " + dims[1]);

            dims[0] = Math.abs(dims[0]);
            dims[1] = Math.abs(dims[1]);
            Logger.verbose("VideoScreenshot", "dims[0]: " + dims[0] + ", dims[1]: " + dims[1]);
        }

        // If we need to take all layers in the screen shot
        if (allLayers) {
            // screenshot(width, height) captures every layer at native size. If reflection fails,
            // screenBitmap is not assigned here.
            if(DeviceFeatures.canCapture()) {
                try {
                    Class<?> cls = Class.forName("android.view.SurfaceControl");

                    Method surfaceControl_screenShot =
                            cls.getMethod("screenshot", new Class[] {int.class, int.class});
                    if (surfaceControl_screenShot != null) {
                        screenBitmap =
                                (Bitmap) surfaceControl_screenShot.invoke(cls, (int)dims[0], (int)dims[1]);
                        Logger.verbose("VideoScreenshot", "mScreenBitmap: " + screenBitmap);
                    }
                } catch (Exception e) {
                    Logger.error("VideoScreenshot", "e: " + e);
                    e.printStackTrace();
                }
            }

        } else {
            // Capture only the video layer, found by its zorder
            int zorder = 0;

            if(DeviceFeatures.canCapture()) {
                // There are three ways to find the video layer. Under isForceSoftware() it uses a
                // Surface method, and under isFlashEnabled() a direct VideoSurfaceScreenshot call
                // whose link error is only logged. Otherwise it reaches the same class by
                // reflection.
                if (DeviceFeatures.isForceSoftware()) {
                    try {
                        Method method_getVideoLayerZorder =
                                Surface.class.getMethod("getVideoLayerZorder");

                        if (method_getVideoLayerZorder != null) {
                            zorder = (Integer)method_getVideoLayerZorder.invoke(Surface.class);
                            Logger.info("VideoScreenshot", "zorder: " + zorder);
                        }
                    } catch (Exception e) {
                        Logger.error("VideoScreenshot", "e: " + e);
                        e.printStackTrace();
                    }

                } else if(DeviceFeatures.isFlashEnabled()) {

                    try {
						zorder = VideoSurfaceScreenshot.getVideoLayerZorder();
					} catch (UnsatisfiedLinkError e) {
						Logger.error("VideoScreenshot", "e: " + e);
                        e.printStackTrace();
					}
                    Logger.warn("VideoScreenshot", "zorder: " + zorder);

                } else {

                    try {

                        Class<?> cls = Class.forName("com.almero.video.screenshot.VideoSurfaceScreenshot");
                        Method method_getVideoLayerZorder =
                                cls.getMethod("getVideoLayerZorder");
                        if (method_getVideoLayerZorder != null) {
                            zorder = (Integer)method_getVideoLayerZorder.invoke(cls);
                            Logger.info("VideoScreenshot", "zorder: " + zorder);
                        }
                    } catch (Exception e) {
                        Logger.error("VideoScreenshot", "e: " + e);
                        e.printStackTrace();
                    }
                }

                // Passing zorder as both the minimum and the maximum layer limits the capture to
                // that single layer.
                if (zorder != 0) {
                    try {
                        Class<?> cls = Class.forName("android.view.SurfaceControl");

                        Method surfaceControl_screenShot =
                                cls.getMethod("screenshot", new Class[] {int.class, int.class, int.class, int.class});
                        if (surfaceControl_screenShot != null) {
                            screenBitmap =
                                    (Bitmap) surfaceControl_screenShot.invoke(cls, (int) dims[0], (int) dims[1], zorder, zorder);
                        }
                    } catch (Exception e) {
                        Logger.error("VideoScreenshot", "e: " + e);
                        e.printStackTrace();
                    }
                }
            }
        }

        if (screenBitmap == null) {
            Logger.error("VideoScreenshot", "mScreenBitmap == null");
            if(DeviceFeatures.usesNotification()) {
                showCaptureFailNotification(context, notificationManager);
            }

            toast.showResource(R.string.capture_fail, Toast.LENGTH_SHORT, true);

			if(DeviceFeatures.isSupportedFeature()) {
				failureCallback.run();
			}
			// completionCallback runs on this failure whether or not failureCallback ran.
			completionCallback.run();
        } else {
            if (requiresRotation) {
                // Rotate the screenshot to the current orientation
                try {
                    // Draws the native capture into a bitmap of the current size: translate to the
                    // target centre, rotate, then shift by half the native size. For a 1920x1080
                    // target and 1080x1920 source, the source centre (540, 960) lands on (960,
                    // 540).
                    Bitmap ss = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(ss);
                    c.translate(ss.getWidth() / 2, ss.getHeight() / 2);
                    c.rotate(degrees);
                    c.translate(-dims[0] / 2, -dims[1] / 2);
                    c.drawBitmap(screenBitmap, 0, 0, null);
                    if (screenBitmap != null) {
                        Logger.verbose("VideoScreenshot", "mScreenBitmap != null");
                        // The native capture is freed once drawn, and the Canvas is detached
                        // before ss becomes screenBitmap.
                        screenBitmap.recycle();
                        screenBitmap = null;
                    }

                    c.setBitmap(null);
                    screenBitmap = ss;
                } catch (Exception e) {
                    Logger.error("VideoScreenshot", "e: " + e);
                    e.printStackTrace();

                    // Same failure reporting as the null-bitmap branch, except no notification is
                    // posted.
                    toast.showResource(R.string.capture_fail, Toast.LENGTH_SHORT, true);
                    if (DeviceFeatures.isSupportedFeature()) {
                        failureCallback.run();
                    }
                    completionCallback.run();
                    return bRet;
                }

            }

            // Optimizations
            screenBitmap.setHasAlpha(false);
            // setHasAlpha(false) marks the frame opaque so it can be drawn without blending, and
            // prepareToDraw lets the system prepare it before the first draw.
            screenBitmap.prepareToDraw();

            bRet = true;
        }

        return bRet;
    }

    /**
     * Hands the current bitmap, title, position and large-icon height to a new SaveScreenshotTask,
     * with finisher stored in its params.
     */
    void saveScreenshot(final Runnable finisher) {
        Logger.debug("VideoScreenshot", "saveScreenshotInWorkerThread()");
		SaveTaskParams params = new SaveTaskParams();
    
		params.context = context;	
		params.screenBitmap = screenBitmap;
		params.largeIconHeight = largeIconHeight;
		params.callback = finisher;
		params.screenshotTitle = screenshotTitle;
		params.currentPositionMs = currentPositionMs;

		

		// cancel(false) only flags the earlier task; work it is already doing is not interrupted.
		if (saveTask != null)
			saveTask.cancel(false);		
		// 789 is the same value that showCaptureFailNotification uses as its notification id.
		saveTask = new SaveScreenshotTask(context, params, toast, 
											notificationManager,
											789
										).execute(params);	
				 
    }


    /**
     * Maps the display rotation to the Canvas turn that brings a native capture into the current
     * orientation. 90 gives 270, 180 gives 180, 270 gives 90, and anything else gives 0, which
     * means no rotation.
     */
    private float getRotationDegrees(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90:
                return 270f;
            case Surface.ROTATION_180:
                return 180f;
            case Surface.ROTATION_270:
                return 90f;
        }
        return 0f;
    }


    /**
     * Attaches the overlay and replaces any running animation with a new flash-in then drop-out
     * sequence. It then posts LayerSetupRunnable with completionCallback, so that runnable runs
     * after the view has been added.
     */
    private void startShowScreenshot(final Runnable completionCallback, final Runnable failureCallback, final boolean screenshotAllLayer, final boolean screenshotPreview) {

        Logger.debug("VideoScreenshot", "startShowScreenshot()");

        // On the legacy path no bitmap exists yet, so ShowScreenshotRunnable sets the image after
        // it captures.
        if(!DeviceFeatures.usesLegacyLayer()) {
            screenshotView.setImageBitmap(screenBitmap);
        }


    	screenshotLayout.requestFocus();
        // Stop a previous animation.
        if(DeviceFeatures.isAnimatorEnabled()) {
            // end() jumps the old set to its final values and fires its end listeners.
            // removeAllListeners then detaches them from the discarded set.
            if (animatorSet != null) {
				animatorSet.end();				
				animatorSet.removeAllListeners();
            }
        }


    	// A failed addView, such as for a view that is already attached, is only logged, and the
    	// method carries on.
    	try {
    		windowManager.addView(screenshotLayout, layoutParams);
        } catch (Exception e){
            Logger.error("VideoScreenshot", "e: " + e);
            e.printStackTrace();
        }

        // The set is built here but not started. When the whole sequence ends,
        // ScreenshotAnimationEndListener posts the removal.
        if(DeviceFeatures.isAnimatorEnabled()) {
            ValueAnimator flashInAnim = createDropInAnimation();
            ValueAnimator flashOutAnim = createDropOutAnimation(screenshotAllLayer, screenshotPreview);
            animatorSet = new AnimatorSet();
            animatorSet.playSequentially(flashInAnim, flashOutAnim);
            animatorSet.addListener(new ScreenshotAnimationEndListener(this));
        }

        screenshotLayout.post(new LayerSetupRunnable(this, completionCallback));

    }

    /**
     * Duration in ms of the drop-in and of the preview drop-out. The curve fractions are parts of
     * it: 0.30232558 x 430 = 130 ms, 0.60465115 x 430 = 260 ms and 0.8604651 x 430 = 370 ms.
     */
    private static final int MAX_ANIM_DURATION = 430;



    private ValueAnimator createDropInAnimation() {

        Logger.debug("VideoScreenshot", "createScreenshotDropInAnimation()");
        Logger.verbose("VideoScreenshot", "flashPeakDurationPct: " + FLASH_PEAK_DURATION_PCT
                + ", flashDurationPct: " + FLASH_DURATION_PCT);

        // Triangle curve: it rises linearly to 1 at the peak fraction (130 ms) and falls back to 0
        // at the end. For example, x = 0.151 gives about 0.5.
        Interpolator flashAlphaInterpolator = new Interpolator() {
            @Override
            public float getInterpolation(float x) {
                return (x < FLASH_PEAK_DURATION_PCT)
                        ? (x / FLASH_PEAK_DURATION_PCT)
                        : (1f - ((x - FLASH_PEAK_DURATION_PCT) / (1f - FLASH_PEAK_DURATION_PCT)));
            }
        };
        // Holds 0 until 260 ms, then rises linearly to 1. For example, x = 0.8 gives (0.8 - 0.605)
        // / 0.395 ≈ 0.49.
        final Interpolator scaleCurve = new Interpolator() {
            @Override
            public float getInterpolation(float x) {
                return (x < FLASH_DURATION_PCT)
                        ? 0f
                        : (x - FLASH_DURATION_PCT) / (1f - FLASH_DURATION_PCT);
            }
        };

        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(MAX_ANIM_DURATION);
        anim.addListener(new FlashAnimatorListener(this));
		
        anim.addUpdateListener(new FlashAnimatorUpdateListener(this, scaleCurve, flashAlphaInterpolator));
        return anim;
    }

    ImageView flashView;

    /**
     * Fractions of the drop-in duration: the flash peak, and the end of the flash after which
     * scaling starts.
     */
    static final float FLASH_PEAK_DURATION_PCT = 0.30232558f;
    static final float FLASH_DURATION_PCT = 0.60465115f;


    private ValueAnimator createDropOutAnimation(final boolean screenshotAllLayer, final boolean screenshotPreview) {

        Logger.debug("VideoScreenshot", "createScreenshotDropOutAnimation()");

        ValueAnimator anim = ValueAnimator.ofFloat(0f,1f);
        anim.setStartDelay(DROP_OUT_START_DELAY);
        anim.addListener(new HideViewsAnimatorListener(this));

        // Only when both flags hold does the image also slide, over 430 ms with the quadratic
        // ease; otherwise it fades and shrinks in place over 320 ms.
        if(screenshotAllLayer && screenshotPreview){
            Interpolator scaleCurve = new QuadraticEaseOutInterpolator(this);
			// Half of each padded display dimension; finalPos is each half scaled by -0.55. For
			// example, width 1080 and padding 20 give 520 and then 520 x 0.45 - 520 = -286 px.
			float screenWidth = (displayMetrics.widthPixels - (bgPadding * 2)) / 2;
		    float screenHeight = (displayMetrics.heightPixels - (bgPadding * 2)) / 2;
            // Move towards the top left corner while shrinking
			final PointF finalPos = new PointF(screenWidth * 0.45f - screenWidth, screenHeight * 0.45f - screenHeight);
            anim.setDuration(MAX_ANIM_DURATION);
            anim.addUpdateListener(new TranslateUpdateListener(this, scaleCurve, finalPos));
        } else {
            anim.setDuration(320);
            anim.addUpdateListener(new FadeScaleUpdateListener(this));
        }

        return anim;
    }


    /**
     * Posts an auto-cancelling notification whose ticker, title and text are all the app name,
     * under id 789. The caller must pass a non-null nm, which captureScreenBitmap ensures by
     * checking usesNotification().
     */
    static void showCaptureFailNotification(Context context, NotificationManager nm) {
        Resources r = context.getResources();
        Notification n =
                new Notification.Builder(context)
                        .setTicker(r.getString(R.string.app_name))
                        .setContentTitle(r.getString(R.string.app_name))
                        .setContentText(r.getString(R.string.app_name))
                        .setSmallIcon(R.drawable.shortcut_icon_video_modern_theme)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .getNotification();

        nm.notify(789, n);
    }
	

    /**
     * Picks the click source from the value Camera.isRunning returns by reflection. 0, 3 or 4
     * plays through a new MediaPlayer, 1 or 2 plays through CameraSound, and any other value plays
     * nothing.
     */
    final void playCameraSound() {

    	// Stays 0 when canCapture() is false or the lookup fails, so those cases take the
    	// MediaPlayer branch.
    	int result = 0;

        Logger.debug("VideoScreenshot", "playCameraSound()");

        if(DeviceFeatures.canCapture()) {
            try {
                Method isrunning = Camera.class.getMethod("isRunning");
                if (isrunning != null) {
                    result = (Integer)isrunning.invoke(Camera.class);
                }
            } catch (Exception e) {
                Logger.error("VideoScreenshot", "e: " + e);
                e.printStackTrace();
            }
        }


		Logger.verbose("VideoScreenshot", "result: " + result);

		switch (result) {
			// Play the click through a MediaPlayer.
			case 0:
			case 3:
			case 4: {
				createSoundEffect();
			} break;

			// Play the click through CameraSound.
			case 1:
			case 2:
			{
                if(DeviceFeatures.canCapture()) {
                    try {
                        // A null cameraSound throws inside the try and is only logged, so nothing
                        // plays.
                        cameraSound.getClass().getMethod("playSound", new Class[]{int.class}).invoke(cameraSound, 0);
                    } catch (Exception e) {
                        Logger.error("VideoScreenshot", "e: " + e);
                        e.printStackTrace();
                    }
                }
			} break;

			default: {
				// unknown state. play nothing.
			}  break;
		}
    }// end playCameraSound()

    /**
     * The animated case's shutter click, played before the overlay's layer is set up.
     */
    final void prepareScreenshotView() {
        playCameraSound();
    }

    /**
     * Prepares synchronously on the calling thread and plays on the ring stream; errors are only
     * logged. destroySoundEffect releases the player.
     */
    private void createSoundEffect() {

        Logger.debug("VideoScreenshot", "createSoundEffect()  mAudio: " + soundPlayer);

        soundPlayer = new MediaPlayer();
        if (soundPlayer != null) {
            try {
                soundPlayer.setDataSource("/system/media/audio/ui/camera_click.ogg");
                // On the ring stream, the click's loudness follows the ring volume.
                soundPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                soundPlayer.setLooping(false);
                // prepare() blocks the calling thread until the file is ready.
                soundPlayer.prepare();
                soundPlayer.start();
            } catch (Exception e) {
                Log.e("VideoScreenshot", "mAudio start error occured+Exception="+e);
            }
        }
    }

    /**
     * Errors from stop() are only logged; release() runs whether stop() succeeds or not.
     */
    final void destroySoundEffect() {

        Logger.debug("VideoScreenshot", "destroySoundEffect()  mAudio: " + soundPlayer);

        if (soundPlayer != null) {
            try {
                soundPlayer.stop();
            } catch (IllegalStateException ise) {
                Log.e("VideoScreenshot", "destroySoundEffect() ise : " + ise);
            } catch (Exception ex){
                Log.e("VideoScreenshot", "destroySoundEffect() exception : " + ex);
            } finally {
                soundPlayer.release();
            }
        }
    }

    
    /**
     * Shows or hides the overlay and its image parts together. Hiding also hides savingLayout,
     * which exists only on the legacy path.
     */
    final void setScreenshotVisible(boolean visible) {

		if (visible) {
			backgroundView.setVisibility(View.VISIBLE);
			screenshotView.setVisibility(View.VISIBLE);
			frameView.setVisibility(View.VISIBLE);
			screenshotLayout.setVisibility(View.VISIBLE);
		} else {
			backgroundView.setVisibility(View.GONE);
			if(DeviceFeatures.usesLegacyLayer()) {
                savingLayout.setVisibility(View.GONE);
            }
			screenshotView.setVisibility(View.GONE);
			frameView.setVisibility(View.GONE);
			screenshotLayout.setVisibility(View.GONE);
		}
    }
	
    /**
     * removeViewTask runs either on the Handler's next turn or after 800 ms;
     * ScreenshotAnimationEndListener uses the immediate form.
     */
    void executeDelayedRemoveView(boolean isDelayed) {

        Logger.debug("VideoScreenshot", "executeDelayedRemoveView");

		if (handler == null)
			return;
        if (isDelayed) {
            handler.postDelayed(removeViewTask, 800L);
        } else {
            handler.post(removeViewTask);
        }
    }

    /**
     * Queues captureTask, which captures, shows and saves the frame on the Handler's thread; this
     * is the capture step of the legacy path.
     */
    final void executeGetAndSaveScreenBitmap() {

        Logger.debug("VideoScreenshot", "executeGet_N_SaveScreenBitmap");

		if (handler == null)
			return;
		handler.post(captureTask);
	}


    /**
     * Frees the pixels and clears the field, so a second call does nothing.
     */
    void recycleScreenBitmap() {

        Logger.warn("VideoScreenshot", "recycleScreenBitmap()  mScreenBitmap: " + screenBitmap);

		if (screenBitmap != null) {
            Logger.verbose("VideoScreenshot", "mScreenBitmap != null");
			screenBitmap.recycle();
            screenBitmap = null;
		}

    }


}
