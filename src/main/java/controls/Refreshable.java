package controls;

/**
 * A part of the player screen that redraws itself from the data it was given.
 */
public interface Refreshable {
    void refresh();
}
