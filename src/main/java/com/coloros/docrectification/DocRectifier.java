/*
 * Wraps a native library that detects document corners in bitmaps or raw frames and rectifies the
 * document image. A static initializer loads the library, and a shared instance is reached through
 * getInstance. An init call creates a single-thread executor and submits model loading to it.
 * Loading copies the model asset into the app's files directory when it is absent and sets
 * modelReady from the native init result. Each detect or rectify method is synchronized, checks
 * modelReady, runs its native call on that same executor and blocks on the Future. When the model
 * is not ready, it logs and returns null or a full-image corner array instead. releaseModel runs
 * native release on the executor; on success it clears modelReady and shuts the executor down, so
 * a later init call creates a new one.
 */
package com.coloros.docrectification;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import assets.AssetCopier;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;

public class DocRectifier {

    public static final String LOG_TAG = "doc_rectifier";

    static {
        // Catching Throwable, which includes UnsatisfiedLinkError, keeps class loading from
        // failing. If the library is missing, the error surfaces instead when a native method is
        // first invoked, for example inside the init task.
        try {
            System.loadLibrary("DocRectification");
        } catch (Throwable e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Passed straight through to the V9 native entry points by docRectify,
     * detectByteWithTrackDefault and detectByteV9.
     */
    public static final int DEFAULT_MARGIN = 20;
    public static final int DEFAULT_SMOOTH = 15;
    public static final int DEFAULT_STEP = 20;

    /**
     * Single-thread executor on which the native calls run. It stays null until initModelAsync or
     * initModelBlocking creates it, and is replaced after releaseModel shuts it down.
     */
    public ExecutorService executor;
    /**
     * Set on the executor thread from the native init result and read by callers on other threads.
     * While it is false, each detect or rectify method skips the native call and returns its
     * fallback.
     */
    public AtomicBoolean modelReady = new AtomicBoolean(false);

    public static DocRectifier getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization runs that only once.
     */
    public static class InstanceHolder {
        public static DocRectifier INSTANCE = new DocRectifier();
    }

    public DocRectifier() {
    }

    /**
     * Shared pattern of the rectify and detect methods: synchronized, so one caller at a time
     * submits work. The native call runs on the executor thread, and Future.get blocks the caller
     * until it finishes. An exception from the native side arrives wrapped in ExecutionException.
     */
    @Deprecated
    public synchronized Bitmap rectify(Bitmap input) throws InterruptedException, ExecutionException {
        if (modelReady.get()) {
            Callable<Bitmap> runInBackground = () -> docRectifyJNI(input);
            Future<Bitmap> result = executor.submit(runInBackground);
            return result.get();
        }
        Log.e(LOG_TAG, "docRectify, please init model!!");
        return null;
    }

    @Deprecated
    @SneakyThrows
    public synchronized Bitmap docRectifyByPoint(Bitmap input, int[] point_array) {
        if (modelReady.get()) {
            Callable<Bitmap> runInBackground = () -> docRectifyByPointJNI(input, point_array);
            Future<Bitmap> result = executor.submit(runInBackground);
            return result.get();
        }
        Log.e(LOG_TAG, "docRectifyByPoint, please init model!!");
        return null;
    }

    /**
     * 框检测和矫正
     *
     * @param input
     */
    public synchronized Bitmap docRectify(Bitmap input) throws InterruptedException, ExecutionException {
        if (modelReady.get()) {
            // Uses the V9 native call with the DEFAULT_ values, expand set to false and debug set
            // to true.
            Callable<Bitmap> runInBackground = () -> docRectifyV9JNI(input, DEFAULT_MARGIN, DEFAULT_SMOOTH, DEFAULT_STEP, false, true);
            Future<Bitmap> result = executor.submit(runInBackground);
            return result.get();
        }
        Log.e(LOG_TAG, "docRectify, please init model!!");
        return null;
    }

    /**
     * 框检测和矫正
     *
     * @param input
     * @param margin
     * @param smooth
     * @param step
     * @param expand
     * @param debug
     */
    @Deprecated
    public synchronized Bitmap docRectifyV9(Bitmap input, int margin, int smooth, int step, boolean expand, boolean debug) throws InterruptedException, ExecutionException {
        if (modelReady.get()) {
            Callable<Bitmap> runInBackground = () -> docRectifyV9JNI(input, margin, smooth, step, expand, debug);
            Future<Bitmap> result = executor.submit(runInBackground);
            return result.get();
        }
        Log.e(LOG_TAG, "docRectify, please init model!!");
        return null;
    }

    /**
     * async to init model
     *
     * @param context
     */
    public synchronized void initModelAsync(Context context) {
        // Creates a new executor if none exists or the old one was shut down by releaseModel, so
        // init works again on a released instance.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        // The flag is checked only at submit time. Until the submitted task sets modelReady, other
        // methods still take their not-ready path.
        if (!modelReady.get()) {
            // The Future is dropped, so a failed init shows only as modelReady staying false, plus
            // the log line.
            executor.submit(() -> initModelAsyncTask(this, context));
        }
    }

    /**
     * 同步初始化,模型文件在package中
     *
     * @param context
     */
    @SneakyThrows
    public synchronized void initModelBlocking(Context context) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (!modelReady.get()) {
            Callable<Integer> runInBackground = () -> initModelTask(this, context);
            Future<Integer> result = executor.submit(runInBackground);
            // Waiting here means modelReady holds its final value when this method returns. An
            // exception from the task is rethrown through @SneakyThrows.
            result.get();
        }
    }

    // load model file from assets -> data folder
    public static Integer initModelTask(DocRectifier rectifier, Context context) {
        // Model path inside the app's files directory. dirPath, the directory itself, is passed to
        // native init as its cache directory.
        String filePath = context.getFilesDir() + "/" + "v10_vamm_sig_norm_0408_8143-SIM_float.tflite";
        String dirPath = context.getFilesDir().toString();
        File file = new File(filePath);
        // AssetCopier.copyAsset is called only when the path is missing or is not a regular file,
        // so later inits skip the copy.
        if (!file.exists() || !file.isFile()) {
            AssetCopier.copyAsset(context, "v10_vamm_sig_norm_0408_8143-SIM_float.tflite");
            Log.i(LOG_TAG, "copyAssert2Data");
        }
        boolean init = rectifier.initModel(filePath, dirPath);
        Log.i(LOG_TAG, "init = " + init);
        // A false native result leaves modelReady false. The returned 0 carries no status and only
        // lets this method serve as a Callable<Integer>.
        rectifier.modelReady.set(init);
        return 0;
    }

    /**
     * Same steps as initModelTask; initModelAsync submits this one.
     */
    public static Integer initModelAsyncTask(DocRectifier rectifier, Context context) {
        String filePath = context.getFilesDir() + "/" + "v10_vamm_sig_norm_0408_8143-SIM_float.tflite";
        String dirPath = context.getFilesDir().toString();
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            AssetCopier.copyAsset(context, "v10_vamm_sig_norm_0408_8143-SIM_float.tflite");
            Log.i(LOG_TAG, "copyAssert2Data");
        }
        boolean init = rectifier.initModel(filePath, dirPath);
        Log.i(LOG_TAG, "init = " + init);
        rectifier.modelReady.set(init);
        return 0;
    }

