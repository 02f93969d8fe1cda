/*
 * Gives audible or vibrating feedback for messages and calls. playOrVibrate reads the
 * system-stream volume: above 1 it plays an asset file through a MediaPlayer, and otherwise it
 * vibrates. release stops both, and the instances are kept in fields for it to reach.
 */
package com.zaldanex.allclass.lib_im_ui.im

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import com.zaldanex.allclass.lib_common.AppGlobals

class RingtonePlayer {
    var mediaPlayer: MediaPlayer? = null
    var vibrator: android.os.Vibrator? = null

    fun release() {
        vibrator?.cancel()
        vibrator = null
        mediaPlayer?.stop()
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    fun playOrVibrate(
        loop: Boolean = true,
        voiceFileName: String = "voice_call.mp3",
        context: Context = AppGlobals.appContext,
    ) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Despite the name, this is the STREAM_SYSTEM volume index, not the ringer mode.
        val ringerMode = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)
        if (ringerMode > 1) {
            // Failures, such as a missing asset, are swallowed and nothing plays.
            runCatching {
                val player = mediaPlayer
                if (player != null) {
                    // A player that already exists is restarted, and voiceFileName is then
                    // ignored.
                    player.start()
                } else {
                    mediaPlayer = MediaPlayer().apply {
                        context.assets.openFd(voiceFileName).use { fileDescriptor ->
                            setDataSource(
                                fileDescriptor.fileDescriptor,
                                fileDescriptor.startOffset,
                                fileDescriptor.length
                            );
                        }
                        setVolume(
                            ringerMode.toString().toFloat() / 10,
                            ringerMode.toString().toFloat() / 10
                        );
                        prepare();
                        start();
                        this.setOnCompletionListener {
                            // Restarts after the first completion and then sets looping, so it
                            // keeps repeating until release.
                            if (loop) {
                                it.start()
                                it.isLooping = loop
                            }
                        };
                    }
                }
            }
        } else {
            vibrator =
                (context.getSystemService(
                    Context.VIBRATOR_SERVICE,
                ) as android.os.Vibrator).apply {
                    // The pattern alternates off and on times: loop gives 100, 100, 1000, 1000
                    // repeated from index 0, and no loop gives all 100s once (-1).
                    vibrate(
                        longArrayOf(
                            100,
                            100,
                            if (loop) 1000 else 100,
                            if (loop) 1000 else 100
                        ), if (loop) 0 else -1
                    )
                }
        }
    }
}
