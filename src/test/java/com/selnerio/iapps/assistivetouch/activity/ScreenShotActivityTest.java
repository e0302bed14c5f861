/*
 * Drives the screenshot activity from its consent request through saving one frame. consentAsked
 * records the consent intent, and each test replies to it. A proxy projection records the calls
 * the activity makes on it. After consent the test posts a frame on the activity's ImageReader
 * surface. The FramePlanes shadow supplies that frame's pixels with padded rows, so the saved
 * bitmap shows whether the padding was cropped. The compatibility override set in setUp is removed
 * in tearDown.
 */
package com.selnerio.iapps.assistivetouch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.compat.Compatibility;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.OrientationEventListener;
import android.view.Surface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Collections;

/**
 * Robolectric has no screen to mirror: the consent result carries a fake projection token, the
 * frame is posted on the ImageReader's surface by the test, and its pixels (grey rows padded by 8
 * blank pixels, as on devices) come from FramePlanes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShotActivityTest.FramePlanes.class)
public class ScreenShotActivityTest {

    /**
     * The class is hidden from the public SDK, so it is matched by name.
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class FramePlanes extends ShadowImageReader.ShadowSurfaceImage {
        @Implementation
        protected Image.Plane[] getPlanes() {
            // Each row carries 32 extra bytes, i.e. 8 pixels at 4 bytes each; a width of 100 gives
            // a stride of 432.
            final int rowStride = getWidth() * 4 + 32;
            final ByteBuffer pixels = ByteBuffer.allocate(rowStride * getHeight());
            for (int row = 0; row < getHeight(); row++) {
                for (int x = 0; x < getWidth() * 4; x++) {
                    // Every pixel byte is 0xC0 except the alpha byte (index 3 of each pixel),
                    // which is 0xFF, giving opaque grey; padding bytes stay 0.
                    pixels.put(row * rowStride + x, (byte) (x % 4 == 3 ? 0xFF : 0xC0));
                }
            }
            // Only the stride, pixel stride and buffer are supplied, which is all that is needed
            // to read the pixels back.
            return new Image.Plane[] {new Image.Plane() {
                public int getRowStride() { return rowStride; }
                public int getPixelStride() { return 4; }
                public ByteBuffer getBuffer() { return pixels; }
            }};
        }
    }

    /**
     * Set by consentAsked; receiveResult needs this same intent to route the reply to the
     * activity's pending request.
     */
    private Intent consentRequest;

    @Before
    public void setUp() {
        // The app targets API 25, where a projection needs no callback (Robolectric enables it).
        Compatibility.setOverrides(new Compatibility.ChangeConfig(
                Collections.emptySet(), Collections.singleton(269849258L)));
    }

    @After
    public void tearDown() {
        // Removes the override so later tests run with the default change settings.
        Compatibility.clearOverrides();
    }

    /** On consent one frame, cropped to the screen, is saved and announced; the projection stops. */
    @Test
    public void consentSavesOneFrameAndNotifies() {
        // Accumulates the method names called on the proxy, each followed by a space.
        final StringBuilder calls = new StringBuilder();
        final Binder token = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(
                IMediaProjection.class.getClassLoader(), new Class<?>[] {IMediaProjection.class},
                (proxy, method, args) -> {
                    calls.append(method.getName()).append(' ');
                    // asBinder returns the token and every other call returns null.
                    return method.getName().equals("asBinder") ? token : null;
                });
        // Registering the proxy on the token lets a local lookup of the token find the proxy under
        // that descriptor.
        token.attachInterface(projection, "android.media.projection.IMediaProjection");
        Bundle consent = new Bundle();
        consent.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);

        // Gives the activity's orientation listener an accelerometer to enable on.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ScreenShotActivity activity = consentAsked();
        shadowOf(activity).receiveResult(consentRequest, Activity.RESULT_OK, new Intent().putExtras(consent));
        // The activity finishes as soon as consent arrives, before the frame is captured.
        assertTrue(activity.isFinishing());
        // Advances the clock 250 ms so the capture started after consent is in place before its
        // fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        OrientationEventListener rotation = ReflectionHelpers.getField(activity, "orientationListener");
        assertTrue(ReflectionHelpers.<Boolean>getField(rotation, "mEnabled"));
        ImageReader reader = ReflectionHelpers.getField(activity, "imageReader");
        Surface surface = reader.getSurface();
        // Posting an empty canvas puts one frame on the reader, and the idle that follows delivers
        // it.
        surface.unlockCanvasAndPost(surface.lockCanvas(null));
        shadowOf(Looper.getMainLooper()).idle();

        File[] saved = new File(Environment.getExternalStorageDirectory(),
                "Screenshots by Assistive Touch").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Screenshot_[-0-9]+\\.png"));
        Bitmap frame = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved size matching the reader shows that the 8-pixel row padding was cropped away.
        assertEquals(reader.getWidth(), frame.getWidth());
        assertEquals(reader.getHeight(), frame.getHeight());
        for (int x = 0; x < frame.getWidth(); x++) {
            // If the padding were not skipped, later rows would be shifted and the bottom row
            // would pick up blank bytes, differing from pixel (0, 0).
            assertEquals(frame.getPixel(0, 0), frame.getPixel(x, frame.getHeight() - 1));
        }
        Notification shown = shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(NotificationManager.class)).getNotification(123);
        assertEquals("Screenshot captured", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // Exactly start then stop reached the projection, in that order, and nothing else.
        assertEquals("start stop ", calls.toString());
        assertNull(ReflectionHelpers.getField(activity, "virtualDisplay"));
        assertFalse(ReflectionHelpers.<Boolean>getField(rotation, "mEnabled"));
    }

    /** Refused consent says "Permission Denied" and closes. */
    @Test
    public void refusalSaysPermissionDenied() {
        ScreenShotActivity activity = consentAsked();
        shadowOf(activity).receiveResult(consentRequest, Activity.RESULT_CANCELED, null);

        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    private ScreenShotActivity consentAsked() {
        ScreenShotActivity activity = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The result is delivered for request code 100, the code the activity asks with.
        assertEquals(100, asked.requestCode);
        assertEquals("com.android.systemui/.mediaprojection.permission.MediaProjectionPermissionActivity",
                asked.intent.getComponent().flattenToShortString());
        consentRequest = asked.intent;
        return activity;
    }
}
