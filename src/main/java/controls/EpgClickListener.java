package controls;

/**
 * Clicks on the channel navigation of the player (EPG buttons): 0 = channel menu, 1 = previous channel, 2 = next channel.
 */
public interface EpgClickListener {
    void onEpgButtonClick(int buttonIndex);
}
