/*
 * Records microphone audio to a single reused file and plays audio files back, reporting progress
 * through one Callback. Every timer is a Runnable posted to one main-looper Handler: recordTimer
 * counts recorded seconds and enforces the maximum length, amplitudeTimer samples loudness every
 * 200 ms, and playTimer counts played seconds. Recording and playback do not run together, because
 * startRecord releases the player first. Call release() when the owner goes away; it stops both
 * sides without firing finish or stop callbacks.
 */
package com.zaldanex.allclass.lib_common

import android.content.Context
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_utils.FileUtils2
import java.io.File
import java.io.IOException

class VoiceRecordPlayer(private val context: Context? = null) {

    private val tag = VoiceRecordPlayer::class.java.name

    // 录音
    private var recorder: MediaRecorder? = null
    private var recording = false
    /**
     * Absolute path of the recording file; it stays null until a recorder has been prepared with a
     * non-null context.
     */
    var outputPath: String? = null
        private set
    private var outputFile: File? = null
    /**
     * Seconds counted by recordTimer for the current recording; it is reset to 0 when a new
     * recording starts.
     */
    var recordSeconds = 0
        private set

    //播放器
    private var playSeconds = 0
    var player: MediaPlayer? = null
    // 是否准备播放中
    var isLoading = false

    val isPlaying: Boolean
        get() = player?.isPlaying ?: false
    val isRecording: Boolean
        get() = recording

    private var callback: Callback? = null

    fun setCallback(mediaRecorderCallBack: Callback) {
        callback = mediaRecorderCallBack
    }

    private var maxDurationMs = 60 * 1000 // 最大时长，默认60秒

    private val handler = Handler(Looper.getMainLooper())
    /**
     * With the default 60000 ms limit, the counter reaches 61 before the check 61000 > 60000
     * passes, so stopRecord reports 61 seconds before the counter is cleared here.
     */
    private val recordTimer: Runnable = object : Runnable {
        override fun run() {
            if ((recordSeconds * 1000) > maxDurationMs) {
                handler.removeCallbacks(this)
                stopRecord()
                this@VoiceRecordPlayer.recordSeconds = 0
            } else {
                handler.postDelayed(this, 1000)
                callback?.onTick(true, ++this@VoiceRecordPlayer.recordSeconds)
            }
        }
    }

    /**
     * 接口
     */
    interface Callback {
        fun onTick(recording: Boolean, seconds: Int)
        fun onAmplitude(amplitude: Int)
        fun onRecordStart()
        fun onRecordFinish(path: String, seconds: Int)
        fun onPlayStart()
        fun onPlayStop()
    }

    /**
     * A value of zero or less stops startRecord from scheduling recordTimer, so recording then has
     * no time limit.
     */
    fun setMaxDuration(seconds: Int) {
        maxDurationMs = seconds * 1000
    }

    //播放器
    private val playTimer: Runnable = object : Runnable {
        override fun run() {
            handler.postDelayed(this, 1000)
            callback?.onTick(false, ++this@VoiceRecordPlayer.playSeconds)
        }
    }

    /**
     * Also clears isLoading and the play counter, so the next play() starts from a clean state.
     */
    private fun releasePlayer() {
        isLoading = false
        playSeconds = 0
        handler.removeCallbacks(playTimer)
        player?.run {
            // 按照状态图来mediaPlayer
            try {
                stop()
            } catch (ignored: IllegalStateException) {
                // Idle or preparing players cannot be stopped; reset() still applies.
            }
            // reset() then release() follows the MediaPlayer state diagram; the field is nulled so
            // isPlaying reads false afterwards.
            reset()
            release()
            player = null
        }
    }

