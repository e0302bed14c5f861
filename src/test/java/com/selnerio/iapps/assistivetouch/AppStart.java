package com.selnerio.iapps.assistivetouch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import catalog.CatalogServer;

/**
 * The app's start under Robolectric (README: the start command): the application is created from
 * the manifest, then the launcher activity; the first screen is saved as target/start-screen.png
 * and the texts it shows are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before the activity, so the catalog task has something to load.
        CatalogServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest's launch intent, so the run follows whichever activity
        // the app starts with.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The catalog grid fills in from a background task and Picasso loads its icons.
        // Picasso hands finished icons over after a 200 ms batch delay and fades them in, both
        // timed on the paused looper clock, so the clock is moved on while waiting for every icon.
        GridView grid = activity.findViewById(R.id.adGrid);
        // At most 100 rounds, about 10 s of real sleep and 25 s of looper time. The screenshot is
        // taken even if the icons never show.
        for (int i = 0; i < 100 && !iconsShown(grid); i++) {
            // The real sleep lets Picasso's own threads work, and the idle then runs what they
            // posted to the main looper.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // Lets the last icons' fade-in finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        View root = activity.getWindow().getDecorView();
        // setup() has run layout, which gives the decor view its size. A zero size would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + launcher.getName() + "; screenshot: " + out.getAbsolutePath());
        printTexts(root);
    }

    /** True once the grid has items and each shown item's icon is set. */
    private static boolean iconsShown(GridView grid) {
        // An empty grid counts as not loaded, so the wait cannot end before the catalog arrives.
        if (grid.getChildCount() == 0) {
            return false;
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.grid_image)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    private static void printTexts(View view) {
        // Hidden subtrees, whether INVISIBLE or GONE, are skipped, so only texts on screen are
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
