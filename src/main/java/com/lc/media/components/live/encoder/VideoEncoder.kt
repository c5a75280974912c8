/*
 * Turns camera preview frames in NV21 layout into video data for a live push. putYUVData feeds a
 * bounded queue, and startEncode runs one background loop that takes each frame and either
 * converts it to I420 for pushMediaData or encodes it to H.264 with MediaCodec. On the hardware
 * path, codec-config output is kept and put in front of the next key frame. Each output buffer is
 * pushed, and while talking with a record path set it is also appended to a file. An exception, an
 * unexpected output index or repeated small key frames call hardToSoftCoding, which frees the
 * codec, sets softEncodeMode and reports through encodingChanged, so later frames take the
 * software path.
 */
package com.lc.media.components.live.encoder

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Bundle
import android.util.Log
import android.util.Size
import com.lc.media.components.camera.ImageUtil
import com.lc.media.components.log.LCMediaLogger
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * 视频编码器:默认使用 MediaCodec 硬编码,硬编码失败或关键帧异常时切换为软编码
 */
class VideoEncoder(
    var softEncodeMode: Boolean,
    private val isTalking:()->Boolean,
    private val pushMediaData: (mediaType: Int, data: ByteArray, isSoftEncode: Boolean) -> Unit,
    private val encodingChanged: (softEncode: Boolean) -> Unit
) {

    companion object {
        private const val TAG = "VideoEncoder"

        const val WIDTH = 320
        const val HEIGHT = 240
        const val FRAME_RATE = 15//帧数
        const val IFRAME_INTERVAL = 2 // GOP
        const val BIT_RATE = 384000//码率

        const val ENCODE_TYPE = 2//码率模式
        /**
         * Only the outcome of loading the class matters here: a missing class prints its stack
         * trace and gives false, and a class that loads gives true.
         */
        fun isHarmonyOs(): Boolean {
            return try {
                Class.forName("ohos.utils.system.SystemCapability") != null
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
                false
            }
        }

        /**
         * These work together in dataOutOfBounds: with 1500-byte key frames the count goes 0→1→2,
         * and the third one in a row switches to soft encoding. A key frame of 2000 bytes or more
         * resets the count.
         */
        private const val MAX_I_FRAME_COUNT = 2
        private const val MAX_I_FRAME = 2000
    }

    /**
     * Created on the first hard-encoded frame, using that frame's dimensions.
     */
    private var mCodec: MediaCodec? = null
    /**
     * The loop passes these to both encoders for every frame, so they must match the size of the
     * frames given to putYUVData. Both start at 0.
     */
    var codeWidth = 0
    var codeHeight = 0
    /**
     * Set true to ask for a sync frame. onHardEnCode clears it after sending one request, so each
     * true value yields one request.
     */
    internal var isKeyframe = false
    /**
     * Marks that a sync-frame request was sent, so the next frame sends an empty Bundle once and
     * clears it.
     */
    private var isUsed = false

    private val YUVQueue = ArrayBlockingQueue<ByteArray>(30)
    private var maxIFrameCount = 0
    /**
     * Latest output flagged BUFFER_FLAG_CODEC_CONFIG, placed ahead of each later key frame so that
     * frame can be decoded on its own.
     */
    private var configbyte: ByteArray? = null
    private var isEncoder = true
    private var videoEncoderFuture: Future<*>? = null
    /**
     * Advanced only when a frame is queued to the codec. It is never reset, so timestamps keep
     * rising across stop and start.
     */
    private var frameIndex = 0L
    /**
     * A single thread means the encoder is driven from one place only: putYUVData's caller fills
     * the queue while this thread drains it.
     */
    private val executorService: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    private fun initMediaCodec(previewSize: Size) {
        try {
            mCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)

            val mediaFormat = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_AVC, previewSize.height, previewSize.width
            )
            // Semi-planar input matches the NV12 layout that onHardEnCode produces from each NV21
            // frame.
            mediaFormat.setInteger(
                MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
            )

            mediaFormat.setInteger(
                MediaFormat.KEY_BITRATE_MODE,
                MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR//设置码率模式为固定比特率模式
            )
            mediaFormat.setInteger(
                MediaFormat.KEY_COMPLEXITY,
                2//编码复杂度
            )
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE)
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)//设置编码帧率
            // KEY_I_FRAME_INTERVAL is in seconds, so at 15 fps the codec gives a key frame about
            // every 30 frames unless one is requested.
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL)// I 帧间隔

            mCodec?.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            mCodec?.start()


        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The directory that writeBytes appends "codec.h264" to.
     */
    fun setVideoRecordPath(path:String){
        this.tmpFilePath=path
    }

    private fun onSoftEnCode(data: ByteArray, width: Int, height: Int) {
        // For 320x240 this is 320*240*3/2 = 115200 bytes, the size of one 4:2:0 frame.
        val nv21 = ByteArray(width * height * 3 / 2)
        ImageUtil.NV21toI420(
            data, nv21, width,
            height
        )
        // The converted frame is pushed as media type 1 with the soft flag only while isTalking
        // returns true; otherwise it is dropped.
        if(isTalking.invoke()){
            pushMediaData(1, nv21, true)
        }

    }

    fun putYUVData(buffer: ByteArray){
        LCMediaLogger.log(Log.INFO, TAG, "onPreviewFrame:${YUVQueue.size},${Thread.currentThread()}")
        // When the queue is full the oldest frame is dropped first, so the queue keeps the newest
        // 30 frames and put does not wait on the encode loop.
        if (YUVQueue.size >= 30) {
            //防止队列数据过大超出内存
            YUVQueue.poll()
        }
        YUVQueue.put(buffer)
        LCMediaLogger.log(Log.INFO, TAG, "onPreviewFrame111:${YUVQueue.size}")
    }

    fun startEncode(){
        isEncoder = true
        LCMediaLogger.log(Log.INFO, TAG, "startEncode")
        // take blocks until a frame arrives. softEncodeMode is read again for each frame, so a
        // switch made by hardToSoftCoding applies from the next frame on. A failure on one frame
        // is logged and the loop goes on.
        videoEncoderFuture = executorService.submit {
            while (isEncoder) {
                try {
                    LCMediaLogger.log(Log.INFO, TAG, "onPreview:take softEncodeMode:${softEncodeMode}")
                    val yuvData = YUVQueue.take()
                    if (softEncodeMode) {
                        onSoftEnCode(
                            yuvData,
                            codeWidth, codeHeight
                        )
                    } else {
                        // The height is passed first on purpose; initMediaCodec swaps it back when it
                        // builds the format.
                        onHardEnCode(yuvData, codeHeight, codeWidth)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    LCMediaLogger.log(Log.INFO, TAG, "startEncode:${e.message}")
                }
            }
        }
    }

    fun stopEncode(){
        isEncoder = false
        LCMediaLogger.log(Log.INFO, TAG, "stopEncode")
        // cancel(true) interrupts a take that is waiting. The loop's catch logs the interruption,
        // then sees isEncoder false and ends.
        videoEncoderFuture?.cancel(true)
        videoEncoderFuture=null
    }

    /**
     * The encode loop and its thread are stopped before the codec is stopped and released; any
     * throwable is only printed.
     */
    fun release(){
        try {
            stopEncode()
            executorService.shutdown()
            mCodec?.stop()
            mCodec?.release()
        }catch (throwable:Throwable){
            throwable.printStackTrace()
        }
    }


    private fun onHardEnCode(data: ByteArray, webCodeWidth: Int, webCodeHeight: Int) {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "onPreview data:${data.size} isKeyframe:${isKeyframe}"
        )
        if (mCodec == null) {
            initMediaCodec(Size(webCodeWidth, webCodeHeight))
        }
        try {
            // A request and its clearing both run on the encode thread before the frame is queued,
            // so the sync frame applies to this frame or soon after.
            if (isKeyframe) {
                //请求关键帧
                isKeyframe = false
                isUsed = true
                val params = Bundle()
                // I 帧
                params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0)
                mCodec!!.setParameters(params)
            } else {
                if (isUsed) {
                    isUsed = false
                    mCodec!!.setParameters(Bundle())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Same 4:2:0 size as the soft path, e.g. 115200 bytes at 320x240.
            val size = webCodeHeight * webCodeWidth * 3 / 2
            val input = ByteArray(size)
            //NOTE NV21 -> NV12
            ImageUtil.NV21ToNV12(
                data, input, webCodeWidth,
                webCodeHeight
            )
            LCMediaLogger.log(Log.INFO, TAG, "inputBuffers")
            val inputBuffers = mCodec!!.inputBuffers
            LCMediaLogger.log(Log.INFO, TAG, "outputBuffers")
            val outputBuffers = mCodec!!.outputBuffers
            val bufferInfo = MediaCodec.BufferInfo()
            LCMediaLogger.log(Log.INFO, TAG, "inputBufferIndex")
            // Waits up to 10000 µs (10 ms). If no input buffer frees up, this frame is dropped,
            // but output is still polled below.
            val inputBufferIndex = mCodec!!.dequeueInputBuffer(10000)
            LCMediaLogger.log(Log.INFO, TAG, "inputBufferIndex:${inputBufferIndex}")

            if (inputBufferIndex >= 0) {
                // pts = 132 + index*1000000/15 µs. For example, index 3 gives 132 + 200000 =
                // 200132.
                val pts = computePresentationTime(frameIndex++)
                val buffer = inputBuffers[inputBufferIndex]
                buffer.clear()
                LCMediaLogger.log(Log.INFO, TAG, "input.size:${input.size}")
                buffer.put(input)
                mCodec!!.queueInputBuffer(inputBufferIndex, 0, input.size, pts, 0)
            }
            // At most one output buffer is drained per input frame, waiting up to 10 ms.
            var outputBufferIndex = mCodec!!.dequeueOutputBuffer(bufferInfo, 10000)
            LCMediaLogger.log(Log.INFO, TAG, "outputBufferIndex:${outputBufferIndex}")
            if (outputBufferIndex >= 0) {
                val buffer = outputBuffers[outputBufferIndex]
                val outData = ByteArray(bufferInfo.size)
                buffer[outData]
                LCMediaLogger.log(
                    Log.INFO,
                    TAG,
                    "onPreview bufferInfo.flags:${bufferInfo.flags}  outData:${outData.size}"
                )
                // Flags are compared as a whole value, so a buffer carrying more than one flag
                // falls to the else branch and is pushed as is.
                when (bufferInfo.flags) {
                    MediaCodec.BUFFER_FLAG_CODEC_CONFIG -> {
                        configbyte = outData
                    }
                    MediaCodec.BUFFER_FLAG_KEY_FRAME -> {
                        if (configbyte != null) {
                            LCMediaLogger.log(Log.INFO, TAG, "onPreview configbyte is null")
                            // The key frame is rebuilt as config bytes followed by frame bytes.
                            // For example, 30 + 5000 gives a 5030-byte array.
                            val keyFrame = ByteArray(bufferInfo.size + configbyte!!.size)
                            System.arraycopy(configbyte!!, 0, keyFrame, 0, configbyte!!.size)
                            System.arraycopy(
                                outData,
                                0,
                                keyFrame,
                                configbyte!!.size,
                                outData.size
                            )
                            pushMediaData(
                                1,
                                keyFrame,
                                false
                            )
                            writeBytes(keyFrame,"codec.h264")
                            // Only key frames are size-checked, here and in the branch without
                            // config data.
                            dataOutOfBounds(keyFrame)
                        } else {
                            LCMediaLogger.log(Log.INFO, TAG, "onPreview configbyte is not null")
                            pushMediaData(1, outData, false)
                            writeBytes(outData,"codec.h264")
                            dataOutOfBounds(outData)
                        }
                    }
                    else -> {
                        pushMediaData(1, outData, false)
                        writeBytes(outData,"codec.h264")
                    }
                }
                LCMediaLogger.log(Log.INFO, TAG, "onPreview encoder end")
                mCodec!!.releaseOutputBuffer(outputBufferIndex, 0)
                LCMediaLogger.log(Log.INFO, TAG, "onPreview encoder end-----")
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
                || outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER
                || outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            } else {
                LCMediaLogger.log(Log.INFO, TAG, "onHard encoder fail-----")
                hardToSoftCoding()
            }
        } catch (e: Exception) {
            // Any failure in conversion or in a codec call also switches to soft encoding for all
            // later frames.
            hardToSoftCoding()
            e.printStackTrace()
            LCMediaLogger.log(Log.INFO, TAG, "outputBufferIndex:${e.message}")
        } finally {
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "onPreview data:${data.size} isKeyframe:${isKeyframe}  end"
            )
        }
    }

    /**
     * Counts small key frames in a row and switches once the count reaches MAX_I_FRAME_COUNT.
     */
    private fun dataOutOfBounds(keyFrame: ByteArray) {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "onHardEncoder data too small data:${keyFrame.size} maxIFrameCount:$maxIFrameCount"
        )
        //主动改为软编码
        if (keyFrame.size < MAX_I_FRAME) {
            if (maxIFrameCount < MAX_I_FRAME_COUNT) {
                maxIFrameCount++
            } else {
                hardToSoftCoding()
            }
        } else {
            maxIFrameCount = 0
        }
    }

    /**
     * Runs on the encode thread, so encodingChanged is called from that thread too.
     */
    private fun hardToSoftCoding() {
        softEncodeMode = true
        mCodec?.stop()
        mCodec?.release()
        encodingChanged(true)
    }

    private fun computePresentationTime(frameIndex: Long): Long {
        // Integer math: 1000000/15 per frame, with the product computed before the division.
        return 132 + frameIndex * 1000000 / FRAME_RATE;
    }

    private var tmpFilePath:String?=null

    /**
     * The file is opened in append mode and closed on each call, so the output is one growing
     * stream of the frames pushed while talking. An open failure skips just this write.
     */
    private fun writeBytes(array: ByteArray,pathName:String) {
        if(!tmpFilePath.isNullOrEmpty()){
            if(isTalking.invoke()){
                var outputStream: FileOutputStream? = null
                try {
                    outputStream = FileOutputStream("${tmpFilePath}/$pathName", true)
                } catch (e: IOException) {
                    e.printStackTrace()
                    return;
                }
                try {
                    outputStream.write(array)
                } catch (e: IOException) {
                    e.printStackTrace()
                }finally {
                    closeStream(outputStream)
                }
            }
        }

    }

    private fun closeStream(outputStream: FileOutputStream) {
        try {
            outputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


}
