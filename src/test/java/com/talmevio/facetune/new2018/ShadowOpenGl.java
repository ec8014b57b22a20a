/*
 * A Robolectric shadow of ActivityManager whose device configuration always reports the same fixed
 * GL ES version, whatever device Robolectric emulates.
 */
package com.talmevio.facetune.new2018;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Reports OpenGL ES 2.0, without which GPUImageView refuses to inflate. GL itself still does not
 * render under Robolectric.
 */
@Implements(ActivityManager.class)
public class ShadowOpenGl extends ShadowActivityManager {

    @Implementation
    @Override
    protected ConfigurationInfo getDeviceConfigurationInfo() {
        ConfigurationInfo info = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower,
        // so 0x20000 reads as 2.0.
        info.reqGlEsVersion = 0x20000;
        return info;
    }
}
