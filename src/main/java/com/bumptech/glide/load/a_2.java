/*
 * Asks an ordered list of ImageHeaderParser instances for an image's type or orientation and
 * returns the first answer that is not the no-result value. Each public overload wraps one source
 * (an InputStream, a ParcelFileDescriptorRewinder or a ByteBuffer) in a TypeReader or
 * OrientationReader. That reader runs a single parser and then returns the source to its starting
 * point. getTypeInternal or getOrientationInternal then loops over the parsers with that reader.
 * The rewind after every parser lets the next parser, and the caller afterwards, read the same
 * bytes from the start.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class a_2 {
    /**
     * Read limit passed to mark before any parser runs. Resetting the stream after each parser
     * relies on no parser reading more than this many bytes past the mark, because
     * InputStream.reset is allowed to fail otherwise.
     */
    public static final int MARK_READ_LIMIT = 5242880;

    /**
     * Runs one parser against a captured source and leaves that source rewound, so getTypeInternal
     * can hand the same data to the next parser.
     */
    public interface TypeReader {
        ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Orientation counterpart of TypeReader, where -1 means this parser found nothing.
     */
    public interface OrientationReader {
        int getOrientationAndRewind(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * A null stream yields -1, the same value getOrientationInternal returns when no parser found
     * an orientation.
     */
    public static int getOrientation(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        // Rewinding needs mark/reset, so a stream without it is wrapped in a
        // RecyclableBufferedInputStream that draws its buffer from byteArrayPool.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        final InputStream finalIs = is;
        // The mark is set once, before the first parser. Each reader call resets to this point in
        // finally, even when the parser throws.
        finalIs.mark(MARK_READ_LIMIT);
        return getOrientationInternal(parsers, new OrientationReader() {
            @Override
            public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(finalIs, byteArrayPool);
                } finally {
                    finalIs.reset();
                }
            }
        });
    }

    /**
     * For a file descriptor, each parser gets a fresh buffered stream over the descriptor returned
     * by rewindAndGet, rather than one shared marked stream.
     */
    @RequiresApi(21)
    public static int getOrientation(@NonNull List<ImageHeaderParser> parsers, @NonNull final ParcelFileDescriptorRewinder rewinder, @NonNull final ArrayPool byteArrayPool) throws IOException {
        return getOrientationInternal(parsers, new OrientationReader() {
            @Override
            public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getOrientation(is, byteArrayPool);
                } finally {
                    if (is != null) {
                        // The wrapper is released in finally whether the parser returned or threw.
                        is.release();
                    }
                    // Rewinds the descriptor again after the parser, so the next parser, or
                    // whoever reads the descriptor after this method, starts from the beginning.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * A ByteBuffer needs no wrapping; ByteBufferUtil.rewind in finally restores its position for
     * the next parser.
     */
    public static int getOrientation(@NonNull List<ImageHeaderParser> parsers, @Nullable ByteBuffer buffer, @NonNull final ArrayPool byteArrayPool) throws IOException {
        if (buffer == null) {
            return -1;
        }
        final ByteBuffer finalBuffer = buffer;
        return getOrientationInternal(parsers, new OrientationReader() {
            @Override
            public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(finalBuffer, byteArrayPool);
                } finally {
                    com.bumptech.glide.util.ByteBufferUtil.rewind(finalBuffer);
                }
            }
        });
    }

    /**
     * Tries the parsers in list order and stops at the first result other than -1. Example: with
     * [A returns -1, B returns 6, C], A runs and rewinds, then B returns 6, and C is never called.
     * An empty list, or all parsers returning -1, gives -1. An IOException from any parser ends
     * the loop and propagates.
     */
    public static int getOrientationInternal(@NonNull List<ImageHeaderParser> parsers, OrientationReader reader) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            int orientation = reader.getOrientationAndRewind(parsers.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Mirrors the stream overload of getOrientation, with UNKNOWN in place of -1. parser.getType
     * takes only the stream, so byteArrayPool is used only for the wrapper.
     */
    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        final InputStream finalIs = is;
        finalIs.mark(MARK_READ_LIMIT);
        return getTypeInternal(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(finalIs);
                } finally {
                    finalIs.reset();
                }
            }
        });
    }

    /**
     * Descriptor overload of getType, with the same per-parser stream creation, release and rewind
     * as the descriptor overload of getOrientation.
     */
    @RequiresApi(21)
    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers, @NonNull final ParcelFileDescriptorRewinder rewinder, @NonNull final ArrayPool byteArrayPool) throws IOException {
        return getTypeInternal(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream bufferedIs = null;
                try {
                    bufferedIs = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getType(bufferedIs);
                } finally {
                    if (bufferedIs != null) {
                        bufferedIs.release();
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * Takes no ArrayPool, because the buffer is read in place and rewound after each parser.
     */
    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers, @Nullable ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        final ByteBuffer finalBuffer = buffer;
        return getTypeInternal(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(finalBuffer);
                } finally {
                    com.bumptech.glide.util.ByteBufferUtil.rewind(finalBuffer);
                }
            }
        });
    }

    /**
     * The first parser whose type is not UNKNOWN wins. An empty list, or UNKNOWN from every
     * parser, returns UNKNOWN.
     */
    @NonNull
    public static ImageHeaderParser.ImageType getTypeInternal(@NonNull List<ImageHeaderParser> parsers, TypeReader reader) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = reader.getTypeAndRewind(parsers.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
