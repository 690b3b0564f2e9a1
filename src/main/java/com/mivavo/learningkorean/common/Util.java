/*
 * Static helpers shared across the app: locating the phrase database on storage, tinting the
 * status bar, decoding shifted strings, copying files, formatting times, looking up drawables and
 * scheduling two repeating reminder alarms. They also draw random numbers with exclusions, open
 * the dictionary and post reminder notifications. random is the base for both getRandomIndex
 * overloads and for the ad chances in BaseActivity.
 */
package com.mivavo.learningkorean.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.receiver.AlarmLearnKoreanReceiver;
import com.mivavo.learningkorean.receiver.AlarmReceiver;
import com.mivavo.learningkorean.translate.DictionaryActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilMyToast;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.controler.ReferenceControl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Util {
    /**
     * One channel id for every notification that showNotification posts.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "reminder";

    public static String getDatabasePath(Context context) {
        // requires at least 5 MB of free space
        File dir = UtilStorage.getStorageDirByMinFreeSpace(context,
                Def.SDCARD_FOLDER, 5242880L, true);
        // Returns null when no storage dir has the free space, or when the database file is not
        // there; callers must handle both.
        if (dir == null) {
            return  null;
        }
        File dirData = new File(dir, Def.SDCARD_DATA_FOLDER + File.separator + Def.SDCARD_DB_NEW);
        if (!dirData.exists()) {
            return null;
        }
        return dirData.getAbsolutePath();
    }

    public static void changeSystemStatusBar(int color, Activity act) {

        Window window = act.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(winParams);

        SystemBarTintManager tintManager = new SystemBarTintManager(act);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        // color is a resource id passed to setStatusBarTintResource, not a colour value.
        tintManager.setStatusBarTintResource(color);
    }

    public static String decryption(String data, int position) {
        String rs = "";
        if (data == null || data.equals("")) {
            return rs;
        }
        // Only the last digit of position counts, so the shift is 49 to 58: position 12 gives 2
        // and a shift of 51. A negative position gives a smaller shift, since % keeps the sign.
        position = position % 10;
        int num = 49 + position;
        char c[] = data.toCharArray();
        for (char ch : c) {
            int a = ch - num;
            // A shifted code of 64 becomes 32; every other character is simply lowered by the
            // shift.
            if (a == 64) {
                a = 32;
            }
            rs += Character.toString((char) a);
        }
        return rs;
    }

    public static void copyFile(File oldLocation, File newLocation)
            throws IOException {

        // A missing source or a null argument fails before any stream is opened.
        if (newLocation == null || oldLocation == null || !oldLocation.exists()) {
            throw new IOException(
                    "Old location does not exist when transferring "
                            + oldLocation + " to "
                            + newLocation);
        }

        if (!newLocation.exists()) {
            newLocation.createNewFile();
        }

        BufferedInputStream reader = new BufferedInputStream(
                new FileInputStream(oldLocation));
        // false opens for overwrite, so an existing target is truncated rather than appended to.
        BufferedOutputStream writer = new BufferedOutputStream(
                new FileOutputStream(newLocation, false));
        try {
            byte[] buff = new byte[8192];
            int numChars;
            while ((numChars = reader.read(buff, 0, buff.length)) != -1) {
                writer.write(buff, 0, numChars);
            }
        } catch (IOException ex) {
            // A read or write failure is rethrown with a message naming both paths.
            throw new IOException("IOException when transferring "
                    + oldLocation.getPath() + " to " + newLocation.getPath());
        } finally {
            try {
                // An error while closing the source is ignored: the copy is already written.
                reader.close();
            } catch (IOException ex) {
                // do nothing
            }
            // The writer's last flush happens on close, so its failure reaches the caller.
            writer.close();
        }
    }

    public static String toMinuteString(int duration) {
        // Minutes and seconds, each zero-padded to two digits: 125 gives 02:05 and 3600 gives
        // 60:00.
        return String.format("%02d", duration / 60) + ":" + String.format("%02d", duration % 60);
    }

    public static int getImageId(Context context, String name) {
        // Returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static void setAlarmLearnDaily(Context context, int num) {
        Intent intent = new Intent(context, AlarmLearnKoreanReceiver.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The pending intent matches by receiver and request code 0, so cancel removes any earlier
        // alarm set here before the new one replaces it.
        alarm.cancel(pendingIntent);
        // Fires first num days from now, then every num days: num 2 starts in two days and repeats
        // every 48 hours.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + (num * AlarmManager.INTERVAL_DAY), AlarmManager.INTERVAL_DAY * num,
                pendingIntent);
    }

    public static void setAlarmLearnWordFav(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pendingIntent);
        // The stored value counts half hours: 3 gives 3 * 3,600,000 / 2 = 5,400,000 ms, so the
        // first alarm fires in 90 minutes and repeats every 90.
        int halfHours = ReferenceControl.getIntervalHaftHourReminder(context);
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (halfHours * AlarmManager
                .INTERVAL_HOUR / 2), AlarmManager.INTERVAL_HOUR / 2 * halfHours, pendingIntent);
    }

    public static int random(int startNum, int endNum) {
        // Discards from 0 to 99 draws, set by the current millisecond, before the one that is
        // used.
        for (int i = 0; i < System.currentTimeMillis() % 100; i++) {
            Math.random();
        }
        // Scales to the inclusive range: random(0, 9) gives 0 to 9, each about one time in ten.
        int x = (int) (Math.random() * ((endNum - startNum) + 1) + startNum);
        // The clamps keep x inside the bounds; for random(5, 3) both apply in turn and the result
        // is 5.
        if (x > endNum) {
            x = endNum;
        }
        if (x < startNum) {
            x = startNum;
        }
        return x;
    }

    public static int getRandomIndex(int exceptIndex, int startNum, int endNum) {
        int index = random(startNum, endNum);
        // Draws again while the draw is exceptIndex. A range of one value has no other, so its
        // draw is returned as it is.
        while (index == exceptIndex && endNum > startNum) {
            index = random(startNum, endNum);
        }
        return index;
    }

    public static int getRandomIndex(int exceptIndex1, int exceptIndex2, int startNum, int endNum) {
        int index = random(startNum, endNum);
        // Draws again while the draw is an excluded value. When the range holds no value outside
        // the excluded ones, the draw is returned as it is.
        int left = endNum - startNum + 1 - (exceptIndex1 >= startNum && exceptIndex1 <= endNum ? 1 : 0)
                - (exceptIndex2 != exceptIndex1 && exceptIndex2 >= startNum && exceptIndex2 <= endNum ? 1 : 0);
        // left counts the range values that are not excluded. For 0 to 3 excluding 1 and 2 it is
        // 2; for 0 to 1 excluding both it is 0, and the first draw is returned.
        while (left > 0 && (index == exceptIndex1 || index == exceptIndex2)) {
            index = random(startNum, endNum);
        }
        return index;
    }

    public static String getPrimaryKey(String key1, String key2) {
        return key1 + "|" + key2;
    }

    public static void translate(Activity activity, String trans, String fromLanguage) {
        // Offline, only a toast is shown and nothing opens.
        if (!UtilFunction.isOnline(activity)) {
            UtilMyToast.showMyMessage(activity, activity.getString(R.string.no_internet_connect_translate));
        } else {
            Intent intent = new Intent(activity, DictionaryActivity.class);
            intent.putExtra(Def.EXTRA_WORD_TRANSLATE, trans);
            intent.putExtra(Def.EXTRA_FROM_TRANSLATE, fromLanguage);
            // The target language is the code that UtilLanguage.getLanguageCode returns for this
            // activity.
            intent.putExtra(Def.EXTRA_TO_TRANSLATE, UtilLanguage.getLanguageCode(activity));
            activity.startActivity(intent);
            activity.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
        }
    }

    public static String getDatabaseName() {
        return Def.SDCARD_DB_NEW;
    }

    /**
     * Posts a reminder that opens intent when tapped.
     */
    public static void showNotification(Context context, int id, String title, String text, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on each call; creating a channel with an existing id does not add a second
            // channel.
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NEW_TASK lets the activity start from outside an activity context; CLEAR_TOP closes
        // screens above an existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // id is both the request code and the notification id, so posting again with the same id
        // replaces the earlier notification and, through UPDATE_CURRENT, its intent extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(id, new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
