/*
 * Lets a caller choose the gallery or the camera, optionally crop the result, and receive it as a
 * Uri, a compressed Bitmap or a Base64 string. start clears the Uris left from the last run and
 * launches the source: gallery directly, camera after a permission request handled by
 * CameraPermissionCallback. The activity's results pass through onActivityResult, which either
 * starts a crop or calls deliverResult. The picked and cropped Uris live in fields that persist
 * between these steps. deliverResult decodes and compresses on a worker thread and posts the
 * callback back to the UI thread.
 */
package com.jalrovik.photo;

import app.util2.AppUtils;
import app.util2.WalletStorage;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import permission2.PermissionUtils;

import options.CompressOptions;
import options.CropConfig;

/**
 * Builder-style image picker. start launches the gallery or camera, the hosting activity must
 * forward its onActivityResult here, and the outcome reaches ResultCallback as a status, the
 * resultType and the data.
 */
public class ImagePicker {
    public static final int SOURCE_GALLERY = 0;
    public static final int SOURCE_CAMERA = 1;
    // What the callback's data holds: a Uri, a Bitmap or a Base64 string
    public static final int RESULT_TYPE_URI = 0;
    public static final int RESULT_TYPE_BITMAP = 1;
    public static final int RESULT_TYPE_BASE64 = 2;
    public static final String MIME_IMAGE_ALL = "image/*";
    /**
     * onActivityResult only acts on these three request codes, so start and the crop step must
     * use them.
     */
    public static final int REQUEST_PICK = 10045;
    public static final int REQUEST_CAPTURE = 10046;
    public static final int REQUEST_CROP = 10047;
    /**
     * Chooses the launch path in start; values other than SOURCE_GALLERY and SOURCE_CAMERA start
     * nothing.
     */
    public int source;
    public CompressOptions compressOptions = new CompressOptions();
    /**
     * Defaults to 0, which deliverResult treats as a Uri result; values other than 0, 1 and 2
     * produce no callback.
     */
    public int resultType;
    public ResultCallback callback;
    /**
     * Set before a camera launch by CameraPermissionCallback, or replaced by the Uri in a gallery
     * result.
     */
    public Uri pickedUri;
    /**
     * Set only by startCrop; when non-null it wins over pickedUri in deliverResult.
     */
    public Uri outputUri;
    /**
     * Used by the camera path as the capture target; when empty, a timestamped file in the root
     * directory is used instead.
     */
    public String outputPath;
    public CropConfig cropConfig;

    public static CompressOptions getCompressOptions(ImagePicker picker) {
        return picker.compressOptions;
    }

    public static Uri getPickedUri(ImagePicker picker) {
        return picker.pickedUri;
    }

    public static String getOutputPath(ImagePicker picker) {
        return picker.outputPath;
    }

    public static ResultCallback getCallback(ImagePicker picker) {
        return picker.callback;
    }

    public static void setPickedUri(ImagePicker picker, Uri uri) {
        picker.pickedUri = uri;
    }

    public static String encodeBase64Of(ImagePicker picker, byte[] bytes) {
        return picker.encodeBase64Checked(bytes);
    }

    public static byte[] compressBitmapOf(ImagePicker picker, Bitmap bitmap, CompressOptions options) {
        return picker.compressBitmap(bitmap, options);
    }

    public static Bitmap decodeBitmapOf(ImagePicker picker, byte[] bytes) {
        return picker.decodeBitmap(bytes);
    }

    public static File prepareFileOf(ImagePicker picker, String path) {
        return picker.prepareFile(path);
    }

    public static Uri getFileUriOf(ImagePicker picker, Context context, File file) {
        return picker.getFileUri(context, file);
    }

    public static Bitmap decodeUriAsBitmapOf(ImagePicker picker, Uri uri, CompressOptions options, Activity activity) {
        return picker.decodeUriAsBitmap(uri, options, activity);
    }

    public ImagePicker setCallback(ResultCallback callback) {
        this.callback = callback;
        return this;
    }

    public ImagePicker setSource(int source) {
        this.source = source;
        return this;
    }

    public ImagePicker setCompressOptions(CompressOptions options) {
        this.compressOptions = options;
        return this;
    }

    public ImagePicker setResultType(int type) {
        this.resultType = type;
        return this;
    }

    public ImagePicker setOutputPath(String path) {
        this.outputPath = path;
        return this;
    }



    public ImagePicker setCropConfig(CropConfig config) {
        this.cropConfig = config;
        return this;
    }



