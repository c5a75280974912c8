/*
 * Captures camera preview frames and turns them into video data for the talk proxy, either as raw
 * I420 frames or as H.264 from a MediaCodec encoder. Frames enter a queue of 30 through
 * putYUVData, and one background worker started by startEncode takes them one at a time, routing
 * each by softEncodeMode. The hardware path creates its codec on the first frame, sizes every
 * buffer from codeWidth and codeHeight, and asks for key frames when setKeyFrame has set the flag.
 * Codec errors, unexpected dequeue results or repeated undersized key frames switch to software
 * mode and report it through encodingChanged. release stops the worker, then frees the executor
 * and the codec.
 */
package com.lc.media.videotalk.encoder

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Bundle
import android.text.TextUtils
import android.util.Size
import com.lc.media.utils.ImageUtil
import com.lc.media.videotalk.proxy.VideoTalkProxy
import com.lorreno.common.log.LCLogger
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * 软编: NV21转I420后交给videoTalkProxy
 * 硬编: 使用MediaCodec编码为H.264, 失败时切换为软编
 */
class VideoEncoder internal constructor(
    private val videoTalkProxy: VideoTalkProxy,
    var softEncodeMode: Boolean,
    private val encodingChanged: (Boolean) -> Unit
) {
    companion object {
        private const val TAG = "VideoEncoder"
        const val ENCODE_TYPE = 2;
        const val WIDTH = 320; //画面宽度
        const val HEIGHT = 240; //画面高度
        const val FRAME_RATE = 15; //帧率
        const val IFRAME_INTERVAL = 2; //关键帧间隔
        const val BIT_RATE = 384000; //码率
        private const val MAX_I_FRAME = 2000; //硬编 关键帧最小字节数 2000字节
        /**
         * dataOutOfBounds tolerates this many undersized key frames in a row before falling back,
         * so the third consecutive small key frame is the one that switches modes.
         */
        private const val MAX_I_FRAME_COUNT = 2; //硬编 关键帧最大检测次数


        /**
         * 检测是否有HarmonyOS环境。
         */
        fun isHarmonyOs(): Boolean {
            // Class.forName throws ClassNotFoundException when the class is absent, which maps to
            // false; a successful load returns true.
            return try {
                val ohOsClz = Class.forName("ohos.utils.system.SystemCapability")
                ohOsClz != null
            } catch (exception: ClassNotFoundException) {
                exception.printStackTrace()
                false
            }
        }
    }

    /**
     * Written by callers and read and cleared by onHardEnCode on the worker thread; the software
     * path ignores it.
     */
    internal var isKeyframe: Boolean = false
    private var mCodec: MediaCodec? = null
    /**
     * Holds the most recent codec config output, which is prepended to every key frame so each key
     * frame carries its own stream setup.
     */
    private  var configbyte: ByteArray? = null
    private  var  tmpFilePath:String? = null

    /**
     * Marks that the previous hardware frame sent a sync request, so the following frame sends one
     * empty parameter Bundle and then stops sending.
     */
    private var isUsed: Boolean = false
    private var maxIFrameCount :Int = 0   //硬编 关键帧过小计数
    /**
     * Counts only frames actually queued to the codec and feeds the presentation time; stopEncode
     * and startEncode do not reset it.
     */
    private var frameIndex: Long = 0

    /**
     * Both paths read these for every frame, so they must match the NV21 buffers before encoding
     * starts; the codec keeps the size of the first hardware frame.
     */
    var codeWidth = 0
    var codeHeight = 0
    private val YUVQueue = ArrayBlockingQueue<ByteArray>(30)
    private var isEncoder = true
    private var videoEncoderFuture: Future<*>? = null
    /**
     * One thread runs every encode call, so MediaCodec is never used from two threads by this
     * class.
     */
    private val executorService: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    fun setVideoRecordPath(path: String){
        tmpFilePath = path;
    }

    fun setKeyFrame(isKeyframe: Boolean) {
        this.isKeyframe = isKeyframe;
    }

    /**
     * Only IOException is handled here; if creation fails, mCodec stays null and the first
     * mCodec!! in onHardEnCode throws, which switches to software mode.
     */
    private fun initMediaCodec(previewSize: Size) {
        try {
            mCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
            val mMediaFormat =
                MediaFormat.createVideoFormat(
                    MediaFormat.MIMETYPE_VIDEO_AVC,
                    previewSize.width,
                    previewSize.height
                )
            mMediaFormat.setInteger(
                MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
            )
            mMediaFormat.setInteger(
                MediaFormat.KEY_BITRATE_MODE,
                MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR
            )
            mMediaFormat.setInteger(MediaFormat.KEY_COMPLEXITY, 2);
            //码率
            mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE)
            //帧率
            mMediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)

            //关键帧间隔时间 单位s
            mMediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL)

            // No surface is passed, so frames must be supplied through the codec's input byte
            // buffers in the semi-planar layout set above.
            mCodec?.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            mCodec?.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }


    private fun onSoftEnCode(data: ByteArray, width: Int, height: Int) {
        // YUV 4:2:0 needs 1.5 bytes per pixel, e.g. 320x240 gives 115200 bytes.
        val inData = ByteArray(width * height * 3 / 2)
        ImageUtil.NV21toI420(data, inData, width, height)
        // The frame is converted even when not talking, but it is only pushed while the proxy
        // reports talking.
        if (videoTalkProxy.isTalking()) {
            videoTalkProxy.pushMediaData(1, inData, true)
        }
    }

    fun putYUVData(buffer: ByteArray) {
        LCLogger.i(TAG, "onPreviewFrame:${YUVQueue.size},${Thread.currentThread()}")
        // Dropping the oldest frame keeps the newest ones, because put would otherwise block once
        // the queue holds 30.
        if (YUVQueue.size >= 30) {
            YUVQueue.poll()
        }
        YUVQueue.put(buffer)

        LCLogger.i(TAG, "onPreviewFrame111:${YUVQueue.size}")
    }

    fun startEncode() {
        isEncoder = true
        LCLogger.i(TAG, "startEncode")
        // take blocks until a frame arrives. A failing frame is logged and skipped without ending
        // the loop, and the mode is read per frame, so a fallback applies from the next frame on.
        videoEncoderFuture = executorService.submit {
            while (isEncoder) {
                try {
                    LCLogger.i(TAG, "onPreview:take softEncodeMode:${softEncodeMode}")

                    val take = YUVQueue.take()
                    if (softEncodeMode) {
                        onSoftEnCode(
                            take,
                            codeWidth,
                            codeHeight
                        )
                    } else {
                        onHardEnCode(
                            take,
                            codeWidth,
                            codeHeight
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LCLogger.i(TAG, "startEncode:${e.message}")
                }
            }
        }
    }

    fun stopEncode() {
        isEncoder = false
        LCLogger.i(TAG, "stopEncode")
        // Interrupting the worker makes a blocked take throw InterruptedException, which the loop
        // catches; it then sees isEncoder false and exits. Queued frames stay in the queue.
        videoEncoderFuture?.cancel(true)
        videoEncoderFuture = null
    }


    fun release() {
        stopEncode()
        executorService.shutdown()
        try {
            // After a fallback the codec is already released, so stop throws
            // IllegalStateException, which this catch absorbs.
            mCodec?.stop()
            mCodec?.release()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Each call queues at most one input frame and dequeues at most one output buffer, each
     * waiting up to 10 ms, so output can lag input by several frames.
     */
    private fun onHardEnCode(data: ByteArray, width: Int, height: Int) {
        LCLogger.i(TAG, "onPreview data:${data.size} isKeyframe:${isKeyframe}")
        if (mCodec == null) {
            initMediaCodec(Size(width, height))
        }

        try {
            //请求生成关键帧
            if (isKeyframe) {
                // The flag is cleared before the request so one setKeyFrame(true) causes one sync
                // request.
                isKeyframe = false

                isUsed = true
                val param = Bundle()
                param.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0)
                mCodec!!.setParameters(param)
            } else if (isUsed) {
                isUsed = false
                mCodec!!.setParameters(Bundle())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        try {
            //yuv420格式，yuv四个亮度 ，一个色度，每个图片1.5字节
            val inData = ByteArray(width * height * 3 / 2)
            // The codec was configured for semi-planar input, so NV21 is reordered to NV12 first.
            ImageUtil.NV21ToNV12(data, inData, width, height)
            System.currentTimeMillis()
            LCLogger.i(TAG, "inputBuffers")
            val inputBuffers = mCodec!!.inputBuffers
            LCLogger.i(TAG, "outputBuffers")
            val outputBuffers = mCodec!!.outputBuffers

            LCLogger.i(TAG, "inputBufferIndex")
            // A negative index means no input buffer was free within 10 ms; the frame is dropped
            // and frameIndex does not advance.
            val inputBufferIndex = mCodec!!.dequeueInputBuffer(10000)
            LCLogger.i(TAG, "inputBufferIndex:$inputBufferIndex")
            if (inputBufferIndex >= 0) {
                // Index n gives 132 + n * 1000000 / 15 µs, e.g. n = 15 gives 1000132.
                val pts: Long = computePresentationTime(frameIndex++)
                val inputBuffer = inputBuffers[inputBufferIndex]
                // clear resets the position so put writes from offset 0; a buffer smaller than
                // inData throws here and triggers the fallback below.
                inputBuffer.clear()

                LCLogger.i(TAG, "input.size:${inData.size}")
                //添加待编码数据至输入buffer。
                inputBuffer.put(inData)
                mCodec!!.queueInputBuffer(inputBufferIndex, 0, inData.size, pts, 0)
            }

            val bufferInfo = MediaCodec.BufferInfo()
            //获取编码成功的数据队列下标
            val outputBufferIndex: Int = mCodec!!.dequeueOutputBuffer(bufferInfo, 10000)
            LCLogger.i(TAG, "outputBufferIndex:$outputBufferIndex")
            if (outputBufferIndex >= 0) {
                val outputBuffer = outputBuffers[outputBufferIndex]
                val outData = ByteArray(bufferInfo.size)
                // Copies bufferInfo.size bytes from the buffer's current position into outData.
                outputBuffer[outData]
                LCLogger.i(
                    TAG,
                    "onPreview bufferInfo.flags:${bufferInfo.flags}  outData:${outData.size}"
                )
                // Matches the whole flags value, so a key frame or codec config with any other flag
                // set falls to the else branch and is pushed unchanged.
                when (bufferInfo.flags) {
                    MediaCodec.BUFFER_FLAG_KEY_FRAME -> {
                        if (configbyte != null) {
                            LCLogger.i(TAG, "onPreview configbyte is null")
                            // The config bytes come first, then the frame, e.g. 30 config bytes
                            // and a 5000-byte frame give 5030 bytes.
                            val keyframe = ByteArray(bufferInfo.size + configbyte!!.size)
                            System.arraycopy(configbyte, 0, keyframe, 0, configbyte!!.size)
                            System.arraycopy(
                                outData, 0, keyframe, configbyte!!.size,
                                outData.size
                            )
                            videoTalkProxy.pushMediaData(
                                1,
                                keyframe, false
                            )
                            writeBytes(keyframe, "codec.h264")

                            //检测是否关键帧数据过小
                            dataOutOfBounds(keyframe)
                        } else {
                            LCLogger.i(TAG, "onPreview configbyte is not null")
                            videoTalkProxy.pushMediaData(
                                1,
                                outData, false
                            )
                            writeBytes(outData, "codec.h264")

                            dataOutOfBounds(outData)
                        }
                    }
                    MediaCodec.BUFFER_FLAG_CODEC_CONFIG -> {
                        // Config output is stored for later key frames, not pushed or written on
                        // its own.
                        configbyte = outData
                    }
                    else -> {
                        videoTalkProxy.pushMediaData(
                            1,
                            outData, false
                        )
                        writeBytes(outData, "codec.h264")
                    }
                }
                LCLogger.i(TAG, "onPreview encoder end")
                //数据处理完成
                mCodec!!.releaseOutputBuffer(outputBufferIndex, 0)
                LCLogger.i(TAG, "onPreview encoder end-----")
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
                || outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER
                || outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                //后续输出格式变化
            } else {
                LCLogger.i(TAG, "onHard encoder fail-----")
                hardToSoftCoding()
            }
        } catch (e: Exception) {
            // Any exception in encoding, including a null or released codec, switches to software
            // mode.
            hardToSoftCoding()
            e.printStackTrace()
            LCLogger.i(TAG, "outputBufferIndex:${e.message}")
        } finally {
            LCLogger.i(TAG, "onPreview data:${data.size} isKeyframe:${isKeyframe}  end")
        }
    }

    private fun dataOutOfBounds(data: ByteArray) {
        LCLogger.i(TAG, "onHardEncoder data too small data:${data.size} maxIFrameCount:${maxIFrameCount}")
        // For example, with the count at 2, a 1500-byte key frame switches modes, while any key
        // frame of 2000 bytes or more resets the count to 0.
        if (data.size < MAX_I_FRAME) {
            if (maxIFrameCount < MAX_I_FRAME_COUNT) {
                maxIFrameCount++;
            } else {
                hardToSoftCoding()
            }
        }else{
            maxIFrameCount = 0;
        }
    }

    private fun hardToSoftCoding() {
        // The worker reads this flag before each frame, so later frames go to onSoftEnCode;
        // encodingChanged is told the new mode.
        softEncodeMode = true
        mCodec?.stop()
        mCodec?.release()
        encodingChanged(true)
    }

    private fun computePresentationTime(frameIndex: Long): Long {
        // Multiplying before the integer division keeps precision, e.g. n = 1 gives 132 + 66666 =
        // 66798 µs.
        return 132 + frameIndex * 1000000 / FRAME_RATE
    }


    private fun writeBytes(array: ByteArray, pathName: String) {
        // Files are appended to only while a path is set and the proxy is talking; write failures
        // are logged and otherwise ignored.
        if (!TextUtils.isEmpty(tmpFilePath) && videoTalkProxy.isTalking()) {
            try {
                FileOutputStream(tmpFilePath + "/" + pathName, true).use({ fos ->
                    fos.write(
                        array
                    )
                })
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
