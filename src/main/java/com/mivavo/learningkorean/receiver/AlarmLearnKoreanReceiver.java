/*
 * Posts a notification built from the learn-reminder title and text strings, which opens
 * SplashActivity when tapped. It passes 1 as the number, where the favourite reminder passes 2.
 */
package com.mivavo.learningkorean.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.SplashActivity;
import com.mivavo.learningkorean.common.Util;

/**
 * The daily reminder to learn; it opens the app at its start.
 */
public class AlarmLearnKoreanReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Util.showNotification(context, 1, context.getString(R.string.notify_learn_title),
                context.getString(R.string.notify_learn_text), new Intent(context, SplashActivity.class));
    }
}
