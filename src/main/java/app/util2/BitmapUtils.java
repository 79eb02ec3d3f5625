/*
 * Bitmap helpers for Android: sizing (inSampleSize, sampled decode, JPEG quality stepping), saving
 * to files, colour averaging, NV21 conversion, and rounding and rotating. The save methods form
 * one chain: saveWithTimestamp calls saveBitmap, then saveBitmapToDir, then saveBitmapToPath. That
 * last method encodes the bitmap, writes it under a directory (WalletStorage.getDownloadPicsPath
 * when none is given) and recycles the bitmap it was given. Because of this, saveWithTimestamp,
 * saveBitmap and saveBitmapToDir leave their argument recycled. Helpers that round-trip through
 * JPEG drop transparency.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BitmapUtils {

    /**
     * The pattern yields a 17-digit name down to the millisecond, used as the file name by
     * saveWithTimestamp.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);

    /**
     * Copies every pixel into one int array of width times height, so memory use grows with image
     * size; the average ignores alpha.
     */
    public static int calculateMainColor(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap
                .getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0,
                bitmap.getWidth(), bitmap.getHeight());

        return (BitmapUtils.calculateAverageColor(pixels,
                bitmap.getWidth(), bitmap.getHeight()));
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a 4000x3000 image with request 1000x1000 gives halves 2000x1500. With
        // inSampleSize 1 both halves stay at or above 1000, so it doubles to 2. At 2, 1500 / 2 =
        // 750 is below 1000, so it stops and the decode comes out 2000x1500.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static int calculateAverageColor(int[] pixels, int bitmapWidth, int bitmapHeight) {
        long startTime = System.currentTimeMillis();
        long redBucket = 0;
        long greenBucket = 0;
        long blueBucket = 0;
        int pixelCount = 0;

        for (int i = 0; i < pixels.length; i++) {
            pixelCount++;
            int c = pixels[i];
            redBucket += (c & 0x00ff0000) >> 16;
            greenBucket += (c & 0x0000ff00) >> 8;
            blueBucket += c & 0x000000ff;
        }
        // Each channel is averaged separately and alpha is forced to 0xff. Example: 0xFF102030 and
        // 0xFF304050 average to red 0x20, green 0x30 and blue 0x40, giving 0xFF203040.
        int averageColor = (int) ((redBucket / pixelCount) << 16
                | (greenBucket / pixelCount) << 8 | (blueBucket / pixelCount));
        int color = 0xff << 24 | averageColor;
        long totalTime = System.currentTimeMillis() - startTime;
        Log.d("cacluteSacle", "calculateMainClor cost::" + totalTime + ",value:" + color);
        return color;
    }

    public static Bitmap compressToMaxSize(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // maxSize is in KiB and is compared after integer division, so 1.9 KiB counts as 1.
        // Quality steps down by 10 from 100. When the next step would reach 0, the loop stops with
        // the quality 10 output, which can still exceed maxSize. The returned bitmap is decoded
        // from the JPEG, so its dimensions are unchanged and alpha is lost.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);

        // 如果压缩到指定的size以下，则退出
        while ((out.toByteArray().length / 1024) > maxSize) {
            quality -= 10;

            if (quality <= 0) break;

            // reset discards the previous attempt, so toByteArray measures only the new encoding.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }

        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static File compressAndSave(Bitmap bitmap, int targetSize) {
        // The compressed copy is saved and recycled; the input bitmap is left as is.
        Bitmap out = compressToMaxSize(bitmap, targetSize);
        return saveWithTimestamp(out);
    }

    public static File saveBase64Image(String base64Image, String absolutePath) {
        // ByteCodec turns the text into bytes. The decoded bitmap is saved as PNG under the
        // default directory, with absolutePath as the file name, and then recycled.
        byte[] decodeTo = ByteCodec.decodeBytes(base64Image);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodeTo, 0, decodeTo.length);
        return saveBitmapToPath(bitmap, absolutePath, null, true, true);
    }

    public static File saveWithTimestamp(Bitmap bitmap) {
        Date date = new Date(System.currentTimeMillis());
        String format = DATE_FORMAT.format(date);
        return saveBitmap(bitmap, format);
    }

    public static File saveBitmap(Bitmap bitmap, String target) {
        return saveBitmapToDir(bitmap, target, null, false);
    }

    public static File saveBitmapToDir(Bitmap bitmap, String target, String dir, boolean isBase64) {
        // saveBitmapToPath takes the file name second and the directory third, so target here
        // becomes the file name and dir the directory.
        return saveBitmapToPath(bitmap, target, dir, isBase64, true);
    }

    /**
     * isBase64 picks PNG when true and JPEG otherwise, but the name always gets the .png suffix.
     * The path is directory, separator, name and .png, and an empty or null directory falls back
     * to the download pictures path. Write errors are printed, the File is returned either way,
     * and then the bitmap is recycled if asked.
     */
    public static File saveBitmapToPath(Bitmap bmp, String absolutePath, String target, boolean isBase64, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (isBase64) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } else {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        File file;
        if (TextUtils.isEmpty(target)) {
            target = WalletStorage.getDownloadPicsPath();
        }
        file = BitmapUtils.ensureParentDirs(target + File.separator + absolutePath + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(out.toByteArray());
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (recycle) {
            recycleBitmaps(bmp);
        }

        return file;
    }

    public static File saveScaledBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Only the scaled copy is recycled by the save; the input stays usable.
        Bitmap scaled = compressAndScale(bitmap, maxWidth, maxHeight);
        return saveWithTimestamp(scaled);
    }


    /**
     * Creates missing parent directories only; the file itself is not created here.
     */
    public static File ensureParentDirs(String targetFile) {
        File file = new File(targetFile);
        if (!file.exists()) {
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
        }
        return file;
    }

    public static Bitmap decodeSampledBitmap(String path, int maxWidth, int maxHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass with inJustDecodeBounds fills outWidth and outHeight without allocating
        // pixels. The second pass decodes at the chosen sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static File saveSampledFile(String path, int maxWidth, int maxHeight) {
        Bitmap bitmap = decodeSampledBitmap(path, maxWidth, maxHeight);
        return saveWithTimestamp(bitmap);
    }

    /**
     * Writes NV21 into dest: a Y plane of width times height bytes, followed by interleaved chroma
     * pairs. It uses integer BT.601 limited-range formulas, clamped to 0 to 255. Example: white
     * (255,255,255) gives Y = (220 * 255 + 128) >> 8 + 16 = 235, and U = V = 128, because the
     * chroma coefficients sum to zero.
     */
    public static void encodeYuv420(byte[] dest, int[] src, int width, int height) {
        int size = height * width;
        int uIndex = size;
        int vIndex = size + 1;
        int yIndex = 0;
        int index = 0;

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int r, g, b, y, u, v;
                r = (src[index] & 0xff0000) >> 16;
                g = (src[index] & 0xff00) >> 8;
                b = (src[index] & 0xff);
                index++;
                // 计算Y,U,V的值
                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                // 规范化Y,U,V值
                y = ((y < 0) ? 0 : ((y > 255) ? 255 : y));
                u = ((u < 0) ? 0 : ((u > 255) ? 255 : u));
                v = ((v < 0) ? 0 : ((v > 255) ? 255 : v));
                // 赋值Y,U,V值
                dest[yIndex++] = (byte) y;
                // There is one chroma pair per 2x2 block, taken from its top-left pixel rather
                // than averaged. V is written first and U second, the NV21 order, whatever the
                // index names say.
                if (j % 2 == 0 && i % 2 == 0) {
                    dest[uIndex] = (byte) v;
                    dest[vIndex] = (byte) u;
                    uIndex += 2;
                    vIndex += 2;
                }
            }
        }
    }

    /**
     * 转换为圆角Bitmap
     *
     * @param bitmap
     * @param newWidth  新的宽度
     * @param newHeight 新的高度
     * @param angle     圆角半径
     * @param border    边框厚度
     * @return
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, int newWidth, int newHeight, int angle, int border) {
        if (bitmap == null) {
            return null;
        }

        int bitmapHeight = bitmap.getHeight();
        float heightScale = newHeight * 1.0f / bitmapHeight;
        float widthScale = newWidth * 1.0f / bitmap.getWidth();
        Matrix matrix = new Matrix();
        // The shader matrix stretches the source to exactly newWidth by newHeight, without keeping
        // the aspect ratio. Example: a 200x100 source drawn into 100x100 is scaled 0.5
        // horizontally and 1 vertically.
        matrix.setScale(widthScale, heightScale);

        Bitmap result = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // The rounded rect is inset by border on each side. The green stroke is centred on the
        // same edge, so half its width falls outside that rect.
        RectF rectF = new RectF(border, border, newWidth - border, newHeight - border);
        canvas.drawRoundRect(rectF, angle, angle, paint);
        if (border > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(Color.GREEN);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(border);
            canvas.drawRoundRect(rectF, angle, angle, borderPaint);
        }
        return result;
    }

    public static byte[] bitmapToNv21(int width,int height,Bitmap bitmap){
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Odd dimensions are rounded up to even so the chroma pairs of the last odd row and column
        // fit. Example: 3x3 gives 4 * 4 * 3 / 2 = 24 bytes, which holds 9 Y bytes and 4 chroma
        // pairs.
        byte[] dstByteArray = new byte[(width % 2 == 0 ? width : width + 1) *
                (height % 2 == 0 ? height : height + 1) * 3 / 2];
        encodeYuv420(dstByteArray, pixels, width, height);
        // Recycles the caller's bitmap after its pixels have been copied.
        bitmap.recycle();
        return dstByteArray;
    }

    public static void recycleBitmaps(Bitmap... bitmaps) {
        // A null array, null elements and already recycled bitmaps are skipped, so repeated calls
        // do nothing more.
        if (null == bitmaps) return;

        for (Bitmap bitmap : bitmaps) {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Rotation is about the origin, and createBitmap sizes the result to the rotated bounds, so 90
     * degrees swaps width and height; filter true smooths the resampling.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrse) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrse);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Round-trips through a quality 100 JPEG so the sampled decode can use BitmapFactory options.
     * The result is no larger than the source and has no alpha, and the input is not recycled.
     */
    public static Bitmap compressAndScale(Bitmap bitmap, int maxWidth, int maxHeight) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.toByteArray().length, options);
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.toByteArray().length, options);
    }

    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            // Only IOException is caught and turned into null; other exceptions from the resolver
            // propagate to the caller.
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
