package app.callbacks;

/**
 * Only onItemSelected must be implemented; the selected object is untyped.
 */
public interface ItemSelectionListener {

	void onItemSelected (Object selectedObj);

	/** The selection was cleared; most listeners ignore it. */
	default void onNothingSelected() {
	}

}
