package app.dialogs;

/** Told the text the user confirmed in a {@link TextInputDialog}. */
public interface TextInputListener {
    void onConfirm(String text);
}
