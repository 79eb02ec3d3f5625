package app.userlog;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.util6.Logger;

/**
 * Log sink backed by one file: each write appends a line "time content", and the oldest lines are
 * dropped once the file would hold more than maxBytes.
 */
public final class FileLogSink implements LogSink {
    private static final String TAG = "FileLogSink";
    private final File file;
    private final int maxBytes;

    public FileLogSink(File file, int maxBytes) {
        this.file = file;
        this.maxBytes = maxBytes;
    }

    @Override
    public synchronized void write(long time, String content) {
        byte[] line = (time + " " + String.valueOf(content).replace('\n', ' ') + "\n")
                .getBytes(StandardCharsets.UTF_8);
        if (line.length > maxBytes) {
            return;
        }
        byte[] old = readBytes();
        int oldLength = old == null ? 0 : old.length;
        int start = 0;
        while (oldLength - start + line.length > maxBytes && start < oldLength) {
            int newline = indexOf(old, (byte) '\n', start);
            start = newline < 0 ? oldLength : newline + 1;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (oldLength > start) {
                out.write(old, start, oldLength - start);
            }
            out.write(line);
        } catch (IOException e) {
            Logger.error(TAG, "write failed: " + e.getMessage());
        }
    }

    @Nullable
    @Override
    public synchronized byte[] readBytes() {
        if (!file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            Logger.error(TAG, "read failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    public synchronized void clear() {
        if (file.exists() && !file.delete()) {
            Logger.error(TAG, "clear failed: " + file);
        }
    }

    /**
     * Each write opens and closes the file, so nothing stays open here.
     */
    @Override
    public void close() {
    }

    @Nullable
    @Override
    public String getFilePath() {
        return file.getAbsolutePath();
    }

    private static int indexOf(byte[] data, byte value, int from) {
        for (int i = from; i < data.length; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
