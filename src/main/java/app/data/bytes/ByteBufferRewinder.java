/*
 * Lets Glide read the same ByteBuffer again from its start: rewindAndGet resets the position to 0
 * and returns that same buffer, and the nested factory wraps each buffer it is given in a new
 * rewinder.
 */
package app.data.bytes;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A DataRewinder implementation that rewinds {@link ByteBuffer}s to position 0.
 */
public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {

    private final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void cleanup() {
        // Do nothing.
    }

    /**
     * Only the position is reset; the limit and contents are untouched, so a reader sees bytes
     * from 0 up to the current limit again.
     */
    @Override
    public ByteBuffer rewindAndGet() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    /**
     * Factory for producing DataRewinders that rewind ByteBuffers.
     */
    public static class Factory implements DataRewinder.Factory<ByteBuffer> {

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        /**
         * One rewinder per buffer, so buffers are never shared between rewinders.
         */
        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer ByteBuffer) {
            return new ByteBufferRewinder(ByteBuffer);
        }
    }
}
