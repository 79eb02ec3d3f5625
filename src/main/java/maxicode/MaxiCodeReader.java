/*
 * Decodes a MaxiCode symbol from an image that holds only the symbol. The black matrix is cropped
 * to the bounding box of its set pixels and resampled into a fixed 30-by-33 module grid, which is
 * passed to the ZXing MaxiCode Decoder. The decoder's text, raw bytes, corrected-error count and
 * optional level become the Result.
 */
package maxicode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import java.util.Map;

import com.google.zxing.maxicode.decoder.Decoder;

public final class MaxiCodeReader implements Reader {

    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    public static final int ROWS = 33;
    public static final int COLS = 30;

    public final Decoder decoder = new Decoder();

    // Samples the module grid inside the enclosing rectangle; odd rows are shifted by half a module.
    private static BitMatrix extractBitMatrix(BitMatrix image)
            throws NotFoundException {
        int[] enclosingRectangle = image.getEnclosingRectangle();
        // A null rectangle means the image has no set pixel, which is reported as
        // NotFoundException.
        if (enclosingRectangle == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];

        BitMatrix bits = new BitMatrix(COLS, ROWS);
        for (int y = 0; y < ROWS; y++) {
            // Reads the middle of each row band and clamps to the last row. For example, height
            // 330 gives bands of 10 pixels, so y = 0 reads (0 + 165) / 33 = 5 rows below top.
            int iy = top + Math.min((y * height + height / 2) / ROWS, height - 1);
            for (int x = 0; x < COLS; x++) {
                // Odd rows add width / 2 before dividing by COLS, a half-module shift. With width
                // 300, x = 0 reads column 5 on even rows and column 10 on odd rows, and x = 29 on
                // an odd row computes 300, which is clamped to 299.
                int ix = left + Math.min((x * width + width / 2 + (y & 0x01) * width / 2) / COLS, width - 1);
                if (image.get(ix, iy)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException, FormatException {
        DecoderResult decoderResult = decoder.decode(extractBitMatrix(image.getBlackMatrix()), hints);
        Result result = new Result(
                decoderResult.getText(),
                decoderResult.getRawBytes(),
                NO_POINTS,
                BarcodeFormat.MAXICODE);
        // The Result carries no locations, only the shared empty NO_POINTS array, because the grid
        // is sampled from the rectangle rather than from located points.
        result.putMetadata(
                ResultMetadataType.ERRORS_CORRECTED,
                decoderResult.getErrorsCorrected());

        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(
                    ResultMetadataType.ERROR_CORRECTION_LEVEL,
                    ecLevel);
        }
        return result;
    }

    @Override
    public Result decode(BinaryBitmap image)
            throws NotFoundException, ChecksumException, FormatException {
        // Delegates with null hints.
        return decode(image, null);
    }

    @Override
    public void reset() {
    }

}
