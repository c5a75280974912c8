/*
 * Copies the planes of a YUV 4:2:0 camera Image into packed byte arrays, and reorders or rotates
 * NV21 buffers. The two Image readers walk each plane using its row and pixel strides, then close
 * the Image. The other methods fill an array the caller supplies, laid out as the Y plane followed
 * by chroma. All but NV21ToNV12 return that array. Width and height must be even, and destinations
 * must hold width*height*3/2 bytes.
 */
package com.lc.media.utils

import android.graphics.ImageFormat
import android.media.Image

/**
 * 图像辅助类
 *
 */
object ImageUtil {
    /**
     * 对应的YUV格式
     */

    const val I420 = 37
    /**
     * I420 and NV21 are plain tags that getDataFromImage compares to pick the output layout.
     */
    const val NV21 = 38

    /***
     * 获取Image的YUV数据
     */

    fun getDataFromImage(image: Image, colorFormat: Int): ByteArray {
        // Any other value throws before the Image is read, and in that case the Image is left
        // open.
        require(colorFormat == I420 || colorFormat == NV21) { "only support I420 and NV21" }
        val crop = image.cropRect
        val format = image.format
        val width = crop.width()
        val height = crop.height()
        val planes = image.planes
        // The size comes from the Image format's bits per pixel over the crop rect. For example, a
        // 12-bit format with a 640x480 crop gives 460800 bytes.
        var data = ByteArray(width * height * ImageFormat.getBitsPerPixel(format) / 8)
        // This scratch row holds strided reads of (w-1)*pixelStride+1 bytes, which must fit within
        // the Y plane's rowStride.
        val rowData = ByteArray(planes[0].rowStride)
        var channelOffset = 0
        var outputStride = 1
        for (i in planes.indices) {
            when (i) {
                0 -> {
                    channelOffset = 0
                    outputStride = 1
                }
                1 -> if (colorFormat == I420) {
                    channelOffset = width * height
                    outputStride = 1
                } else if (colorFormat == NV21) {
                    // NV21 stores V,U pairs after Y, so U samples go to the odd slots starting at
                    // width*height+1, two bytes apart.
                    channelOffset = width * height + 1
                    outputStride = 2
                }
                2 -> if (colorFormat == I420) {
                    // The V plane follows Y and the quarter-size U plane. For example, 640x480
                    // gives 307200 + 76800 = 384000.
                    channelOffset = (width * height * 1.25).toInt()
                    outputStride = 1
                } else if (colorFormat == NV21) {
                    channelOffset = width * height
                    outputStride = 2
                }
            }
            val buffer = planes[i].buffer
            val rowStride = planes[i].rowStride
            val pixelStride = planes[i].pixelStride
            // Chroma planes are half size in both directions, so crop offsets and dimensions are
            // halved for them.
            val shift = if (i == 0) 0 else 1
            val w = width shr shift
            val h = height shr shift
            // This jumps to the crop's top-left corner in the plane. For example, crop top 10 and
            // left 20 on chroma with rowStride 640 and pixelStride 2 give 640*5 + 2*10 = 3220.
            buffer.position(rowStride * (crop.top shr shift) + pixelStride * (crop.left shr shift))
            for (row in 0 until h) {
                var length: Int
                if (pixelStride == 1 && outputStride == 1) {
                    length = w
                    buffer[data, channelOffset, length]
                    channelOffset += length
                } else {
                    // Only bytes up to the row's last sample are read, so the final row never
                    // needs a full rowStride of buffer left.
                    length = (w - 1) * pixelStride + 1
                    buffer[rowData, 0, length]
                    for (col in 0 until w) {
                        data[channelOffset] = rowData[col * pixelStride]
                        channelOffset += outputStride
                    }
                }
                // This skips the row padding, but not after the last row, where the buffer may
                // end.
                if (row < h - 1) {
                    buffer.position(buffer.position() + rowStride - length)
                }
            }
        }
        // The Image is closed here, so the caller must not use it afterwards.
        image.close()
        return data
    }
    /**
     * 获取Image的数据
     * 如果是YUV，一般是4:2:0
     * @param image
     * @return
     */

