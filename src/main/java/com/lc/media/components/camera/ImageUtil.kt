/*
 * Converts camera YUV 4:2:0 frames from android.media.Image into flat byte arrays, and reorders or
 * rotates such arrays. getDataFromImage and getBytesFromImageAsType read every Image plane while
 * honoring its row and pixel strides, and close the image before returning, so callers must not
 * touch the Image afterwards. The remaining functions work only on arrays laid out as a
 * width*height luma block followed by chroma, where each chroma channel holds a quarter of the
 * luma size. They write into a caller-supplied output array that must already hold
 * width*height*3/2 bytes.
 */
package com.lc.media.components.camera

import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import java.nio.ByteBuffer

object ImageUtil {
    /**
     * I420 and NV21 are the only values getDataFromImage accepts for colorFormat.
     */
    const val I420: Int = 37
    const val NV21: Int = 38

    /**
     * Converts YUV420 Image to I420 or NV21 byte array.
     * Fast copy with rowStride handling.
     */
    fun getDataFromImage(image: Image, colorFormat: Int): ByteArray {
        require(colorFormat == I420 || colorFormat == NV21) { "only support I420 and NV21" }

        val crop: Rect = image.cropRect
        val format: Int = image.format
        val width: Int = crop.width()
        val height: Int = crop.height()
        val planes: Array<Image.Plane> = image.planes
        // Output size comes from the format's bits per pixel; a 12-bit 4:2:0 format with a 640x480
        // crop gives 640*480*12/8 = 460800 bytes.
        val data = ByteArray(width * height * ImageFormat.getBitsPerPixel(format) / 8)
        // Scratch row reused for every strided read; chroma reads of 1+(w-1)*pixelStride bytes
        // must fit in this luma-stride-sized buffer.
        val rowData = ByteArray(planes[0].rowStride)

        var channelOffset = 0
        var outputStride = 1

        // For each plane, channelOffset picks where its samples start in data and outputStride
        // picks how far apart consecutive samples land.
        for (i in planes.indices) {
            when (i) {
                0 -> {
                    channelOffset = 0
                    outputStride = 1
                }

                1 -> {
                    if (colorFormat == I420) {
                        channelOffset = width * height
                        outputStride = 1
                    } else if (colorFormat == NV21) {
                        // In NV21, V sits at even offsets after luma and U at odd ones, so plane 1
                        // starts one byte later and both chroma planes step by 2.
                        channelOffset = width * height + 1
                        outputStride = 2
                    }
                }

                2 -> {
                    if (colorFormat == I420) {
                        // I420 places plane 2 after luma plus the quarter-size plane 1 block; for
                        // 640x480 that is 307200*1.25 = 384000.
                        channelOffset = (width * height * 1.25).toInt()
                        outputStride = 1
                    } else if (colorFormat == NV21) {
                        channelOffset = width * height
                        outputStride = 2
                    }
                }
            }

            val buffer: ByteBuffer = planes[i].buffer
            val rowStride: Int = planes[i].rowStride
            val pixelStride: Int = planes[i].pixelStride
            // Chroma planes are subsampled by 2 in both directions, so the width, height and crop
            // origin are halved for planes 1 and 2.
            val shift = if (i == 0) 0 else 1
            val w = width shr shift
            val h = height shr shift

            // Starts reading at the crop's top-left sample within this plane.
            buffer.position(rowStride * (crop.top shr shift) + pixelStride * (crop.left shr shift))

            for (row in 0 until h) {
                val length = if (pixelStride == 1 && outputStride == 1) {
                    buffer.get(data, channelOffset, w)
                    channelOffset += w
                    w
                } else {
                    // Reads only up to the row's last sample; w=320 with pixelStride 2 reads 639
                    // bytes, then every second byte is scattered into data.
                    val len = 1 + (w - 1) * pixelStride
                    buffer.get(rowData, 0, len)
                    for (col in 0 until w) {
                        data[channelOffset] = rowData[col * pixelStride]
                        channelOffset += outputStride
                    }
                    len
                }

                // Skips row padding to the next row; the last row is not skipped past because the
                // buffer may end right after its final sample.
                if (row < h - 1) {
                    buffer.position(buffer.position() + rowStride - length)
                }
            }
        }

        image.close()
        return data
    }

