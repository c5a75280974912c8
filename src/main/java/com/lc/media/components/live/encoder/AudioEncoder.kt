/*
 * Captures 16 kHz mono 16-bit PCM from the voice-communication microphone on one background thread
 * and pushes each buffer to talkPlugin as media type 2. It can also copy the raw PCM to a file.
 * The loop reads dos on every pass, so the path should be set with setAudioRecordPath before
 * startCapture. stopCapture clears the loop flag and cancels the task, and release also closes the
 * file, frees the recorder and shuts the thread down.
 */
package com.lc.media.components.live.encoder

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.talk.LCTalkPlugin
import java.io.BufferedOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AudioEncoder(private val talkPlugin: LCTalkPlugin) {
    companion object {

        private const val TAG = "AudioEncoder"
    }

    private var audioCaptureFuture:Future<*>? = null

    private val executorService: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    private val sampleRateInHz = 16000
    private val channelConfig = AudioFormat.CHANNEL_IN_MONO
    private val audioFormat = AudioFormat.ENCODING_PCM_16BIT
    /**
     * This is the minimum buffer size for this rate and format, and each loop pass reads into and
     * pushes one array of exactly this many bytes.
     */
    private var bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat)
    private val audioRecord = AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRateInHz, channelConfig, audioFormat, bufferSize)

    @Volatile
    private var isRecording = false

    private var dos: DataOutputStream? = null

    /**
     * An existing file is deleted and recreated, so each recording starts empty; a null path turns
     * file output off.
     */
    fun setAudioRecordPath(path: String?) {
        runCatching {
            runCatching { dos?.close() }
            dos = null
            if(path != null) {
                val file = File(path)
                if(file.exists()) {
                    file.delete()
                }
                file.createNewFile()
                dos = DataOutputStream(BufferedOutputStream(FileOutputStream(file)))
            } else {
                dos = null
            }
        }.onFailure { it.printStackTrace() }
    }

    fun stopCapture()  {
        isRecording = false
        // cancel(true) interrupts the worker, while the cleared flag ends the read loop after its
        // current pass.
        audioCaptureFuture?.cancel(true)
        audioCaptureFuture = null
    }

    fun startCapture() {
        // The single-thread executor runs captures one after another, so a second start waits
        // until the previous loop ends.
        audioCaptureFuture = executorService.submit {
            //开始采集语音
            isRecording = true
            LCMediaLogger.log(4, TAG, "pushMediaData-----:start")
            // The talk session is unmuted when capture begins and muted again when the loop ends or
            // fails.
            talkPlugin.enableTalkMute(false)
            runCatching {
                val data = ByteArray(bufferSize)
                audioRecord.startRecording()
                while (isRecording) {
                    audioRecord.read(data, 0, bufferSize)
                    this.talkPlugin.pushMediaData(2, data, false)
                    LCMediaLogger.log(4, TAG, "pushMediaData-----:$bufferSize")
                    dos?.write(data)
                }
                LCMediaLogger.log(4, TAG, "pushMediaData-----:end")
                this.talkPlugin.enableTalkMute(true)
                audioRecord.stop()
                dos?.close()
                dos = null
            }.getOrElse {
                LCMediaLogger.log(4, TAG, "Recording Failed: $it")
                isRecording = false
                this.talkPlugin.enableTalkMute(true)
                runCatching { audioRecord.stop() }
                runCatching { dos?.close() }
                dos = null
            }
        }
    }

    fun isAudioCapturing(): Boolean {
        return isRecording
    }

    @Throws(IOException::class)
    fun release() {
        stopCapture()
        dos?.close()
        dos = null
        audioRecord.release()
        executorService.shutdown()
    }

}