    fun getBytesFromImageAsType(image: Image?): ByteArray? {
        // Any exception, including the one raised by a null image, closes the Image if there is
        // one and yields null.
        try {
            //读取图片
            val planes = image!!.planes
            //预处理
            val width = image.width
            val height = image.height
            // The output is Y followed by interleaved V,U, sized width*height*12/8. It uses the
            // full image size and ignores the crop rect.
            val nv21 = ByteArray(width * height * ImageFormat.getBitsPerPixel(ImageFormat.YV12) / 8)
            val u = ByteArray(width * height / 4)
            val v = ByteArray(width * height / 4)
            var yi = 0
            var ui = 0
            var vi = 0
            for (i in planes.indices) {
                val pixelStride = planes[i].pixelStride
                val rowStride = planes[i].rowStride
                //其中Y不用考虑pixelStride
                val buffer = planes[i].buffer
                //分为三个图像平面
                val bytes = ByteArray(buffer.capacity())
                // The whole plane is read at once, so the indexes below are offsets from the plane
                // start.
                buffer[bytes]
                //y数组
                var srcIndex: Int
                if (i == 0) {
                    srcIndex = 0
                    for (j in 0 until height) {
                        System.arraycopy(bytes, srcIndex, nv21, yi, width)
                        srcIndex += rowStride
                        yi += width
                    }
                } else if (i == 1) {
                    //根据pixelStride取相应的数据
                    srcIndex = 0
                    for (j in 0 until height / 2) {
                        for (k in 0 until width / 2) {
                            u[ui++] = bytes[srcIndex]
                            srcIndex += pixelStride
                        }
                        // After width/2 samples srcIndex has advanced width/2*pixelStride, so
                        // adding rowStride minus that lands on the next row start. For example,
                        // with stride 2 and width 640 it has moved 640.
                        if (pixelStride == 2) {
                            srcIndex += rowStride - width
                        } else if (pixelStride == 1) {
                            srcIndex += rowStride - width / 2
                        }
                    }
                } else if (i == 2) {
                    //根据pixelStride取相应的数据
                    srcIndex = 0
                    for (j in 0 until height / 2) {
                        for (k in 0 until width / 2) {
                            v[vi++] = bytes[srcIndex]
                            srcIndex += pixelStride
                        }
                        if (pixelStride == 2) {
                            srcIndex += rowStride - width
                        } else if (pixelStride == 1) {
                            srcIndex += rowStride - width / 2
                        }
                    }
                }
            }
            image.close()
            // For each chroma sample, V is written before U, which gives NV21 order after Y.
            for (i in 0 until width * height / 4) {
                nv21[yi++] = v[i]
                nv21[yi++] = u[i]
            }
            return nv21
        } catch (e: Exception) {
            image?.close()
        }
        return null
    }

    /**
     * 将NV21格式图片，填充到新的内存空间,生成i420
     */

    fun NV21toI420(input: ByteArray, output: ByteArray, width: Int, height: Int): ByteArray {
        // Y is copied unchanged. Each V,U pair is then split: V (even offset) goes to the third
        // plane starting at width*height*5/4, and U goes to the second plane starting at
        // width*height. For example, at 4x2, source bytes 8 and 9 land at output 10 and 8.
        var index = width * height
        var indexU = index
        val vStart = (width * height / 4) + index
        var indexV = vStart
        System.arraycopy(input, 0, output, 0, index)
        while (index < vStart) {
            output[indexV] = input[indexU]
            indexV++
            indexU++
            output[index] = input[indexU]
            index++
            indexU++
        }
        return output
    }