    public synchronized void releaseModel() throws InterruptedException, ExecutionException {
        // Native release runs on the executor thread, after any work already queued there.
        Callable<Boolean> runInBackground = () -> {
            boolean ok = release();
            if (ok) {
                Log.i(LOG_TAG, "release model!!");
            } else {
                Log.e(LOG_TAG, "release error!!");
            }
            return ok;
        };
        Future<Boolean> result = executor.submit(runInBackground);
        // The ready flag is cleared and the executor shut down only when native release reports
        // success, and a later init call creates a new one.
        if (result.get()) {
            modelReady.set(false);
            executor.shutdown();
        }
    }

    /**
     * 获取文档文字区域bitmap
     *
     * @param input
     */
    @SneakyThrows
    public synchronized QuadBox detectAndRectify(Bitmap input, int geo) {
        // Returns the native QuadBox of corners plus bitmap; geo is passed to the native call
        // unchanged.
        if (modelReady.get()) {
            Callable<QuadBox> runInBackground = () -> docDetectAndRectifyJNI(input, geo);
            Future<QuadBox> result = executor.submit(runInBackground);
            return result.get();
        }
        Log.e(LOG_TAG, "docDetectAndRectify, please init model!!");
        return null;
    }

    @SneakyThrows
    public synchronized QuadBox detectAndSmartRectify(Bitmap input, int[] point_array, int geo) {
        if (modelReady.get()) {
            Callable<QuadBox> runInBackground = () -> docDetectAndSmartRectifyJNI(input, point_array, geo);
            Future<QuadBox> result = executor.submit(runInBackground);
            return result.get();
        }
        Log.e(LOG_TAG, "docDetectAndSmartRectify, please init model!!");
        return null;
    }

