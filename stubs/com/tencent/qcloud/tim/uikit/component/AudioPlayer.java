// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.component;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.tim.uikit.TUIKit;

import java.io.File;

/** Records voice messages into the app's cache and plays voice files, one at a time. */
public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    public interface Callback {
        void onCompletion(Boolean success);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private MediaPlayer player;
    private Callback recordCallback;
    private Callback playCallback;
    private String path;
    private long recordStart;
    private int duration;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public void startRecord(Callback callback) {
        stopPlay();
        recordCallback = callback;
        duration = 0;
        try {
            File dir = new File(TUIKit.getAppContext().getCacheDir(), "record");
            dir.mkdirs();
            path = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            recordStart = System.currentTimeMillis();
        } catch (Exception e) {
            finishRecord(false);
        }
    }

    public void stopRecord() {
        if (recorder == null) return;
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        duration = (int) (System.currentTimeMillis() - recordStart);
        finishRecord(ok);
    }

    private void finishRecord(boolean success) {
        if (recorder != null) recorder.release();
        recorder = null;
        Callback callback = recordCallback;
        recordCallback = null;
        if (callback != null) handler.post(() -> callback.onCompletion(success));
    }

    public void startPlay(String filePath, Callback callback) {
        stopPlay();
        playCallback = callback;
        try {
            player = new MediaPlayer();
            player.setDataSource(filePath);
            player.setOnCompletionListener(mp -> finishPlay(true));
            player.setOnErrorListener((mp, what, extra) -> {
                finishPlay(false);
                return true;
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            finishPlay(false);
        }
    }

    public void stopPlay() {
        if (player != null) finishPlay(false);
    }

    private void finishPlay(boolean success) {
        if (player != null) player.release();
        player = null;
        Callback callback = playCallback;
        playCallback = null;
        if (callback != null) callback.onCompletion(success);
    }

    public boolean isPlaying() {
        return player != null;
    }

    /** The last recording. */
    public String getPath() {
        return path;
    }

    /** The last recording's length in milliseconds. */
    public int getDuration() {
        return duration;
    }
}
