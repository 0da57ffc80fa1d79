/*
 * Callbacks that fragments use to drive their host screen: menu, title, progress, empty and
 * message states, refresh indicator and the fragment stack.
 */
package app.callbacks;

import androidx.fragment.app.Fragment;

import java.util.LinkedList;

public interface FragmentHost {

	void updateMenu (boolean invalidateMenu, boolean insert);
	void showTitle(final String title);
	void clearFragments ();
	void hideProgress ();

	void showEmptyState ();

	void showMessage (String title, String info);

	void setRefreshing (boolean refreshing);

	LinkedList<Fragment> getFragmentStack ();

}