    /**
     * Any previous player is released and a new one is built on each call; with an empty path the
     * new player stays unprepared and isLoading stays false.
     */
    fun play(path: String) {
        if (isLoading) return ToastUtils.showToastRes(R.string.res_loading)
        releasePlayer()
        if (player == null) player = MediaPlayer()
        player?.run player@{
            if (path.isEmpty()) return
            try {
                isLoading = true
                setDataSource(path)
                // Preparation is asynchronous, so start() happens only in the prepared listener,
                // and the first play tick comes one second after that.
                prepareAsync()
                setOnCompletionListener {
                    isLoading = false
                    handler.removeCallbacks(playTimer)
                    callback?.onPlayStop()
                }

                setOnPreparedListener {
                    isLoading = false
                    this@player.start()
                    callback?.onPlayStart()
                    handler.postDelayed(playTimer, 1000)
                }
            } catch (ignored: IOException) {
                releasePlayer()
            }
        }
    }

    /**
     * Divisor for the raw amplitude before it is turned into decibels; a value of 1 means the raw
     * value is used directly.
     */
    var amplitudeScale = 1

    private val amplitudeTimer: Runnable = object : Runnable {
        override fun run() {
            recorder?.run {
                // getMaxAmplitude() resets on each call, so it is read once
                val ratio = maxAmplitude.div(amplitudeScale.toDouble())
                // With a raw amplitude of 1000 and scale 1 this gives 20·log10(1000) = 60; ratios
                // of 1 or less report 0.
                val dB =
                    (20 * Math.log10(ratio)).takeIf { ratio > 1 }
                        ?.toInt() ?: 0
                callback?.onAmplitude(dB)
                // Reposting happens only while a recorder exists, so the loop ends by itself once
                // the recorder is nulled.
                handler.postDelayed(this@VoiceRecordPlayer.amplitudeTimer, 200)
            }
        }
    }

    /**
     * Does nothing when a recorder already exists. The source, format and encoder calls come
     * first, in the order MediaRecorder requires before prepare().
     */
    private fun prepareRecorder() {
        if (null == recorder) {
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)
                setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC)
                setAudioSamplingRate(8000)
            }
            if (null == outputFile && null != context) {
                // The same file name is used for every recording, so each new recording overwrites
                // the previous one.
                outputFile = File(FileUtils2.getStorageDir(context, "recorder"), "centerVoice.wav")
            }
            outputFile?.apply {
                if (!exists()) {
                    createNewFile()
                }
                outputPath = absolutePath
                recorder?.setOutputFile(outputPath)
            }
        }
    }

    /**
     * A call made while already recording changes nothing. If prepare() fails, the recorder is
     * released and nulled so the next call builds a new one.
     */
    fun startRecord() {
        prepareRecorder()
        releasePlayer()
        recorder?.apply {
            if (!recording) {
                recordSeconds = 0
                recording = true
                try {
                    prepare()
                } catch (e: IOException) {
                    Log.e(tag, "prepare() failed")
                    recording = false
                    release()
                    recorder = null
                    return@apply
                }
                start()
                callback?.onRecordStart()
                if (maxDurationMs > 0) {
                    handler.postDelayed(recordTimer, 1000)
                }
                // Amplitude sampling starts at once, while the seconds counter first fires one
                // second after start.
                handler.post(amplitudeTimer)
            }
        }
    }

    /**
     * The bare return leaves the whole function when not recording, so no finish callback is sent
     * then.
     */
    fun stopRecord() {
        recorder?.apply apply@{
            if (!recording) return
            handler.removeCallbacks(recordTimer)
            handler.removeCallbacks(amplitudeTimer)
            recording = false
            try {
                // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured,
                // for example when stopped right after starting. The error is logged and cleanup
                // goes on.
                stop()
            } catch (e: RuntimeException) {
                Log.e(tag, "stop() failed")
            }
            release()
            recorder = null
            callback?.onRecordFinish(outputPath.orEmpty(), recordSeconds)
        }
    }

    /**
     * Unlike stopRecord and stopPlay, this fires neither onRecordFinish nor onPlayStop.
     */
    fun release() {
        recorder?.apply apply@{
            if (!recording) return@apply
            recording = false
            stop()
            release()
        }
        recorder = null

        handler.removeCallbacks(recordTimer)
        handler.removeCallbacks(amplitudeTimer)

        releasePlayer()
    }

    /**
     * onPlayStop fires before the player is released, and only if a player exists.
     */
    fun stopPlay() {
        player?.apply {
            callback?.onPlayStop()
            releasePlayer()
        }
    }

}
