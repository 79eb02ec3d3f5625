package app.util2;

/**
 * The callbacks NativeLibExtractor reports through.
 */
public final class ExtractCallbacks {
    private ExtractCallbacks() {
    }

    /** Receives NativeLibExtractor's progress lines with their level. */
    public interface LogCallback {
        void log(int level, String message);
    }
}
