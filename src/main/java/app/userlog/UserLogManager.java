/*
 * Routes user-log writes, reads and closes to one current LogSink, which starts as a shared no-op
 * sink. switchLogFile clears the current sink, then, for a non-null diskId, opens a FileLogSink
 * with a 64 KiB buffer on the storage file for that id in the userlog directory. While no file is
 * open, reads and the file path return null.
 */
package app.userlog;

import androidx.annotation.Nullable;

import app.storage.AppStorage;

import java.io.File;

public class UserLogManager {
    public static final int BUFFER_SIZE = 65536;
    public static final String DIR_NAME = "userlog";
    public static final NullLogSink NULL_LOG_SINK = new NullLogSink();
    public final AppStorage storage;
    public LogSink sink;

    public UserLogManager(AppStorage storage) {
        this.storage = storage;
        sink = NULL_LOG_SINK;
    }

    public UserLogManager(AppStorage storage, String diskId) {
        this(storage);
        switchLogFile(diskId);
    }

    public void write(long time, String content) {
        sink.write(time, content);
    }

    public byte[] readBytes() {
        return sink.readBytes();
    }

    public void close() {
        sink.close();
    }

    @Nullable
    public String getFilePath() {
        return sink.getFilePath();
    }


    public final File resolveLogFile(String diskId) {
        return storage.getFile(diskId, DIR_NAME);
    }

    public final void switchLogFile(String diskId) {
        sink.clear();
        // Resetting to the no-op sink first means that the early return for a null diskId leaves
        // logging off instead of on the old sink.
        sink = NULL_LOG_SINK;

        if (diskId == null) {
            return;
        }

        File logFile = resolveLogFile(diskId);
        openSink(logFile, BUFFER_SIZE);
    }

    /**
     * Replaces the sink without touching the previous one; switchLogFile does the clearing before
     * it calls this.
     */
    public void openSink(File file, int bufferSize) {
        sink = new FileLogSink(file, bufferSize);
    }

    public static final class NullLogSink implements LogSink {

        @Override
        public void write(long time, String content) {
        }

        @Override
        public byte[] readBytes() {
            return null;
        }

        @Override
        public void clear() {
        }

        @Override
        public void close() {
        }

        @Override
        public String getFilePath() {
            return null;
        }
    }

}
