/*
 * Runs RecorderActivity through two record cycles under Robolectric, with the audio-recording
 * permission granted. Opening plays the phrase's own sound. Record starts a countdown and then
 * recording with a Stop button; Stop swaps Stop for Listen, and Listen plays the file saved in the
 * app's cache record folder. The list that TestSupport.playable returns collects each data source
 * handed to a player, which is how the sounds are checked.
 */
package com.mivavo.learningkorean;

import static com.mivavo.learningkorean.TestSupport.context;
import static com.mivavo.learningkorean.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.common.Def;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import mivavo.lib.common.UtilStorage;

@RunWith(RobolectricTestRunner.class)
public class RecorderActivityTest {

    @Test
    public void recordsAfterTheCountdownThenStopsAndPlaysTheRecording() throws Exception {
        List<DataSource> played = TestSupport.playable();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(context(), RecorderActivity.class);
        intent.putExtra("EXTRA_PHRASE_LIST_DATA", TestSupport.phrases(2));
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class, intent).setup().get();
        idleFor(500);
        // The phrase's own sound plays as it opens.
        assertEquals(1, played.size());
        // Listen stays hidden until something has been recorded.
        assertEquals(View.GONE, activity.findViewById(R.id.ln_btn_listen).getVisibility());

        activity.findViewById(R.id.ln_btn_record).performClick();
        idleFor(1000);
        // One second after the click the countdown label reads 2.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_record)).getText().toString());
        // After 3.1 s in all, the countdown has ended and the label shows the recording text.
        idleFor(2100);
        assertEquals(activity.getString(R.string.btn_recording), ((TextView) activity.findViewById(R.id.tv_record)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ln_btn_stop).getVisibility());

        activity.findViewById(R.id.ln_btn_stop).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ln_btn_stop).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ln_btn_listen).getVisibility());

        // This host's recorder writes no sound: the test puts the device's file in its place.
        File recording = new File(UtilStorage.getCacheFile(context(), Def.SDCARD_FOLDER, Def.SDCARD_RECORD_FOLDER_NAME), "一.mp3");
        // Three bytes are enough for a file to exist at the path the activity plays.
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        activity.findViewById(R.id.ln_btn_listen).performClick();
        assertTrue(played.contains(DataSource.toDataSource(recording.getAbsolutePath())));

        // The next recording gets its full nine seconds: the stopped one's time limit is gone.
        activity.findViewById(R.id.ln_btn_record).performClick();
        // Counting from the first Record click, the stopped session's limit would fall near 3.1 +
        // 9 = 12.1 s. This wait ends near 12.2 s, past that point but before the new recording's
        // own limit, so Stop must still show.
        idleFor(3100 + 6000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ln_btn_stop).getVisibility());
    }
}
