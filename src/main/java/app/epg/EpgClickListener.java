package app.epg;

/**
 * A tap on the guide's navigation buttons (EpgNavigationWidget, the web player): 0 = the channel menu,
 * 1 = the previous channel, 2 = the next channel.
 */
public interface EpgClickListener {
    void onEpgButtonClick(int buttonIndex);
}