    fun NV21ToNV12(nv21: ByteArray?, nv12: ByteArray?, width: Int, height: Int) {
        // If either array is null, nothing is written.
        if (nv21 == null || nv12 == null) return
        val size = width * height
        System.arraycopy(nv21, 0, nv12, 0, size)
        for (i in 0 until size) {
            nv12[i] = nv21[i]
        }
        var i = 0
        // Each V (even chroma offset) moves to the following odd slot, and the next loop moves
        // each U to the even slot, giving U,V order.
        while (i < size / 2) {
            nv12[i + size + 1] = nv21[i + size]
            i += 2
        }
        i = 0
        while (i < size / 2) {
            nv12[i + size] = nv21[i + size + 1]
            i += 2
        }
    }

    /**
     * NV21 270  顺时针旋转
     *
     * @param nv21_data
     * @param nv21_rotated
     * @param width
     * @param height
     */

    fun NV21_rotate_to_270(nv21_data: ByteArray, nv21_rotated: ByteArray, width: Int, height: Int): ByteArray {
        val offset = width * height
        var i: Int
        var x: Int
        var y: Int

        //y
        var k = 0
        // Source columns are walked right to left, each from top to bottom, so the output is
        // height wide and width tall.
        x = width - 1
        while (x >= 0) {
            i = 0
            y = 0
            while (y < height) {
                nv21_rotated[k++] = nv21_data[x + i]
                y++
                i += width
            }
            x--
        }

        //v u
        k = offset
        // x visits the U bytes at odd offsets from the right, and each V,U pair (x-1, x) is copied
        // together per chroma row of width bytes.
        x = width - 1
        while (x > 0) {
            i = offset
            y = 0
            while (y < height / 2) {
                nv21_rotated[k++] = nv21_data[x - 1 + i]
                nv21_rotated[k++] = nv21_data[x + i]
                y++
                i += width
            }
            x -= 2
        }
        return nv21_rotated
    }


    /**
     * NV21 180  顺时针旋转
     *
     * @param nv21_data
     * @param nv21_rotated
     * @param width
     * @param height
     * @return
     */

    fun NV21_rotate_to_180(nv21_data: ByteArray, nv21_rotated: ByteArray, width: Int, height: Int): ByteArray {
        val offset = width * height
        var i: Int
        var k: Int
        k = 0
        // Reversing the whole Y plane flips both rows and columns.
        i = offset - 1
        while (i >= 0) {
            nv21_rotated[k++] = nv21_data[i]
            i -= 1
        }
        // Starting at the last U byte, the code walks back two bytes at a time and writes V then
        // U, keeping each pair's order.
        i = width * height * 3 / 2 - 1
        while (i >= offset) {
            nv21_rotated[k++] = nv21_data[i - 1]
            nv21_rotated[k++] = nv21_data[i]
            i -= 2
        }
        return nv21_rotated
    }

    /**
     * NV21 90  顺时针旋转
     *
     * @param nv21_data
     * @param nv21_rotated
     * @param width
     * @param height
     */

    fun NV21_rotate_to_90(nv21_data: ByteArray, nv21_rotated: ByteArray,  width: Int,  height: Int): ByteArray {
        val offset = width * height
        var i: Int
        val uv_height = height shr 1 // uv数据高为y数据高的一半
        var k = 0
        // 旋转Y
        i = 0
        while (i < width) {
            // Each source column, left to right, is read from the bottom row upward to form one
            // output row.
            var ind = offset - width + i
            for (j in height - 1 downTo 0) {
                nv21_rotated[k++] = nv21_data[ind]
                ind -= width
            }
            ++i
        }

        // 旋转V ，U
        k = width * height * 3 / 2 - 1
        i = width - 1
        while (i > 0) {
            var ind = offset + i
            for (j in 0 until uv_height) {
                nv21_rotated[k--] = nv21_data[ind]
                nv21_rotated[k--] = nv21_data[ind - 1]
                ind += width
            }
            i -= 2
        }
        return nv21_rotated
    }
}
