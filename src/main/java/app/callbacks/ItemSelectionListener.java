package app.callbacks;

public interface ItemSelectionListener {

	void onItemSelected (Object selectedObj);

}
