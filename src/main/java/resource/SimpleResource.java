/*
 * Wraps one non-null object as a Glide Resource that reports size 1, does nothing on recycle, and
 * gives the wrapped object's runtime class as its resource class.
 */
package resource;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class SimpleResource<T> implements Resource<T> {
    protected final T data;

    public SimpleResource(T data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public void recycle() {
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public Class<T> getResourceClass() {
        return (Class<T>) this.data.getClass();
    }

    @Override
    public final T get() {
        return this.data;
    }
}
