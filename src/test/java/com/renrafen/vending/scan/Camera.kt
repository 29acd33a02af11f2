/*
 * Fakes CameraX for the scanner tests. phoneWithBackCamera registers one camera with Robolectric's
 * CameraManager. showToCamera draws a barcode with ZXing into a one-byte-per-pixel buffer and
 * wraps it in Image and ImageProxy objects that report a YUV_420_888 frame with a single plane. It
 * then passes that frame straight to the scan fragment's BarcodeScannerProcessor. No camera
 * pipeline runs, so the fragment must already hold its processor when showToCamera is called.
 */
package com.renrafen.vending.scan

import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.Image
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.renrafen.vending.AppRun
import androidx.fragment.app.Fragment
import com.renrafen.vending.util.barcode.BarcodeScannerProcessor
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import java.nio.ByteBuffer

/** The phone's camera for the scanner tests: a back camera, and pictures of QR codes shown to it. */
object Camera {

    /** The phone's back camera, as Robolectric's camera service lists it (CameraX binds the scanner's use cases to it). */
    fun phoneWithBackCamera() {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(characteristics).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
        // The camera is listed under the id "0" with the lens facing, sensor orientation and
        // hardware level set above.
        shadowOf(AppRun.app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
    }

    /**
     * The camera's frame with a picture of the code [text] (a QR code, or another [format]; drawn with ZXing's writer),
     * handed to the scanner's frame analyser as CameraX would hand it: a YUV image whose luminance plane holds the picture.
     */
    fun showToCamera(scanFragment: Fragment, text: String, format: BarcodeFormat = BarcodeFormat.QR_CODE) {
        // 320 by 320 is only the size requested, so width and height are read back from the
        // matrix.
        val matrix = MultiFormatWriter().encode(text, format, 320, 320)
        val width = matrix.width
        val height = matrix.height
        // Row-major, one byte per pixel: pixel i sits at x = i % width, y = i / width. A set
        // module is black (0) and the rest is white (0xFF). For example, with a width of 320, i =
        // 641 is x 1, y 2.
        val luminance = ByteArray(width * height) { i -> if (matrix.get(i % width, i / width)) 0 else 0xFF.toByte() }
        // Only the luminance plane is supplied, with a row stride equal to the width and a pixel
        // stride of 1; no U or V plane is given.
        val plane = object : Image.Plane() {
            override fun getRowStride() = width
            override fun getPixelStride() = 1
            // Each call wraps the same array in a new buffer at position 0, so every read starts
            // from the first pixel.
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(luminance)
        }
        val image = object : Image() {
            override fun getFormat() = android.graphics.ImageFormat.YUV_420_888
            override fun getWidth() = width
            override fun getHeight() = height
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes(): Array<Plane> = arrayOf(plane)
            override fun close() {}
        }
        val info = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            override fun getRotationDegrees() = 0
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
        val frame = object : ImageProxy {
            // The crop starts as the whole frame, and a null crop resets it to the whole frame.
            var crop = Rect(0, 0, width, height)
            override fun close() {}
            override fun getCropRect() = crop
            override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, width, height) }
            override fun getFormat() = image.format
            override fun getHeight() = height
            override fun getWidth() = width
            // The same single plane as the Image, over the same bytes.
            override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
                override fun getRowStride() = width
                override fun getPixelStride() = 1
                override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(luminance)
            })
            override fun getImageInfo() = info
            override fun getImage() = image
        }
        // the analyser the fragment binds to the camera passes each frame to this processor
        val field = scanFragment.javaClass.getDeclaredField("imageProcessor")
        // imageProcessor is found by name through reflection, so renaming that field in the scan
        // fragment makes this helper throw NoSuchFieldException.
        field.isAccessible = true
        (field.get(scanFragment) as BarcodeScannerProcessor).processImageProxy(frame)
    }
}
