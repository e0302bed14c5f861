/*
 * Takes one screenshot through the MediaProjection API. onCreate asks the user for capture
 * consent. An approved result is stored, and saveScreenshotDelayed is posted to run 250 ms later
 * while the activity finishes at once. saveScreenshotDelayed builds a projection from the stored
 * consent, makes sure the save directory exists and starts a virtual display that renders into an
 * ImageReader. ImageAvailableListener saves the first frame as a PNG, posts a notification, alerts
 * the media scanner and then tears down the display, the projection and rotation tracking.
 * OrientationListener rebuilds the display and reader whenever the screen rotation changes during
 * capture.
 */
package com.selnerio.iapps.assistivetouch.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.widget.Toast;

import com.selnerio.iapps.assistivetouch.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.ToastHelper;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenShotActivity extends Activity {

  private MediaProjectionManager projectionManager;
  private MediaProjection mediaProjection;
  private VirtualDisplay virtualDisplay;
  private DisplayMetrics displayMetrics;
  private Display display;
  private int densityDpi;
  /**
   * Together with resultCode, this holds the consent result from onActivityResult;
   * saveScreenshotDelayed does nothing while either one still has its initial value.
   */
  private Intent resultData = null;
  private int resultCode = RESULT_CANCELED;
  /**
   * Set from the display size by startVirtualDisplay and read by ImageAvailableListener to size
   * the bitmap and to crop the saved image.
   */
  private int width;
  private int height;
  /**
   * Only a frame that arrives while this is 0 gets saved; after a save it ends at 1, so later
   * frames are skipped.
   */
  private int imageCount = 0;
  private ImageReader imageReader;
  private String saveDirectory;
  private final String displayName = "screencap";
  /**
   * Starts at 0, the value of Surface.ROTATION_0, and is compared against display.getRotation() to
   * detect a real rotation change.
   */
  private int lastRotation;
  private OrientationListener orientationListener;
  private int displayFlags =
      DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY;
  private NotificationManager notificationManager;
  private static boolean supportsProjection;
  /**
   * Up to two images can be held in the reader at once; acquireLatestImage drops older frames in
   * favour of the newest.
   */
  private static final int MAX_IMAGES = 2;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Resources resources = this.getResources();
    displayMetrics = resources.getDisplayMetrics();
    densityDpi = displayMetrics.densityDpi;
    display = getWindowManager().getDefaultDisplay();

    orientationListener = new OrientationListener(this);

    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      supportsProjection = true;
    } else {
      supportsProjection = false;
    }

    if (supportsProjection) {
      projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
      requestScreenCapturePermission();
    }
  }

  private void createMediaProjection() {
    if (mediaProjection == null) {
      // The projection is built from the stored resultCode and resultData, so it needs a prior
      // RESULT_OK from onActivityResult.
      mediaProjection = projectionManager.getMediaProjection(resultCode, resultData);
    }
  }

  private void requestScreenCapturePermission() {
    Log.i("TEST", "Requesting confirmation");
    // Request code 100 is the value onActivityResult checks to recognise this consent reply.
    startActivityForResult(projectionManager.createScreenCaptureIntent(), 100);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 100) {
      Log.e("TEST", "onActivityResult " + resultCode + " " + (data != null));
      // On denial there is nothing to capture, so any display and projection are released and the
      // activity closes.
      if (resultCode != RESULT_OK) {
        ToastHelper.showToast(this, "Permission Denied", Toast.LENGTH_SHORT);
        releaseVirtualDisplay();
        stopProjection();
        finish();
        return;
      } else {
        resultData = data;
        this.resultCode = resultCode;
        // The Handler is created on the main thread, so saveScreenshotDelayed also runs there, 250
        // ms after consent is granted.
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            saveScreenshotDelayed();
          }
        }, 250);

        // A posted runnable is not cancelled by finish(), so the capture still starts after the
        // activity closes.
        finish();
        Log.e("TEST",
            "onActivityResult " + this.resultCode + " " + (this.resultData != null));
      }
    }
  }

  public void saveScreenshotDelayed() {
    Log.e("TEST", "saveAndExData " + resultCode + " " + (resultData != null));
    // This bails out when no consent has been recorded.
    if (resultCode == RESULT_CANCELED || resultData == null) {
      return;
    }
    // Any older projection is stopped first so that createMediaProjection makes a new one from the
    // current consent.
    if (mediaProjection != null) {
      stopProjection();
    }
    createMediaProjection();

    if (mediaProjection != null) {
      saveDirectory = Environment.getExternalStorageDirectory()
          .getAbsolutePath() + "/Screenshots by Assistive Touch/";
      File path = new File(saveDirectory);
      if (!path.exists()) {
        // If the directory cannot be created, capture is abandoned before any virtual display is
        // started.
        if (!path.mkdirs()) {
          Log.e("TEST", "failed to create file storage directory.");
          releaseVirtualDisplay();
          stopProjection();
          return;
        }
      }

      startVirtualDisplay();

      // Rotation is tracked only on devices whose sensors can report orientation; elsewhere the
      // display keeps its first size.
      if (orientationListener.canDetectOrientation()) {
        orientationListener.enable();
      }
    }
  }

  /**
   * Clearing the listener stops late frames from the old display reaching ImageAvailableListener;
   * the reader is closed with it.
   */
  private void releaseVirtualDisplay() {
    if (virtualDisplay != null) {
      virtualDisplay.release();
      virtualDisplay = null;
      if (imageReader != null) {
        imageReader.setOnImageAvailableListener(null, null);
        imageReader.close();
      }
    }
  }

  /**
   * mediaProjection is reset to null so that createMediaProjection can build a new one later.
   */
  private void stopProjection() {
    if (mediaProjection != null) {
      mediaProjection.stop();
      mediaProjection = null;
    }
  }

  public void startVirtualDisplay() {
    Point size = new Point();
    // getSize returns the current size in pixels for the current rotation, so width and height
    // swap after the device turns.
    display.getSize(size);
    width = size.x;
    height = size.y;
    Log.d("TEST", "Size: " + width + " " + height);
    // With RGBA_8888, each pixel takes 4 bytes in the reader's buffer, which is the layout
    // ImageAvailableListener expects when copying into an ARGB_8888 bitmap.
    imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, MAX_IMAGES);

    // The virtual display mirrors the screen at the device's density onto the reader's surface; no
    // callback or handler is registered for it.
    virtualDisplay =
        mediaProjection.createVirtualDisplay(displayName, width, height, densityDpi, displayFlags,
            imageReader.getSurface(), null, null);

    imageCount = 0;

    // Passing a null handler delivers frame callbacks on the looper of the calling thread.
    imageReader.setOnImageAvailableListener(new ImageAvailableListener(), null);
  }

  class OrientationListener extends OrientationEventListener {

    public OrientationListener(Context context) {
      super(context);
    }

    /**
     * Called for any sensor angle change; the display is rebuilt only when the rotation reported
     * by the display actually differs.
     */
    @Override public void onOrientationChanged(int orientation) {
      synchronized (this) {
        int newRotation = display.getRotation();
        if (newRotation != lastRotation) {
          lastRotation = newRotation;

          // Recreate the virtual display for the new rotation
          try {
            if (virtualDisplay != null) {
              virtualDisplay.release();
            }

            if (imageReader != null) {
              imageReader.setOnImageAvailableListener(null, null);
              imageReader.close();
            }

            // Builds a new reader and display sized for the new rotation; any failure during
            // teardown or rebuild is caught and logged below.
            startVirtualDisplay();
          } catch (Exception e) {
            e.printStackTrace();
          }


        }
      }
    }
  }

  public String getTimestamp() {
    // Hyphens separate every field, so the result can be used directly inside the screenshot file
    // name.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    Calendar calendar = Calendar.getInstance();
    return sdf.format(calendar.getTime());
  }

  private void showNotification(String filePath) {
    // The saved file is decoded again to serve as the notification's large icon and big picture.
    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
    Intent intent = new Intent(Intent.ACTION_VIEW);
    File file = new File(filePath);
    intent.setDataAndType(Uri.fromFile(file), "image/*");
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
    Notification.Builder builder = new Notification.Builder(this);
    builder.setSmallIcon(R.drawable.ic_crop_original_white_24dp);
    builder.setContentTitle("Screenshot captured");
    builder.setContentText("Tab to view screenshot.");
    builder.setLargeIcon(bitmap);
    builder.setContentIntent(pendingIntent);
    builder.setAutoCancel(true);
    Notification.BigPictureStyle style = new Notification.BigPictureStyle(builder);
    style.bigLargeIcon(bitmap);
    style.bigPicture(bitmap);
    style.setBigContentTitle("Screenshot captured");
    // A fixed id of 123 means each new screenshot notification replaces the previous one.
    notificationManager.cancel(123);
    Notification notification = style.build();
    notificationManager.notify(123, notification);
  }

  class ImageAvailableListener implements ImageReader.OnImageAvailableListener {

    @Override public void onImageAvailable(ImageReader imageReader) {
      Log.i("TEST", "in OnImageAvailable");
      FileOutputStream fileOutputStream = null;
      Bitmap bitmap = null;
      Image image = null;
      try {
        // This reads the field rather than the parameter; they are the same reader, because the
        // listener is registered on that field.
        image = ScreenShotActivity.this.imageReader.acquireLatestImage();
        if (image != null) {
          Image.Plane[] planes = image.getPlanes();
          ByteBuffer buffer = planes[0].getBuffer();
          int pixelStride = planes[0].getPixelStride();
          int rowStride = planes[0].getRowStride();
          // Rows can be wider than the visible width. For example, with width 1080, pixelStride 4
          // and rowStride 4352, rowPadding is 4352 - 4320 = 32 bytes, which is 8 extra pixels.
          int rowPadding = rowStride - pixelStride * width;

          // The bitmap is widened by the padding in pixels (1080 + 8 = 1088 in the example) so
          // that copyPixelsFromBuffer matches the buffer's row layout.
          bitmap =
              Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
          bitmap.copyPixelsFromBuffer(buffer);

          if (image != null) {
            image.close();
          }

          // Only the first frame after startVirtualDisplay is written to disk.
          if (imageCount == 0) {
            final String path = saveDirectory + "/" + "Screenshot" + "_" + getTimestamp() + ".png";
            fileOutputStream = new FileOutputStream(path);
            try {
              // Cropping to width x height removes the padding columns that were added for the
              // buffer copy.
              Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
              newBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

              image.close();
              imageCount++;

              showNotification(path);

              // Display, projection and rotation tracking are torn down right after saving, so
              // each consent yields one screenshot.
              releaseVirtualDisplay();

              stopProjection();
              orientationListener.disable();

              // The media scanner broadcast makes the new PNG visible to gallery apps.
              Intent broadCastIntent =
                  new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
              sendBroadcast(broadCastIntent);

              imageCount = 0;
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          // After a save this raises imageCount from 0 to 1, which blocks any later frame from
          // being saved.
          imageCount++;
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // The stream, bitmap and image are released whether saving succeeded or threw.
        if (fileOutputStream != null) {
          try {
            fileOutputStream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        try {
          if (bitmap != null) {
            bitmap.recycle();
          }

          if (image != null) {
            image.close();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}