    /**
     * Builds luma followed by interleaved V,U pairs from the full image size, ignoring the crop;
     * any exception, including a null image hitting !!, closes the image and returns null.
     */
    fun getBytesFromImageAsType(image: Image?): ByteArray? {
        try {
            val planes = image!!.planes

            var pos = 0

            val width = image.width
            val height = image.height

            //  yuv图像Y的数据量
            val yuvByteCount = width * height
            // yuv420图像数据量
            var bytes = ByteArray(
                ImageFormat.getBitsPerPixel(ImageFormat.YV12) * yuvByteCount / 8
            )

            //维护两个临时缓存，用于存储u和v
            val dstUByte = ByteArray(yuvByteCount / 4)//临时缓存1作为u
            val dstVByte = ByteArray(yuvByteCount / 4)//临时缓存2作为v

            var uPos = 0
            var vPos = 0
            for (i in planes.indices) {
                val plane = planes[i].pixelStride
                val planeRowStride = planes[i].rowStride
                val dstArray = planes[i].buffer
                // Each plane's whole buffer is copied out first, so later indexing is plain array
                // access.
                val dstArray2 = ByteArray(dstArray.capacity())
                dstArray.get(dstArray2)
                when (i) {
                    0 -> {
                        var sPos = 0
                        // Luma rows copy width bytes each and step sPos by rowStride to drop
                        // padding.
                        for (row in 0 until height) {
                            System.arraycopy(dstArray2, sPos, bytes, pos, width)
                            sPos += planeRowStride
                            pos += width
                        }
                    }

                    1 -> {
                        var sPos = 0
                        for (row in 0 until height / 2) {
                            var j = 0
                            while (j < width / 2) {
                                dstUByte[uPos] = dstArray2[sPos]
                                sPos += plane
                                ++j
                                ++uPos
                            }
                            // After width/2 samples, sPos has advanced width/2 bytes when packed
                            // or width bytes when samples alternate, so the rest of rowStride is
                            // added; other pixel strides get no adjustment.
                            when (plane) {
                                1 -> sPos += (planeRowStride - width / 2)
                                2 -> sPos += (planeRowStride - width)
                            }
                        }
                    }

                    2 -> {
                        var sPos = 0
                        for (row in 0 until height / 2) {
                            var j = 0
                            while (j < width / 2) {
                                dstVByte[vPos] = dstArray2[sPos]
                                sPos += plane
                                ++j
                                ++vPos
                            }
                            when (plane) {
                                1 -> sPos += (planeRowStride - width / 2)
                                2 -> sPos += (planeRowStride - width)
                            }
                        }
                    }
                }
            }
            image.close()

            // pos now equals width*height; writing V before U for each sample produces NV21
            // interleaving.
            for (k in 0..<yuvByteCount / 4) {
                bytes[pos++] = dstVByte[k]
                bytes[pos++] = dstUByte[k]
            }

            return bytes
        } catch (e: java.lang.Exception) {
            image?.close()
        }
        return null
    }

    /**
     * Splits interleaved chroma into U at [size, size+size/4) and V from size+size/4 on; for 4x4,
     * size=16 and start=20, and four pairs fill the planes; returns output itself.
     */
    fun NV21toI420(input: ByteArray, output: ByteArray, width: Int, height: Int): ByteArray {
        val size = width * height
        val start = size + size / 4
        System.arraycopy(input, 0, output, 0, size)
        var src = size
        var u = size
        var v = start
        // NV21 stores V before U in each interleaved pair
        while (u < start) {
            output[v] = input[src]
            output[u] = input[src + 1]
            u++
            v++
            src += 2
        }
        return output
    }