    /**
     * 获取文档文字区域bitmap
     *
     * @param data
     */
    @Deprecated
    public synchronized ArrayList<Bitmap> detectDebug(Bitmap data, int step, double score, int radius) throws InterruptedException, ExecutionException {
        if (modelReady.get()) {
            Callable<ArrayList<Bitmap>> runInBackground = () -> docDetectDebugJNI(data, step, score, radius);
            Future<ArrayList<Bitmap>> result = executor.submit(runInBackground);
            return result.get();
        }
        Log.e(LOG_TAG, "docDetectDebug, please init model!!");
        return null;
    }

    /**
     * 获取文档文字区域bitmap
     *
     * @param data
     */
    public synchronized ArrayList<Bitmap> detectV9Debug(Bitmap data, int margin, int smooth, int step, boolean expand, boolean debug) throws InterruptedException, ExecutionException {
        if (modelReady.get()) {
            Callable<ArrayList<Bitmap>> runInBackground = () -> docDetectV9DebugJNI(data, margin, smooth, step, expand, debug);
            Future<ArrayList<Bitmap>> result = executor.submit(runInBackground);
            return result.get();
        }
        Log.e(LOG_TAG, "docRectify, please init model!!");
        return null;
    }

    /**
     * 获取检测角点
     *
     * @param data
     */
    @SneakyThrows
    public synchronized int[] detectPoint(Bitmap data, int step) {
        if (modelReady.get()) {
            Callable<int[]> runInBackground = () -> docDetectPointJNI(data, step);
            Future<int[]> result = executor.submit(runInBackground);
            return result.get();
        }
        Log.e(LOG_TAG, "docDetectPoint, please init model!!");
        // The fallback is the whole image as x,y pairs running clockwise from the top-left. For a
        // 1920×1080 bitmap it gives {0,0, 1920,0, 1920,1080, 0,1080}. data must be non-null even
        // on this path.
        return new int[]{0, 0, data.getWidth(), 0, data.getWidth(), data.getHeight(), 0, data.getHeight()};
    }

    /**
     * 获取检测角点(连续帧)
     *
     * @param input_array
     */
    public synchronized int[] detectByteWithTrack(byte[] input_array, int width, int heigth, boolean init_val, boolean is_rgb) throws InterruptedException, ExecutionException {
        // Works on raw frame bytes of width × heigth, with init_val and is_rgb forwarded
        // unchanged. The fallback quad is built from the given dimensions rather than from the
        // bytes.
        if (modelReady.get()) {
            Callable<int[]> runInBackground = () -> docDetectByteWithTrackJNI(input_array, width, heigth, init_val, is_rgb);
            Future<int[]> result = executor.submit(runInBackground);
            return result.get();
        }
        Log.e(LOG_TAG, "docDetectByteWithTrack, please init model!!");
        return new int[]{0, 0, width, 0, width, heigth, 0, heigth};
    }

