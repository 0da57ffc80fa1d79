package app.factory;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;

/**
 * A decider that always declines.
 *
 * @param <R> A concrete type of the decider.
 */
public class NullDecider<R> implements Transition<R> {

    /**
     * One stateless instance is shared across every resource type, because it never touches R.
     */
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
    public boolean transition(Object data, Transition.ViewAdapter options) {
        // Returning false declines the transition, so the target sets the resource itself.
        return false;
    }

    /** Produces a single instance of the {@link NullDecider}. */
    public static class DefaultFactory<R> implements Factory<R> {

        /**
         * The unchecked cast holds because NullDecider stores nothing of type R.
         */
        @Override
        public Transition<R> create(DataSource key, boolean streamable) {
            //noinspection unchecked
            return (Transition<R>) NullDecider.INSTANCE;
        }
    }
}