    /**
     * Swaps the interleaved V/U bytes of NV21 data to produce NV12.
     */
    fun NV21ToNV12(nv21: ByteArray?, nv12: ByteArray?, width: Int, height: Int) {
        // Either array being null makes the call a no-op.
        if (nv21 == null || nv12 == null) return
        val frameSize = width * height
        System.arraycopy(nv21, 0, nv12, 0, frameSize)
        for (i in 0..<frameSize) {
            nv12[i] = nv21[i]
        }
        var i = 0
        // Swaps each V,U pair to U,V; for a 4x4 frame i takes 0, 2, 4 and 6, covering offsets
        // 16..23.
        while (i + 1 < frameSize / 2) {
            nv12[i + frameSize] = nv21[i + frameSize + 1]
            nv12[i + frameSize + 1] = nv21[i + frameSize]
            i += 2
        }
    }

    /**
     * Rotates NV21 by 270 degrees (counter-clockwise).
     */
    fun NV21_rotate_to_270(nv21_data: ByteArray, nv21_rotated: ByteArray, width: Int, height: Int): ByteArray {
        // Rotate the Y luma
        var i = 0
        // The rotated image is height wide; output row k reads source column width-1-k from top to
        // bottom, so the rightmost column becomes the first row.
        for (x in width - 1 downTo 0) {
            var offset = x
            for (y in 0..<height) {
                nv21_rotated[i++] = nv21_data[offset]
                offset += width
            }
        }

        // Rotate the U and V color components
        i = width * height
        var x = width - 1
        // Chroma columns are taken in V,U pairs from the right, reading height/2 chroma rows each,
        // which keeps NV21 order inside every pair.
        while (x > 0) {
            var offset = width * height
            for (y in 0..<height / 2) {
                nv21_rotated[i++] = nv21_data[x - 1 + offset]
                nv21_rotated[i++] = nv21_data[x + offset]
                offset += width
            }
            x -= 2
        }
        return nv21_rotated
    }

    /**
     * Rotates NV21 by 180 degrees.
     */
    fun NV21_rotate_to_180(nv21_data: ByteArray, nv21_rotated: ByteArray, width: Int, height: Int): ByteArray {
        val size = width * height
        val total = size * 3

        var i = 0
        // Luma is reversed byte for byte.
        for (x in size - 1 downTo 0) {
            nv21_rotated[i++] = nv21_data[x]
        }
        // total/2 is the frame end, size*3/2; walking chroma backwards two bytes at a time and
        // emitting x-1 then x reverses pair order while keeping V before U.
        for (x in total / 2 - 1 downTo size step 2) {
            nv21_rotated[i++] = nv21_data[x - 1]
            nv21_rotated[i++] = nv21_data[x]
        }
        return nv21_rotated
    }


    /**
     * Rotates NV21 by 90 degrees (clockwise).
     */
    fun NV21_rotate_to_90(nv21_data: ByteArray, nv21_rotated: ByteArray, width: Int, height: Int): ByteArray {
        val size = width * height
        // This is the full frame length; d starts here and counts down while chroma is written
        // from the end.
        val I422 = size * 3 / 2
        var d = I422

        val last = (height - 1) * width
        var i = 0
        var x = 0
        // Output row x reads source column x from bottom to top, so the bottom-left pixel comes
        // first, which gives a clockwise turn.
        while (x < width) {
            var offset = last
            var y = height - 1
            while (y >= 0) {
                nv21_rotated[i++] = nv21_data[x + offset]
                offset -= width
                y--
            }
            x++
        }

        d--
        var x1 = width - 1
        while (x1 > 0) {
            var offset = size
            for (y in 0..<height / 2) {
                // U at the odd offset is written at d and its V at d-1, so each pair still reads
                // V,U going forward.
                nv21_rotated[d--] = nv21_data[x1 + offset]
                nv21_rotated[d--] = nv21_data[x1 - 1 + offset]
                offset += width
            }
            x1 -= 2
        }
        return nv21_rotated
    }
}
