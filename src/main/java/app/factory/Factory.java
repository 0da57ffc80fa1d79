package app.factory;

import load.Key;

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
    Decider<R> create(Key key, boolean streamable);

}
