/*
 * Scans CameraX frames for barcodes with ML Kit and passes each detected barcode to a callback.
 * The init block builds a scanner limited to the given format bitmask and a ScopedExecutor over
 * the main thread. processImageProxy feeds a frame and its rotation to the scanner, delivers
 * results and failures through that executor, and closes the frame when the task completes. After
 * stop, pending result callbacks are dropped and new frames are refused.
 */
package com.renrafen.vending.util.barcode

import android.util.Log
import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

class BarcodeScannerProcessor(format: Int, barcodeScanned: (barcode: Barcode) -> Unit) {

    private val barcodeScanned: (barcode: Barcode) -> Unit
    private val barcodeScanner: BarcodeScanner
    private val executor: ScopedExecutor
    private var isShutdown = false

    /**
     * Returns null once stop has run, without closing the frame, so the caller still owns it in
     * that case.
     */
    fun processImageProxy(image: ImageProxy): Task<List<Barcode>>? {
        if (isShutdown) {
            return null
        }
        // Throws if the proxy carries no underlying media image.
        val mediaImage = image.image!!
        // The completion listener is not routed through the scoped executor, so the frame is
        // closed after success or failure, even after stop.
        return barcodeScanner.process(
            InputImage.fromMediaImage(
                mediaImage,
                image.imageInfo.getRotationDegrees()
            )
        )
            .addOnSuccessListener(
                executor,
                OnSuccessListener<List<Barcode>> { barcodes: List<Barcode?>? ->
                    barcodes?.forEach {
                        // Runs once per barcode, in the order the scanner returned them, on the
                        // main thread.
                        barcodeScanned(it!!)
                    }
                })
            .addOnFailureListener(
                executor,
                OnFailureListener { e: Exception? ->
                    Log.e("BarcodeScannerProcessor", "Barcode detection failed $e")
                })
            .addOnCompleteListener({ results: Task<List<Barcode>> ->
                image.close()
            })
    }

    fun stop() {
        barcodeScanner.close()
        executor.shutdown()
        isShutdown = true
    }

    init {
        this.barcodeScanned = barcodeScanned
        // Wrapping the main-thread executor lets stop cancel callbacks that are already queued but
        // have not yet run.
        executor = ScopedExecutor(TaskExecutors.MAIN_THREAD)
        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(format)
            .build()
        barcodeScanner = BarcodeScanning.getClient(options)
    }

    companion object {
        private const val TAG = "BarcodeScannerProcessor"
    }
}
