package app.factory;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;

/**
 * Base interface to create Decider.
 *
 * @param <R> The type of resource whose Decider to return.
 */
public interface Factory<R> {

    /**
     * Returns a decider for the given resource.
     *
     * @return The decider to use for the given resource.
     */
    Transition<R> create(DataSource key, boolean streamable);

}
