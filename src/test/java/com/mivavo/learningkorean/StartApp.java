/*
 * Runs the launch path under Robolectric with native graphics, so the home screen can be drawn
 * into a real bitmap. The splash activity's next started intent is awaited and used to build
 * HomeActivity, and then the category list is awaited. Each category's title and translation is
 * printed, and the window's decor view is drawn into an ARGB bitmap and written out as a PNG.
 */
package com.mivavo.learningkorean;

import static com.mivavo.learningkorean.TestSupport.nextStartedActivity;
import static com.mivavo.learningkorean.TestSupport.waitUntil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.entry.GeneralEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): starts the launcher as Android would, lets it copy the bundled data
 * and open HomeActivity, prints the categories the home screen shows and saves target/home.png.
 * Surefire's plain run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent it found; waitUntil repeats the check
        // until the splash has started something.
        waitUntil(() -> (next[0] = nextStartedActivity(splash)) != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        ListView list = home.findViewById(R.id.listcategory);
        waitUntil(() -> list.getAdapter() != null);
        // Lets 600 ms of posted work run so the list is filled and laid out before it is read and
        // drawn.
        TestSupport.idleFor(600);

        System.out.println("Categories on the home screen:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            GeneralEntry entry = (GeneralEntry) list.getAdapter().getItem(i);
            System.out.println("  " + entry.getTitle() + " - " + entry.getTranslate());
        }
        View root = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and try-with-resources closes the stream
        // even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen saved to target/home.png");
    }
}
