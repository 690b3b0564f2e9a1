package com.mivavo.learningkorean;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.database.ReadDB;
import com.mivavo.learningkorean.entry.GeneralEntry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mivavo.lib.common.UtilStorage;

/** Shared steps of the tests. */
final class TestSupport {

    private TestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Waits for work on real threads (AsyncTask, downloads), running the main looper meanwhile. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Intent nextStartedActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Copies the bundled data into storage, as the launcher does. */
    static void copyData() {
        UtilStorage.copyFileOrDir(context().getAssets(), context(), Def.SDCARD_DATA_FOLDER,
                UtilStorage.getStorageDirByMinFreeSpace(context(), Def.SDCARD_FOLDER, 0, true).getAbsolutePath());
    }

    static ArrayList<GeneralEntry> phrases(int categoryId) {
        copyData();
        return new ReadDB(context()).getListPharse(categoryId);
    }

    /** Whether the sound player that a screen part keeps in its field mp has been released. */
    static boolean playerReleased(Object owner) throws Exception {
        Field field = owner.getClass().getDeclaredField("mp");
        field.setAccessible(true);
        return shadowOf((MediaPlayer) field.get(owner)).getState() == ShadowMediaPlayer.State.END;
    }

    /** Lets the shadow player play any source for 200 ms, and records the sources played. */
    static List<DataSource> playable() {
        List<DataSource> sources = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        return sources;
    }
}
