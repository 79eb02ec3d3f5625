// Stand-in for CameraX (androidx.camera, not served here): frame analysis. While bound, the
// analyzer gets the frame of CameraFrameSource; the next one follows 100 ms after it is closed
// (keep-only-latest: one frame at a time).
package androidx.camera.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;
    private static final long FRAME_INTERVAL_MS = 100L;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Executor executor;
    private Analyzer analyzer;
    private volatile boolean bound;

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
        if (bound) {
            deliverFrame();
        }
    }

    public void clearAnalyzer() {
        analyzer = null;
    }

    @Override
    void onBound(boolean bound) {
        this.bound = bound;
        if (bound) {
            deliverFrame();
        } else {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void deliverFrame() {
        Executor ex = executor;
        Analyzer an = analyzer;
        if (!bound || ex == null || an == null) {
            return;
        }
        ImageProxy proxy = CameraFrameSource.nextProxy(
                () -> handler.postDelayed(this::deliverFrame, FRAME_INTERVAL_MS));
        if (proxy != null) {
            ex.execute(() -> an.analyze(proxy));
        }
    }

    public static final class Builder {
        public Builder setTargetResolution(Size size) {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
