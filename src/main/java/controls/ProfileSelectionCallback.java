package controls;

/**
 * Told when the parental control of a media or channel was unblocked (ChannelNameDialog).
 */
public interface ProfileSelectionCallback {
    void onParentalUnblocked();
}