    @SneakyThrows
    public synchronized int[] detectByteWithTrackDefault(byte[] input_array, int width, int heigth, boolean init_val, boolean is_rgb) {
        if (modelReady.get()) {
            // Uses the DEFAULT_ values with expand set to false and debug set to true; init_val
            // and is_rgb come from the caller.
            Callable<int[]> runInBackground = () -> docDetectByteWithTrackV9JNI(input_array, width, heigth, DEFAULT_MARGIN, DEFAULT_SMOOTH, DEFAULT_STEP, init_val, is_rgb, false, true);
            Future<int[]> result = executor.submit(runInBackground);
            return result.get();
        }
        Log.e(LOG_TAG, "docDetectByteWithTrack, please init model!!");
        return new int[]{0, 0, width, 0, width, heigth, 0, heigth};
    }

    public synchronized int[] detectByteWithTrackV9(byte[] input_array, int width, int heigth, int margin, int smooth, int step, boolean init_val, boolean is_rgb, boolean expand, boolean debug) throws InterruptedException, ExecutionException {
        if (modelReady.get()) {
            Callable<int[]> runInBackground = () -> docDetectByteWithTrackV9JNI(input_array, width, heigth, margin, smooth, step, init_val, is_rgb, expand, debug);
            Future<int[]> result = executor.submit(runInBackground);
            return result.get();
        }
        Log.e(LOG_TAG, "docDetectByteWithTrack, please init model!!");
        return new int[]{0, 0, width, 0, width, heigth, 0, heigth};
    }

    public synchronized Bitmap detectByteV9(byte[] input_array, int width, int heigth, boolean init_val) throws InterruptedException, ExecutionException {
        if (modelReady.get()) {
            // By position, the trailing booleans map to init_val from the caller, is_rgb = true
            // and expand = false in the native signature.
            Callable<Bitmap> runInBackground = () -> docDetectByteV9JNI(input_array, width, heigth, DEFAULT_MARGIN, DEFAULT_SMOOTH, DEFAULT_STEP, init_val, true, false);
            Future<Bitmap> result = executor.submit(runInBackground);
            return result.get();
        }
        Log.e(LOG_TAG, "docDetectByteV9, please init model!!");
        return null;
    }

    /**
     * Native entry points. The methods of this class call them only from tasks submitted to
     * executor.
     */
    private native boolean initModel(String modelPath, String cache_dir);

    private native boolean release();

    private native Bitmap docRectifyJNI(Bitmap data);

    private native Bitmap docRectifyByPointJNI(Bitmap input, int[] point_array);

    private native Bitmap docRectifyV9JNI(Bitmap data, int margin, int smooth, int step, boolean expand, boolean debug);

    private native QuadBox docDetectAndRectifyJNI(Bitmap data, int geo);

    private native QuadBox docDetectAndSmartRectifyJNI(Bitmap input, int[] point_array, int geo);

    private native ArrayList<Bitmap> docDetectDebugJNI(Bitmap input, int step, double score, int radius);

    private native ArrayList<Bitmap> docDetectV9DebugJNI(Bitmap input, int margin, int smooth, int step, boolean expand, boolean debug);

    private native int[] docDetectPointJNI(Bitmap data, int step);

    private native int[] docDetectByteWithTrackJNI(byte[] input, int width, int heigth, boolean init_val, boolean is_rgb);

    private native int[] docDetectByteWithTrackV9JNI(byte[] input, int width, int heigth, int margin, int smooth, int step, boolean init_val, boolean is_rgb, boolean expand, boolean debug);

    private native Bitmap docDetectByteV9JNI(byte[] input, int width, int heigth, int margin, int smooth, int step, boolean init_val, boolean is_rgb, boolean expand);
}
