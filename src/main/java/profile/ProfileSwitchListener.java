package profile;

/** Told when the user switched to another profile (the account screen then reloads the instance). */
public interface ProfileSwitchListener {

    /**
     * Called once the switch is done.
     */
    void onProfileSwitched();
}
