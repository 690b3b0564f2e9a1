/*
 * Calls the two alarm receivers' onReceive directly and reads what they post through Robolectric's
 * NotificationManager shadow. AlarmReceiver picks one bookmarked phrase marked for reminders and
 * posts it with a tap intent that opens HomeActivity at that phrase's position. The first test
 * follows that intent into the FavoriteFragment list to check the highlighted row, playback and
 * removal. The other tests show that nothing is posted without a reminded phrase, and that
 * AlarmLearnKoreanReceiver posts the daily message opening SplashActivity.
 */
package com.mivavo.learningkorean;

import static com.mivavo.learningkorean.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.common.DefMessage;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.fragment.FavoriteFragment;
import com.mivavo.learningkorean.receiver.AlarmLearnKoreanReceiver;
import com.mivavo.learningkorean.receiver.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * JUnit makes a new instance per test and Robolectric a fresh application, so this manager
     * starts each test with no notifications.
     */
    private final NotificationManager notifications = context().getSystemService(NotificationManager.class);

    private Intent openedBy(Notification notification) {
        // Returns the intent the notification's PendingIntent was built from, so its target and
        // extras can be checked without firing it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void favouriteReminderOpensTheFavouritesAtThatPhrase() {
        List<DataSource> played = TestSupport.playable();
        ArrayList<GeneralEntry> phrases = TestSupport.phrases(1);
        BookMarkDB db = new BookMarkDB(context());
        // Entry 0 is reminded with 2 stars, entry 3 is reminded with the star it came with, and
        // entry 1 is bookmarked without a reminder.
        phrases.get(0).setStar(2);
        phrases.get(0).setRemind(true);
        db.addBookmarkEntry(phrases.get(0));
        phrases.get(3).setRemind(true);
        db.addBookmarkEntry(phrases.get(3));
        db.addBookmarkEntry(phrases.get(1));

        new AlarmReceiver().onReceive(context(), new Intent());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The reminded phrase with the lowest star.
        assertEquals("谢谢", shadowOf(notification).getContentTitle().toString());
        assertEquals("Xièxie - Thank you", shadowOf(notification).getContentText().toString());
        Intent open = openedBy(notification);
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        // The extra gives the phrase's row in the favourites list.
        assertEquals(0, open.getIntExtra(DefMessage.EXTRA_PHRASE_ENTRY_POS, -1));

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, open).setup();
        FavoriteFragment favorites = (FavoriteFragment) controller.get().getSupportFragmentManager().findFragmentByTag("fragment");
        ListView list = favorites.getView().findViewById(R.id.listphrase);
        // The list holds the two reminded phrases, not the third bookmark, and the notified phrase
        // at row 0 is tinted with the colour checked next.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(0xFFFFF3C4, ((ColorDrawable) list.getAdapter().getView(0, null, list).getBackground()).getColor());
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_play).performClick();
        // Exactly one played source shows that only the row's play button played a sound, not the
        // opening of the screen.
        assertEquals(1, played.size());

        // A phrase taken off the favourites is gone when the list shows again.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_fav).performClick();
        // Pausing and resuming makes the fragment show the list again from the database, and the
        // list view is looked up afresh after it.
        controller.pause().resume();
        list = favorites.getView().findViewById(R.id.listphrase);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("你好", ((GeneralEntry) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void withNoRemindedPhraseNothingIsPosted() {
        // This phrase is bookmarked without the remind flag, so there is no candidate.
        new BookMarkDB(context()).addBookmarkEntry(TestSupport.phrases(1).get(0));
        new AlarmReceiver().onReceive(context(), new Intent());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void dailyReminderOpensTheApp() {
        new AlarmLearnKoreanReceiver().onReceive(context(), new Intent());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(context().getString(R.string.notify_learn_title), shadowOf(notification).getContentTitle().toString());
        assertEquals(SplashActivity.class.getName(), openedBy(notification).getComponent().getClassName());
        // The small icon must be the app's own notification drawable.
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
    }
}
