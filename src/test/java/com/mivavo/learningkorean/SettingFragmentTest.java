/*
 * Opens the settings page from HomeActivity's menu, waits for SettingFragment and checks three
 * effects. Choosing a language stores its code and switches the category translations ReadDB
 * returns. Choosing a reminder interval stores it in half-hour units and schedules a matching
 * repeating alarm. The notification button opens the system's notification settings for the app.
 * The choice helper finds radio buttons by their label, so the test depends on the shown texts.
 */
package com.mivavo.learningkorean;

import static com.mivavo.learningkorean.TestSupport.context;
import static com.mivavo.learningkorean.TestSupport.waitUntil;
import static com.mivavo.learningkorean.TestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.database.ReadDB;
import com.mivavo.learningkorean.fragment.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import mivavo.lib.common.UtilLanguage;
import mivavo.lib.controler.ReferenceControl;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * Returns the first button in the group whose label equals text, or null when none does, which
     * makes the caller fail with a NullPointerException.
     */
    private RadioButton choice(HomeActivity home, int group, String text) {
        RadioGroup choices = home.findViewById(group);
        for (int i = 0; i < choices.getChildCount(); i++) {
            RadioButton button = (RadioButton) choices.getChildAt(i);
            if (button.getText().toString().equals(text)) return button;
        }
        return null;
    }

    @Test
    public void storesTheLanguageAndTheReminderInterval() throws Exception {
        TestSupport.copyData();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menu_setting).performClick();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof SettingFragment);
        assertEquals(home.getString(R.string.menu_setting), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(choice(home, R.id.rg_language, "English").isChecked());
        assertTrue(choice(home, R.id.rg_interval, "2 hours").isChecked());

        choice(home, R.id.rg_language, "Français").performClick();
        assertEquals("fr", UtilLanguage.getLanguageCode(context()));
        // ReadDB now returns French translations for the categories.
        assertEquals("Salutations", new ReadDB(context()).getListCategory().get(0).getTranslate());

        choice(home, R.id.rg_interval, "4 hours").performClick();
        // 4 hours is stored as 8 half hours.
        assertEquals(8, ReferenceControl.getIntervalHaftHourReminder(context()));
        boolean rescheduled = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(context().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Any scheduled alarm that repeats every 4 hours counts; other alarms the app keeps
            // are ignored.
            rescheduled |= alarm.getIntervalMs() == 4 * AlarmManager.INTERVAL_HOUR;
        }
        assertTrue(rescheduled);

        home.findViewById(R.id.btn_notification).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStartedActivity(home).getAction());
    }
}
