/*
 * Shows a Camera2 preview on caller-supplied surfaces and sends every frame through a YUV
 * ImageReader, which converts it to NV21, rotates it and passes it to Camera2Listener.onPreview.
 * The preview size is chosen once, at construction. openCamera starts a background HandlerThread,
 * creates the reader and opens the lens picked by mCameraId; mStateCallback then builds the
 * capture session, which starts a repeating request. All camera and image callbacks run on that
 * one thread. Progress reaches cameraCallback as the strings LOADING, OPENING, OPEN_ERROR and
 * CLOSED, and closeCamera releases everything and stops the thread.
 */
package com.lc.media.components.camera

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Range
import android.util.Size
import android.view.Surface

import androidx.core.app.ActivityCompat

import com.lc.media.components.log.LCMediaLogger
import com.lc.media.videotalk.listener.Camera2Listener

class LCCameraManager(
    private val context: Context,
    listener: Camera2Listener,
    val width: Int,
    val height: Int,
) {
    companion object {
        private const val TAG = "LCCameraManager"
    }

    /**
     * Lazy, so the first access happens inside initmPreviewSize while mPreviewSize is still being
     * initialized.
     */
    private val cameraManager: CameraManager by lazy {
        context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }
    private val camera2Listener: Camera2Listener = listener
    /**
     * Caller surfaces that receive preview frames; they outlive a flip because cameraFliping
     * closes with isClear false.
     */
    private val surfaceArray = ArrayList<Surface>()


    /**
     * Runs before mCameraId is initialized, so it sees the JVM default 0, which equals
     * LENS_FACING_FRONT. It is not recomputed on a flip, so both lenses use this size.
     */
    var mPreviewSize = initmPreviewSize()


    // 后台线程
    private var mBackgroundThread: HandlerThread? = null

    // 后台线程处理器
    private var mBackgroundHandler: Handler? = null

    // session会话
    private var mCaptureSession: CameraCaptureSession? = null

    // ImageReader
    private var mImageReader: ImageReader? = null

    /**
     * Holds a CameraCharacteristics.LENS_FACING value, not a camera id string; 0 is FRONT and 1 is
     * BACK.
     */
    private var mCameraId = 0

    /**
     * onOpened continues the open sequence. The other two callbacks drop the device and report
     * failure, so a later closeCamera finds mCameraDevice already null.
     */
    private val mStateCallback = object : CameraDevice.StateCallback() {

        override fun onOpened(cameraDevice: CameraDevice) {
            // camera被打开之后，开启预览
            mCameraDevice = cameraDevice
            createCameraPreviewSession(cameraDevice)
        }

        override fun onDisconnected(cameraDevice: CameraDevice) {
            cameraDevice.close()
            mCameraDevice = null
            cameraCallback("CLOSED")
        }

        override fun onError(cameraDevice: CameraDevice, i: Int) {
            LCMediaLogger.log(Log.INFO, TAG, "mStateCallback onError:${i}")
            cameraDevice.close()
            mCameraDevice = null
            cameraCallback("OPEN_ERROR")

        }
    }

    /**
     * If no camera has the wanted facing, the id falls back to an empty string and
     * getCameraCharacteristics is asked for it. The FPS range picked here is only logged and never
     * applied to a request.
     */
    private fun initmPreviewSize(): Size {
        val cameraIdList = cameraManager.cameraIdList
        val cameraId = cameraIdList.find {
            val cameraCharacteristics = cameraManager.getCameraCharacteristics(it)
            cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == mCameraId
        } ?: ""
        val cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId)
        // 用于获取相机支持的帧速率范围
        val fpsRanges =
            cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
        var maxFps: Range<Int>? = null
        // 选择 lower * upper 最大的帧率范围
        if (fpsRanges?.isNotEmpty() == true) {
            var maxFpsRange = fpsRanges[0]
            for (fpsRange in fpsRanges) {
                LCMediaLogger.log(Log.INFO, TAG, "aFpsRange:${fpsRange}")
                // Ranks ranges by lower*upper: [15,30] scores 450 and [30,30] scores 900, so
                // [30,30] wins. Ties keep the earlier range.
                if (maxFpsRange.lower * maxFpsRange.upper < fpsRange.lower * fpsRange.upper) {
                    maxFpsRange = fpsRange
                }
            }
            maxFps = maxFpsRange
        }
        maxFps?.let {
            LCMediaLogger.log(Log.INFO, TAG, "maxFps:${it}")
        }
        val streamConfigurationMap =
            cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)

        // 获取相机支持的分辨率列表
        val outputSizes = streamConfigurationMap!!.getOutputSizes(SurfaceTexture::class.java)
        // 获取最佳分辨率
        return getBestSupportedSize(outputSizes.toList())
    }

    private var mCameraDevice: CameraDevice? = null

    var isOpenCamera = false
        private set

    var cameraCallback: (status: String) -> Unit = {}


    /**
     * 尝试打开相机
     */
    fun openCamera(surface: Surface?) {
        try {
            cameraCallback("LOADING")
            if (null != surface) {
                surfaceArray.add(surface)
            }
            // 开启后台线程
            startBackgroundThread()
            //检查权限
            if (ActivityCompat.checkSelfPermission(
                    context, Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Returns without a status callback after LOADING, and the background thread
                // started above keeps running until closeCamera stops it.
                return
            }
            // 获取可用相机设备列表
            val cameraIdList = cameraManager.cameraIdList
            val cameraId = cameraIdList.find {
                val cameraCharacteristics = cameraManager.getCameraCharacteristics(it)
                cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == mCameraId
            } ?: ""
            //初始化ImageReader
            mImageReader =
                ImageReader.newInstance(
                    mPreviewSize.width, mPreviewSize.height, ImageFormat.YUV_420_888, 5
                )
            mImageReader?.setOnImageAvailableListener(
                OnImageAvailableListenerImpl(),
                mBackgroundHandler
            )
            // Opening is asynchronous: the result arrives in mStateCallback on mBackgroundHandler,
            // and only later does isOpenCamera become true in onConfigured.
            cameraManager.openCamera(cameraId, mStateCallback, mBackgroundHandler)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
            cameraCallback("OPEN_ERROR")
        } catch (e: InterruptedException) {
            e.printStackTrace()
            cameraCallback("OPEN_ERROR")
        }
    }

    /**
     * 切换摄像头，前后摄切换的时候需要调用
     */
    fun cameraFliping() {
        mCameraId = if (mCameraId == CameraCharacteristics.LENS_FACING_BACK) {
            CameraCharacteristics.LENS_FACING_FRONT
        } else {
            CameraCharacteristics.LENS_FACING_BACK
        }
        // isClear false keeps surfaceArray, and openCamera(null) then reuses those surfaces for
        // the new session.
        closeCamera(false)
        openCamera(null)
    }

    private inner class OnImageAvailableListenerImpl : ImageReader.OnImageAvailableListener {
        override fun onImageAvailable(reader: ImageReader?) {
            if (reader != null) {
                try {
                    // acquireLatestImage discards older queued frames and may return null, hence
                    // the null-safe close.
                    val image = reader.acquireLatestImage()

                    val nv21Data = try {
                        ImageUtil.getDataFromImage(image, ImageUtil.NV21)
                    } finally {
                        image?.close()
                    }

                    LCMediaLogger.log(
                        Log.INFO,
                        TAG,
                        "OnImageAvailableListenerImpl onImageAvailable ${reader.width}  ${reader.height}"
                    )
                    // Front lens (0) rotates by 270 and any other lens by 90. The output buffer
                    // holds NV21 at 1.5 bytes per pixel, so 1280x720 needs 1,382,400 bytes.
                    if (mCameraId == 0) {
                        camera2Listener.onPreview(
                            ImageUtil.NV21_rotate_to_270(
                                nv21Data,
                                ByteArray(reader.width * reader.height * 3 / 2),
                                reader.width,
                                reader.height
                            )
                        )
                    } else {
                        camera2Listener.onPreview(
                            ImageUtil.NV21_rotate_to_90(
                                nv21Data,
                                ByteArray(reader.width * reader.height * 3 / 2),
                                reader.width,
                                reader.height
                            )
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Decodes plane 0 as an encoded image such as JPEG. The finally closes the whole reader, not
     * just the image, so the reader delivers nothing after this call.
     */
    private fun getBitmap(imageReader: ImageReader): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val image: Image = imageReader.acquireLatestImage()
            val planes = image.planes
            val buffer = planes[0].buffer
            val length = buffer.remaining()
            val bytes = ByteArray(length)
            buffer.get(bytes) // 将buffer数据读入byte数组
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: java.lang.Exception) {
            Log.d("LCCameraManager", "dev doInBackground: $e")
        } finally {
            imageReader.close()
        }
        return bitmap
    }


    /**
     * Matches with width and height swapped, since sensor sizes are landscape. For width 720 and
     * height 1280, Size(1280,720) matches.
     */
    private fun getBestSupportedSize(sizes: List<Size>): Size {
        // 首先尝试找到最匹配的分辨率
        val bestSize = sizes.find { it.height == width && it.width == height }

        return if (bestSize != null) {
            LCMediaLogger.log(Log.INFO, TAG, "bestSize:$bestSize")
            bestSize
        } else {
            // 如果没有找到最匹配的分辨率，选择画面更小的
            val minSize = sizes.reduce { acc, size ->
                if (acc.width * acc.height > size.width * size.height) size else acc
            }
            LCMediaLogger.log(Log.INFO, TAG, "minSize:$minSize")
            minSize
        }
    }


    /**
     * 关闭相机，并回收资源
     */
    fun closeCamera(isClear: Boolean = true) {
        try {
            cameraCallback("CLOSED")
            if (isClear)
                surfaceArray.clear()
            isOpenCamera = false
            if (null != mCaptureSession) {
                // Closes the device that owns the session and then the session itself;
                // mCameraDevice.close below may therefore see a device that is already closed.
                mCaptureSession?.device?.close()
                mCaptureSession?.close()
            }
            mCaptureSession = null
            //关闭相机
            mCameraDevice?.close()
            mCameraDevice = null
            // Releases the reader's surface before the reader. Both must happen before the thread
            // stops, because the reader's listener posts to that thread.
            mImageReader?.surface?.release()
            mImageReader?.close()
            mImageReader = null
            //停止线程
            stopBackgroundThread()
        } catch (e: InterruptedException) {
            throw RuntimeException("Interrupted while trying to lock camera closing.", e)
        }
    }

    /**
     * 开启后台线程
     */
    private fun startBackgroundThread() {
        // A new thread is created on every openCamera. Its looper backs every camera, session and
        // image callback.
        mBackgroundThread = HandlerThread("EncoderBackground")
        mBackgroundThread?.start()
        mBackgroundHandler = object : Handler(mBackgroundThread!!.looper) {}
    }

    /**
     * 停止后台线程
     */
    private fun stopBackgroundThread() {
        // Pending callbacks are dropped first, and quitSafely still lets already-due messages
        // finish before the looper exits.
        mBackgroundHandler?.removeCallbacksAndMessages(null)
        mBackgroundThread?.quitSafely()
        try {
            // Blocks until the thread ends. The fields are cleared only if join returns, so an
            // interrupt leaves them set.
            mBackgroundThread?.join()
            mBackgroundThread = null
            mBackgroundHandler = null
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * 创建预览请求
     */
    private fun createCameraPreviewSession(cameraDevice: CameraDevice) {
        // 创建预览请求
        val builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)

        surfaceArray.forEach {
            builder.addTarget(it)
        }
        // Every target added to a request must also be a session output, so the same surfaces plus
        // the reader surface go into surfaceList below.
        builder.addTarget(mImageReader!!.surface)

        //创建相机捕获会话
        val surfaceList = ArrayList<Surface>()
        surfaceList.addAll(surfaceArray)
        surfaceList.add(mImageReader!!.surface)
        cameraDevice.createCaptureSession(
            surfaceList,
            object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                    // Guards against closeCamera having run while configuration was in progress;
                    // the session is then never started.
                    if (mCameraDevice == null) {
                        return
                    }
                    mCaptureSession = cameraCaptureSession
                    try {
                        isOpenCamera = true
                        //开始预览
                        builder.set(
                            CaptureRequest.CONTROL_AF_MODE,
                            CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                        )
                        builder.set(
                            CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH
                        )
                        cameraCallback("OPENING")
                        // The request repeats until the session is closed. The empty
                        // CaptureCallback ignores per-frame results.
                        cameraCaptureSession.setRepeatingRequest(
                            builder.build(), object : CameraCaptureSession.CaptureCallback() {}, mBackgroundHandler
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        cameraCallback("OPEN_ERROR")
                    }
                }

                override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                    LCMediaLogger.log(Log.INFO, TAG, "onConfigureFailed")
                    // Reports failure but leaves the device open; the caller has to call
                    // closeCamera.
                    cameraCallback("OPEN_ERROR")
                }
            }, mBackgroundHandler
        )
    }


}