    /**
     * Returns false only if the second launch attempt also throws.
     */
    public final boolean tryStartPick(Activity activity, CropConfig config, int requestCode) {
        try {
            Intent intent = createPickIntent(config);
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = createPickIntent(config);
                activity.startActivityForResult(intent, requestCode);
                return true;
            } catch (Exception ignored) {
                return false;
            }
        }
    }

    /**
     * The launch itself happens in CameraPermissionCallback once permission is granted.
     */
    public final void startCameraCapture(Activity activity, CropConfig config, int requestCode) {
        PermissionUtils.getInstance().requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                new CameraPermissionCallback(this, activity, requestCode));
    }

    /**
     * Any exception while building or launching the crop is caught and reported to the callback
     * as RESULT_FAILURE.
     */
    public final void startCrop(Activity activity, Uri source, CropConfig config, int requestCode) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(source, MIME_IMAGE_ALL);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", config.getAspectX());
            intent.putExtra("aspectY", config.getAspectY());
            intent.putExtra("outputX", config.getOutputX());
            intent.putExtra("outputY", config.getOutputY());

            intent.putExtra("scale", true);
            // The crop writes to a new timestamped JPEG under the images path, and its Uri is kept
            // in outputUri for deliverResult.
            File outFile = prepareFile(WalletStorage.getImagesPath()+ File.separator + System.currentTimeMillis() + ".jpg");
            outputUri = Uri.fromFile(outFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            // return-data false asks the crop activity to write to EXTRA_OUTPUT instead of
            // returning a bitmap in the intent.
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);

            activity.startActivityForResult(intent, requestCode);
        } catch (Exception ignored) {
            if (callback != null) {
                callback.onResult(ResultCallback.RESULT_FAILURE, resultType, null);
            }
        }
    }

    /**
     * Copies the whole stream in 1024-byte chunks; any failure while opening or reading yields
     * null.
     */
    public final byte[] readBytes(Uri uri) {
        try {
            try (InputStream inputStream = AppUtils.getAppContext().getContentResolver().openInputStream(uri);
                 ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                return outputStream.toByteArray();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public String encodeBase64(byte[] bytes) {
        try {
            // NO_WRAP gives a single line with no inserted newlines.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lets a failed compression, which returns null, pass through as null instead of reaching the
     * encoder.
     */
    public final String encodeBase64Checked(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return encodeBase64(bytes);
    }

    public final byte[] compressBitmap(Bitmap bitmap, CompressOptions options) {
        if (options == null || bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            // Format 1 maps to PNG, 2 to WEBP, and any other value to JPEG.
            if (options.getFormat() == 1) {
                format = Bitmap.CompressFormat.PNG;
            } else if (options.getFormat() == 2) {
                format = Bitmap.CompressFormat.WEBP;
            }
            // The quality value is applied by the platform encoder, which ignores it for PNG.
            bitmap.compress(format, options.getQuality(), baos);
            return baos.toByteArray();
        } catch (Exception e) {
            Log.e("compressBitmap", "catch exception = " + e.getMessage());
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public final Intent createPickIntent(CropConfig config) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setType(MIME_IMAGE_ALL);
        return pickIntent;
    }

    public final Bitmap decodeBitmap(byte[] bytes) {
        try {
            // A null array throws here and is caught, so a null from an earlier step comes out as
            // null.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            return BitmapFactory.decodeStream(inputStream, null, null);
        } catch (Exception e) {
            Log.e("createBitmapByBytes", "catch exception = " + e.getMessage());
        }
        return null;
    }

    public final File prepareFile(String path) {
        File target = new File(path);
        if (!target.exists()) {
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
        }
        BitmapFactory.Options dummy = new BitmapFactory.Options();
        return target;
    }

    public final Uri getFileUri(Context context, File file) {
        // For package a.b the authority is a.b.provider; FileProvider throws unless a provider
        // with that authority is declared.
        String authority = context.getApplicationContext().getPackageName() + ".provider";
        return FileProvider.getUriForFile(context, authority, file);
    }

    public final boolean isValidImage(Uri uri) {
        try {
            byte[] data = readBytes(uri);
            if (data == null) {
                return false;
            }
            // Decodes the full image only to learn whether the bytes form a readable bitmap.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bitmap != null;
        } catch (Exception e) {
            return false;
        }
    }

    public final Bitmap decodeUriAsBitmap(Uri uri, CompressOptions options, Activity activity) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDither = true;
            // With format 0 (JPEG, no alpha) it decodes to RGB_565 to halve memory; any other
            // format, or null options, keeps ARGB_8888 for transparency.
            if (options == null || options.getFormat() != 0) {
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            } else {
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
            }
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, opts);
            }
        } catch (Exception e) {
            Log.e("decodeUriAsBitmap", "catch exception = " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns true when the result belonged to this picker and was consumed, and false so the
     * caller can handle it otherwise.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (callback == null) {
            return false;
        }
        // A cancel of any of the three picker requests is reported as RESULT_CANCEL; other request
        // codes fall through.
        if (resultCode == Activity.RESULT_CANCELED && (REQUEST_PICK == requestCode || REQUEST_CAPTURE == requestCode || REQUEST_CROP == requestCode)) {
            callback.onResult(ResultCallback.RESULT_CANCEL, resultType, null);
            return true;
        }
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        // A successful crop needs no further checks, since outputUri was set when the crop
        // started.
        if (REQUEST_CROP == requestCode) {
            deliverResult(activity);
            return true;
        }
        if (REQUEST_PICK != requestCode && REQUEST_CAPTURE != requestCode) {
            return false;
        }
        // Camera results usually carry no data Uri, so pickedUri keeps the target set before
        // launch; a gallery result replaces it.
        Uri data = null;
        if (intent != null) {
            Uri u = intent.getData();
            if (u != null) {
                data = u;
            }
        }
        if (data != null) {
            pickedUri = data;
        }
        // Crop only when cropping is enabled with a positive output size
        CropConfig config = cropConfig;
        // With cropping enabled and an output size of 300 by 300, a valid image goes to startCrop,
        // whose later REQUEST_CROP result ends in deliverResult; a size of 0 skips cropping.
        if (pickedUri == null || config == null || !config.isCropEnabled() || config.getOutputX() <= 0 || config.getOutputY() <= 0) {
            deliverResult(activity);
            return true;
        }
        // The image is read and decoded first so that an unreadable pick fails here instead of
        // inside the crop activity.
        if (isValidImage(pickedUri)) {
            startCrop(activity, pickedUri, config, REQUEST_CROP);
        } else {
            callback.onResult(ResultCallback.RESULT_FAILURE, resultType, null);
        }
        return true;
    }

    public final void deliverResult(final Activity activity) {
        if (callback == null) {
            return;
        }
        // The cropped image takes precedence over the picked one
        final Uri uri = outputUri != null ? outputUri : pickedUri;
        // A Uri result is delivered at once on the calling thread, with no decoding.
        if (resultType == 0) {
            callback.onResult(ResultCallback.RESULT_SUCCESS, resultType, uri);
        } else if (resultType == 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final CompressOptions opts = compressOptions != null ? compressOptions : new CompressOptions();
                    // Decodes, compresses with the chosen format and quality, then decodes again,
                    // so the Bitmap reflects the compression; a failure at any step leaves null
                    // and reports RESULT_FAILURE.
                    Bitmap bitmap = decodeBitmap(compressBitmap(decodeUriAsBitmap(uri, opts, activity), opts));
                    // Without an activity there is no UI thread to post to, so no callback is
                    // made.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(bitmap != null ? ResultCallback.RESULT_SUCCESS : ResultCallback.RESULT_FAILURE, RESULT_TYPE_BITMAP, bitmap);
                            }
                        });
                    }
                }
            }).start();
        } else if (resultType == 2) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final CompressOptions opts = compressOptions != null ? compressOptions : new CompressOptions();
                    // The same decode and compress as the Bitmap path, but the compressed bytes
                    // are Base64-encoded instead of decoded again.
                    final String base64 = encodeBase64Checked(compressBitmap(decodeUriAsBitmap(uri, opts, activity), opts));
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(base64 != null ? ResultCallback.RESULT_SUCCESS : ResultCallback.RESULT_FAILURE, RESULT_TYPE_BASE64, base64);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    public void start(Activity activity) {
        // Cleared so that a Uri from a previous run, above all a crop output, cannot be delivered
        // for this one.
        pickedUri = null;
        outputUri = null;
        if (source == SOURCE_GALLERY) {
            tryStartPick(activity, cropConfig, REQUEST_PICK);
        } else if (source == SOURCE_CAMERA) {
            startCameraCapture(activity, cropConfig, REQUEST_CAPTURE);
        }
    }

    /**
     * status is one of the RESULT_ constants; data is a Uri, Bitmap or String matching type, or
     * null on cancel or failure.
     */
    public interface ResultCallback {
        int RESULT_CANCEL = 0;
        int RESULT_SUCCESS = 1;
        int RESULT_FAILURE = 2;

        void onResult(int status, int type, Object data);
    }
}
