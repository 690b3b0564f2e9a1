/*
 * Builds the settings screen: it inflates the layout, renames the host activity's toolbar, and
 * fills two radio groups through addChoices. One group sets the translation language and the other
 * sets the favourite-reminder interval. Each group checks the stored value when built and writes
 * the user's choice back on click, and a new interval also re-arms the favourite alarm when
 * notifications are allowed. A button opens the system notification settings through HomeActivity.
 */
package com.mivavo.learningkorean.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.HomeActivity;
import com.mivavo.learningkorean.common.Util;

import mivavo.lib.common.UtilLanguage;
import mivavo.lib.controler.ReferenceControl;

import java.util.Arrays;
import java.util.function.IntConsumer;

/**
 * The translation language, the favourite-reminder interval and the notification settings.
 */
public class SettingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View fragment = inflater.inflate(R.layout.fragment_setting, container, false);
        // The toolbar is in the host activity's layout, not in this fragment's, so getActivity()
        // must be attached here.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_setting));
        // Captured for the click lambdas below, which run long after onCreateView returns.
        final Context context = getActivity();

        // The codes are the phrase database's translation columns, which ReadDB reads.
        final String[] codes = getResources().getStringArray(R.array.language_codes);
        // language_names and language_codes must be parallel arrays of equal length, because the
        // index picked in names is used in codes. If the stored code is not in codes, indexOf
        // gives -1 and no button starts checked.
        addChoices(fragment.findViewById(R.id.rg_language), getResources().getStringArray(R.array.language_names),
                Arrays.asList(codes).indexOf(UtilLanguage.getLanguageCode(context)),
                i -> UtilLanguage.setLanguageCode(context, codes[i]));

        // reminder_intervals must line up index by index with reminder_interval_names.
        final int[] intervals = getResources().getIntArray(R.array.reminder_intervals);
        int stored = ReferenceControl.getIntervalHaftHourReminder(context);
        // -1 means the stored interval is not offered, and then no button is checked.
        int current = -1;
        for (int i = 0; i < intervals.length; i++) {
            // The loop does not break, so on duplicate values the last match wins. For example,
            // intervals {30, 60, 60} with stored 60 gives current 2.
            if (intervals[i] == stored) current = i;
        }
        addChoices(fragment.findViewById(R.id.rg_interval), getResources().getStringArray(R.array.reminder_interval_names),
                current, i -> {
                    // The new interval is saved even without notification permission, so it takes
                    // effect once the alarm is next set.
                    ReferenceControl.setIntervalHaftHourReminder(context, intervals[i]);
                    // As HomeActivity: alarms are set only when notifications are allowed.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                            == PackageManager.PERMISSION_GRANTED) {
                        Util.setAlarmLearnWordFav(context);
                    }
                });

        // getActivity() is read at click time, not when the listener is built.
        fragment.findViewById(R.id.btn_notification).setOnClickListener(v ->
                HomeActivity.openNotificationSettings(getActivity()));
        return fragment;
    }

    /**
     * Appends one RadioButton per name and checks the one at index checked, so -1 or an index past
     * the end checks none. onChoose receives the position in names, not a view id. The callback is
     * a click listener, so setChecked while building does not fire it and nothing is written back
     * at build time.
     */
    private void addChoices(RadioGroup group, String[] names, int checked, IntConsumer onChoose) {
        for (int i = 0; i < names.length; i++) {
            RadioButton button = new RadioButton(getActivity());
            button.setText(names[i]);
            // A final copy of i, because the lambda cannot capture the changing loop variable.
            final int index = i;
            button.setOnClickListener(v -> onChoose.accept(index));
            group.addView(button);
            button.setChecked(i == checked);
        }
    }
}
