/*
 * Records and replays one phrase's voice clip in a file whose path is fixed once in the
 * constructor. start() and stop() drive a MediaRecorder that writes AAC audio in an MPEG-4
 * container to that file. playSoundRecorded() plays the file with one MediaPlayer that is reused
 * between calls, and release() frees that player. When no storage directory qualifies, file is
 * null and every method returns without doing anything.
 */
package com.mivavo.learningkorean.object;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.mivavo.learningkorean.common.Def;

import mivavo.lib.common.UtilStorage;

import java.io.File;

/**
 * Records the user's voice for one phrase into <storage>/SDCARD_FOLDER/recorder/<title>.mp3 and
 * plays it back.
 */
public class Recorder {
    private final File file;
    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;

    public Recorder(Context context, String title) {
        // Asks for a directory with at least 1024 * 1024 = 1,048,576 bytes free and gets null when
        // none has that much.
        File dir = UtilStorage.getStorageDirByMinFreeSpace(context,
                Def.SDCARD_FOLDER + File.separator + Def.SDCARD_RECORD_FOLDER_NAME, 1024 * 1024, true);
        // The same title always maps to the same file, so a phrase has at most one recording.
        file = dir == null ? null : new File(dir, title + Def.TYPE_MP3_NAME);
    }

    public boolean isRecorded() {
        return file != null && file.exists();
    }

    public void start() {
        if (file == null) return;
        // Source, then format, then encoder and output file, then prepare, then start:
        // MediaRecorder throws IllegalStateException when these steps run out of this order.
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // Any failure frees the recorder and nulls it, so a later stop() does nothing.
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    public void stop() {
        if (mediaRecorder == null) return;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any sound was taken: there is no usable recording.
            file.delete();
        }
        // Runs on both paths, so the microphone is freed even when the clip was discarded.
        mediaRecorder.release();
        mediaRecorder = null;
    }

    public void release() {
        if (mediaPlayer != null) mediaPlayer.release();
    }

    public void playSoundRecorded() {
        if (!isRecorded()) return;
        if (mediaPlayer != null) {
            // reset() returns the reused player to its idle state, which setDataSource requires.
            mediaPlayer.reset();
        } else {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // Any failure is swallowed, and in that case nothing plays.
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
        }
    }
}
