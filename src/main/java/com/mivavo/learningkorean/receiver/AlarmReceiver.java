package com.mivavo.learningkorean.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivavo.learningkorean.HomeActivity;
import com.mivavo.learningkorean.common.DefMessage;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;

/**
 * The favourite-phrase reminder: the reminded phrase with the lowest star, opened in the
 * favourites list.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GeneralEntry entry = new BookMarkDB(context).getRemindEntry();
        if (entry == null) {
            return;
        }
        Intent open = new Intent(context, HomeActivity.class);
        // getRemindEntry is the first of getAllRemindEntry, which FavoriteFragment lists.
        open.putExtra(DefMessage.EXTRA_PHRASE_ENTRY_POS, 0);
        Util.showNotification(context, 2, entry.getTitle(), entry.getPinyin() + " - " + entry.getTranslate(), open);
    }
}
