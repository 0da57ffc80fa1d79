package app.data.bytes;

import util.Checks;

import resource.DataResource;

public class ByteArrayResource implements DataResource<byte[]> {
    private final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = Checks.checkNotNull(bytes);
    }

    @Override
    public byte[] get() {
        return bytes;
    }

    @Override
    public void release() {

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
