/*
 * Asks a list of image header parsers, in list order, for an image's orientation or type, read
 * from a ByteBuffer, an InputStream or a ParcelFileDescriptorRewinder. Each public method wraps
 * its source in a one-method callback (g_2 for orientation, h_2 for type) and passes it to d or h.
 * Those loops call the callback on each parser in turn and return the first answer that is not the
 * "no answer" value. Streams are marked once before the loop and reset after every parser, and
 * descriptor sources get a fresh stream per parser, so each parser reads from the same starting
 * point.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class a_2 {

    /**
     * Runs one parser for orientation: d supplies the parser, and the enclosing public method
     * captures the source.
     */
    private interface g_2 {
        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Type counterpart of g_2, driven by h.
     */
    private interface h_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    public static int c(List<ImageHeaderParser> list, final ByteBuffer byteBuffer, final ArrayPool arrayPool) throws IOException {
        // A null buffer skips the parsers and yields -1, the same value d returns when no parser
        // knows the orientation.
        if (byteBuffer == null) {
            return -1;
        }
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                return imageHeaderParser.getOrientation(byteBuffer, arrayPool);
            }
        });
    }

    /**
     * Returns the first result other than -1, so list order decides priority: with results [-1, 6,
     * 3] the loop stops at index 1 and returns 6, and the third parser is never called. An empty
     * list, or all -1, gives -1. An IOException from a parser ends the loop and propagates.
     */
    private static int d(List<ImageHeaderParser> list, g_2 orientationParserCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int parse = orientationParserCallback.a(list.get(i));
            if (parse != -1) {
                return parse;
            }
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType g(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                return imageHeaderParser.getType(byteBuffer);
            }
        });
    }

    /**
     * Same first-match loop as d, with UNKNOWN as the "no answer" value.
     */
    private static ImageHeaderParser.ImageType h(List<ImageHeaderParser> list, h_2 typeParserCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType parse = typeParserCallback.a(list.get(i));
            if (parse != ImageHeaderParser.ImageType.UNKNOWN) {
                return parse;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static int b(List<ImageHeaderParser> list, final InputStream is, final ArrayPool arrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        InputStream inputStream = is;
        // Parsers share one stream only through mark and reset, so a stream without them is
        // wrapped in a buffered stream that takes its buffer from arrayPool. Nothing here closes
        // the caller's stream or the wrapper.
        if (!is.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(is, arrayPool);
        }
        // 5 MB read limit so every parser can reset to the start
        inputStream.mark(5242880);
        final InputStream orientedInputStream = inputStream;
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(orientedInputStream, arrayPool);
                } finally {
                    // Runs in finally, so the stream returns to the mark even when the parser
                    // throws or stops partway, and the next parser reads the same bytes.
                    orientedInputStream.reset();
                }
            }
        });
    }

    /**
     * Has no null check. Each parser gets its own buffered stream, opened on the descriptor
     * returned by rewindAndGet.
     */
    public static int a(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream orientedInputStream = null;
                try {
                    orientedInputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.getOrientation(orientedInputStream, arrayPool);
                } finally {
                    if (orientedInputStream != null) {
                        try {
                            // Close failures are ignored, so they cannot replace the parser's
                            // result or exception.
                            orientedInputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    // rewindAndGet is called again after every read, whether it succeeded or
                    // failed, before the next parser or the caller uses the descriptor.
                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * Type counterpart of b: same wrapping, same mark and per-parser reset, with UNKNOWN in place
     * of -1.
     */
    public static ImageHeaderParser.ImageType f(List<ImageHeaderParser> list, final InputStream is, final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        InputStream inputStream = is;
        if (!is.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // 5 MB read limit so every parser can reset to the start
        inputStream.mark(5242880);
        final InputStream typeInputStream = inputStream;
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(typeInputStream);
                } finally {
                    typeInputStream.reset();
                }
            }
        });
    }

    /**
     * Type counterpart of a: one fresh stream per parser, closed in finally and followed by
     * rewindAndGet.
     */
    public static ImageHeaderParser.ImageType e(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream inputStreamWrapper = null;
                try {
                    inputStreamWrapper = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.getType(inputStreamWrapper);
                } finally {
                    if (inputStreamWrapper != null) {
                        try {
                            inputStreamWrapper.close();
                        } catch (IOException e) {
                        }
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });
    }
}
