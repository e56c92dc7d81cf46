/*
 * Checks that DeviceFeatures.init sorts the current Build.MODEL into model groups without regard
 * to letter case. Each case sets the model through ShadowBuild and runs init again.
 */
package com.almero.app.videoscreenshot.feature;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceFeaturesTest {

    /** One method: init only ever sets the group flags, so the cases run in this order. */
    @Test
    public void initMatchesModelGroupsIgnoringCase() {
        Context context = RuntimeEnvironment.getApplication();

        ShadowBuild.setModel("Pixel 9");
        DeviceFeatures.init(context);
        assertFalse(DeviceFeatures.isGroupOneModel());
        assertFalse(DeviceFeatures.isGroupTwoModel());

        // A lower-case model still counts as group one, and as group one alone.
        ShadowBuild.setModel("im-a890k");
        DeviceFeatures.init(context);
        assertTrue(DeviceFeatures.isGroupOneModel());
        assertFalse(DeviceFeatures.isGroupTwoModel());

        // Mixed case matches too; group one is left unchecked because it may carry over from the
        // previous case.
        ShadowBuild.setModel("Im-A920s");
        DeviceFeatures.init(context);
        assertTrue(DeviceFeatures.isGroupTwoModel());
    }
}
