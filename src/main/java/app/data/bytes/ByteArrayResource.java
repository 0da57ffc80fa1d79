/*
 * Wraps a non-null byte array as a Glide Resource whose size is the array length and which holds
 * nothing that needs releasing.
 */
package app.data.bytes;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

public class ByteArrayResource implements Resource<byte[]> {
    private final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    @Override
    public byte[] get() {
        return bytes;
    }

    /**
     * Nothing is released here; the array stays reachable through get().
     */
    @Override
    public void recycle() {

    }

    @Override
    public int getSize() {
        return bytes.length;
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

}
