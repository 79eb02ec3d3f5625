// Stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning, not served here).
package com.google.mlkit.vision.barcode;

import com.google.mlkit.vision.barcode.common.Barcode;

public class BarcodeScannerOptions {
    private final int formats;

    BarcodeScannerOptions(int formats) {
        this.formats = formats;
    }

    /** Bit mask of Barcode.FORMAT_* values; FORMAT_ALL_FORMATS (0) means every format. */
    public int getFormats() {
        return formats;
    }

    public static class Builder {
        private int formats = Barcode.FORMAT_ALL_FORMATS;

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            int mask = format;
            for (int f : moreFormats) {
                mask |= f;
            }
            formats = mask;
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats);
        }
    }
}
