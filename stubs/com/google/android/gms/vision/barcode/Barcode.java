// Stand-in for the Mobile Vision API (play-services-vision), which no registry serves here.
package com.google.android.gms.vision.barcode;

/**
 * A barcode found in a frame: its format and its value.
 */
public class Barcode {

    public static final int ALL_FORMATS = 0;
    public static final int CODE_128 = 1;
    public static final int CODE_39 = 2;
    public static final int CODE_93 = 4;
    public static final int CODABAR = 8;
    public static final int DATA_MATRIX = 16;
    public static final int EAN_13 = 32;
    public static final int EAN_8 = 64;
    public static final int ITF = 128;
    public static final int QR_CODE = 256;
    public static final int UPC_A = 512;
    public static final int UPC_E = 1024;
    public static final int PDF417 = 2048;
    public static final int AZTEC = 4096;

    public int format;
    public String rawValue;
    public String displayValue;

    public Barcode(int format, String rawValue) {
        this.format = format;
        this.rawValue = rawValue;
        // displayValue is always a copy of rawValue here; the real Barcode can give a reformatted,
        // more readable value.
        this.displayValue = rawValue;
    }
}
