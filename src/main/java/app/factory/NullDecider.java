package app.factory;

import load.Key;

/**
 * A decider that always declines.
 *
 * @param <R> A concrete type of the decider.
 */
public class NullDecider<R> implements Decider<R> {

    static final NullDecider<?> INSTANCE = new NullDecider<>();
    private static final Factory<?> FACTORY = new DefaultFactory<>();

    /**
     * Returns the shared {@link Factory} instance.
     *
     * @param <R> The type of resource decoded by Decider produced by this factory.
     * @return The shared {@link Factory} instance.
     */
    @SuppressWarnings("unchecked")
    public static <R> Factory<R> getFactory() {
        return (Factory<R>) FACTORY;
    }

    @Override
    public boolean decide(Object data, Decider.Options options) {
        return false;
    }

    /** Produces a single instance of the {@link NullDecider}. */
    public static class DefaultFactory<R> implements Factory<R> {

        @Override
        public Decider<R> create(Key key, boolean streamable) {
            //noinspection unchecked
            return (Decider<R>) NullDecider.INSTANCE;
        }
    }
}
