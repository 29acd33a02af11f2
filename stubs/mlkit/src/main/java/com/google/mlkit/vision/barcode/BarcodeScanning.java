// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanning: gives a scanner that decodes the frames it is
// given with ZXing (ML Kit's detector is native code) and answers through a play-services Task, as ML Kit does.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public final class BarcodeScanning {
    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient() {
        return getClient(new BarcodeScannerOptions.Builder().build());
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new ZxingScanner(options.getBarcodeFormats());
    }

    private static final int[] ML_KIT_FORMATS = {
        Barcode.FORMAT_CODE_128, Barcode.FORMAT_CODE_39, Barcode.FORMAT_CODE_93, Barcode.FORMAT_CODABAR,
        Barcode.FORMAT_DATA_MATRIX, Barcode.FORMAT_EAN_13, Barcode.FORMAT_EAN_8, Barcode.FORMAT_ITF,
        Barcode.FORMAT_QR_CODE, Barcode.FORMAT_UPC_A, Barcode.FORMAT_UPC_E, Barcode.FORMAT_PDF417,
        Barcode.FORMAT_AZTEC,
    };
    private static final BarcodeFormat[] ZXING_FORMATS = {
        BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
        BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
        BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417,
        BarcodeFormat.AZTEC,
    };

    private static final class ZxingScanner implements BarcodeScanner {
        private final MultiFormatReader reader = new MultiFormatReader();
        private boolean closed;

        ZxingScanner(int formats) {
            EnumSet<BarcodeFormat> wanted = EnumSet.noneOf(BarcodeFormat.class);
            for (int i = 0; i < ML_KIT_FORMATS.length; i++) {
                if (formats == Barcode.FORMAT_ALL_FORMATS || (formats & ML_KIT_FORMATS[i]) != 0) {
                    wanted.add(ZXING_FORMATS[i]);
                }
            }
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            reader.setHints(hints);
        }

        @Override
        public Task<List<Barcode>> process(InputImage image) {
            if (closed) {
                return Tasks.forException(new MlKitException("This detector is already closed!", 14));
            }
            // The frame's rotation is never applied here, unlike ML Kit, which uses the
            // InputImage's rotation to turn the image upright before detecting.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getLuminance(),
                    image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
            try {
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                List<Barcode> barcodes = new ArrayList<>();
                // At most one code per frame in this stub, since MultiFormatReader stops at the
                // first code it decodes; ML Kit lists every code it finds in the image.
                barcodes.add(new Barcode(mlKitFormat(result.getBarcodeFormat()), result.getText()));
                // The Task is already complete when it is returned, unlike ML Kit, whose Task
                // completes later once detection finishes in the background.
                return Tasks.forResult(barcodes);
            } catch (NotFoundException e) {
                // no code in this frame: ML Kit answers an empty list
                return Tasks.forResult(Collections.<Barcode>emptyList());
            } finally {
                reader.reset();
            }
        }

        private static int mlKitFormat(BarcodeFormat f) {
            for (int i = 0; i < ZXING_FORMATS.length; i++) {
                if (ZXING_FORMATS[i] == f) {
                    return ML_KIT_FORMATS[i];
                }
            }
            return Barcode.FORMAT_UNKNOWN;
        }

        @Override
        public void close() {
            closed = true;
        }
    }
}
