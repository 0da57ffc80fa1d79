package profile;

/** Told when the PIN dialog accepted the PIN of a locked profile. */
public interface ProfileSelectionCallback {

    /**
     * Called after the dialog accepted the PIN.
     */
    void onProfileUnlocked();
}
