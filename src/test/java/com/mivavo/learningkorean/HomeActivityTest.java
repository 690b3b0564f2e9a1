/*
 * Robolectric tests of HomeActivity. They cover the drawer and toolbar navigation, the intents
 * each drawer entry starts, a fragment swap made just before the screen stops, reminder alarms
 * gated on POST_NOTIFICATIONS, the pro-user screen with its notification prompt, and the app list
 * download. start() builds a fresh activity through its whole start-up. clickMenu clicks an entry
 * and runs the drawer's slide to the end, and clickStarting then polls for the intent that the
 * entry starts. The app-list test serves a real SQLite file from a local HTTP server and waits
 * until DefJalnotiaApp.appList is filled.
 */
package com.mivavo.learningkorean;

import static com.mivavo.learningkorean.TestSupport.context;
import static com.mivavo.learningkorean.TestSupport.idleFor;
import static com.mivavo.learningkorean.TestSupport.nextStartedActivity;
import static com.mivavo.learningkorean.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.fragment.SearchFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;

import mivavo.lib.awabeapp.DefJalnotiaApp;
import mivavo.lib.awabeapp.JalnotiaAppActivity;
import mivavo.lib.controler.ReferenceControl;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity start() {
        // setup() runs create, start, resume and makes the window visible, so each call gives a
        // resumed activity.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private void clickMenu(HomeActivity home, int id) {
        // Clicking an entry also closes the drawer, and settle runs that close to the end.
        home.findViewById(id).performClick();
        settle(home.findViewById(R.id.drawer_layout));
    }

    /** Clicks a drawer entry and waits for the screen it starts after its 300 ms timer. */
    private Intent clickStarting(HomeActivity home, int id) throws InterruptedException {
        clickMenu(home, id);
        // A one-element array because the lambda cannot assign a local variable.
        Intent[] started = new Intent[1];
        // Each read takes the next started intent, so consecutive entries are checked in click
        // order.
        waitUntil(() -> (started[0] = nextStartedActivity(home)) != null);
        return started[0];
    }

    /** Lets the drawer's slide run: it moves on draw, which this host does not do by itself. */
    private void settle(DrawerLayout drawer) {
        // 40 steps of 20 ms cover 800 ms. computeScroll is what moves the drawer one step each
        // time.
        for (int i = 0; i < 40; i++) {
            idleFor(20);
            drawer.computeScroll();
        }
    }

    @Test
    public void toolbarIconAndDrawerEntries() throws Exception {
        HomeActivity home = start();
        // A non-pro launch opens the remove-ads screen 3 times in 10 after 1 s: let that pass.
        idleFor(1600);
        nextStartedActivity(home);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        Toolbar toolbar = home.findViewById(R.id.toolbar);

        // The toolbar's menu icon opens the drawer and closes it again.
        ArrayList<View> icon = new ArrayList<>();
        // Finds the navigation icon by its content description "Menu", so this relies on the
        // English string.
        toolbar.findViewsWithText(icon, "Menu", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        icon.get(0).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Choosing an entry closes the drawer, places SearchFragment under the tag "fragment" and
        // retitles the toolbar.
        clickMenu(home, R.id.menu_search);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof SearchFragment);
        assertEquals(home.getString(R.string.menu_search), toolbar.getTitle().toString());

        // Share wraps an ACTION_SEND that carries app_des in a chooser.
        Intent share = clickStarting(home, R.id.menu_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(home.getString(R.string.app_des), sent.getStringExtra(Intent.EXTRA_TEXT));

        // Rating opens the store page of the app's own package.
        assertEquals("market://details?id=com.jalnotia.zhcom", clickStarting(home, R.id.menu_rating).getDataString());

        Intent mail = clickStarting(home, R.id.menu_mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + home.getString(R.string.email_deverloper), mail.getDataString());

        assertEquals(RemoveAdsActivity.class.getName(), clickStarting(home, R.id.menu_remove_ads).getComponent().getClassName());
        assertEquals(JalnotiaAppActivity.class.getName(), clickStarting(home, R.id.menu_app_jalnotia).getComponent().getClassName());

        // No translator app on this device: the translate icon says so.
        home.findViewById(R.id.img_translate).performClick();
        assertEquals("No translator app is installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMenuChoiceMadeJustBeforeLeavingShowsOnReturn() throws Exception {
        // The menu choice is made and the activity is stopped before the fragment swap lands. The
        // test then waits for the swap while the activity is stopped, and after restart the new
        // fragment must be resumed.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.menu_search).performClick();
        controller.pause().stop();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof SearchFragment);
        controller.start().resume();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment").isResumed());
    }

    @Test
    public void remindersAreScheduledOnlyWhenNotificationsAreAllowed() {
        AlarmManager alarms = context().getSystemService(AlarmManager.class);
        start();
        // Without POST_NOTIFICATIONS the first launch schedules nothing.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        start();
        // The alarm list is shared across both launches, so both alarms come from the second
        // launch, made after the grant.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void proUserGetsNoRemoveAdsEntryAndIsAskedForNotifications() {
        ReferenceControl.setProActive(context(), true);
        HomeActivity home = start();
        // A pro user has no remove-ads entry.
        assertEquals(View.GONE, home.findViewById(R.id.menu_remove_ads).getVisibility());

        // After 1600 ms the notification dialog is up, and its OK opens the app's notification
        // settings page.
        idleFor(1600);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStartedActivity(home).getAction());
    }

    @Test
    public void startDownloadsTheMakersAppList() throws Exception {
        // Builds a one-row apps table in a real SQLite file. Its bytes are served as the body of
        // the download.
        File db = new File(context().getCacheDir(), "served.db");
        // Closing the database before reading the file makes sure the row is written to disk.
        try (SQLiteDatabase served = SQLiteDatabase.openOrCreateDatabase(db, null)) {
            served.execSQL("CREATE TABLE apps(package_name TEXT, name TEXT, description TEXT)");
            served.execSQL("INSERT INTO apps VALUES('com.example.words', 'Words', 'Learn words')");
        }
        byte[] body = Files.readAllBytes(db.toPath());
        // Host, port 18380 and the path below must match the address the app downloads its list
        // from.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 18380), 0);
        server.createContext("/jalnotia/app_list.db", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // Cleared first, so waitUntil can only succeed on the list this launch downloads.
            DefJalnotiaApp.appList = null;
            start();
            waitUntil(() -> DefJalnotiaApp.appList != null);
            assertEquals(1, DefJalnotiaApp.appList.size());
            assertEquals("com.example.words", DefJalnotiaApp.appList.get(0).getStrpackage());
        } finally {
            // The server is stopped even when an assertion fails, so the port is free for later
            // runs.
            server.stop(0);
        }
    }
}
