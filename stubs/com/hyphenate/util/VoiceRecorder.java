// Stands in for the chat SDK's voice recorder: records AMR to the voice folder and reports the sound level.
package com.hyphenate.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Records one AMR file at a time, posting sound levels to the handler every 100 ms until release.
 */
public class VoiceRecorder {
    private static final int NO_RECORDING_FILE = 401;
    private static final int LEVELS = 14;

    private final Handler handler;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    private final Runnable levelReporter = new Runnable() {
        @Override
        public void run() {
            if (recorder != null) {
                // Scales amplitude 0 to 32767 onto levels 0 to 13; 16383 gives 6.
                handler.sendEmptyMessage(recorder.getMaxAmplitude() * (LEVELS - 1) / 0x7FFF);
                handler.postDelayed(this, 100);
            }
        }
    };

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    public String startRecording(String appKey, String toChatUsername, Context context) throws IOException {
        discardRecording();
        file = new File(PathUtil.getInstance().getVoicePath(), toChatUsername + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        startTime = SystemClock.elapsedRealtime();
        handler.post(levelReporter);
        return file.getAbsolutePath();
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public void discardRecording() {
        release();
        if (file != null) {
            file.delete();
            file = null;
        }
    }

    public int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        release();
        if (file == null || !file.exists() || file.length() == 0) {
            return NO_RECORDING_FILE;
        }
        // Under one second the file is deleted and 0 is returned.
        if (seconds == 0) {
            file.delete();
        }
        return seconds;
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    private void release() {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(levelReporter);
        try {
            recorder.stop();
        } catch (RuntimeException ignore) {
        }
        recorder.release();
        recorder = null;
    }
}
