package listeners;

/**
 * Clicks on the channel navigation of the player (EpgNavigationWidget): 0 = channel menu, 1 = previous channel,
 * 2 = next channel.
 */
public interface EpgClickListener {
    void onNavigationAction(int index);
}
