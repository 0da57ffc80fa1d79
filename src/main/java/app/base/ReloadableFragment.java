/*
 * Base fragment requiring subclasses to implement reloadData for refreshing content.
 */
package app.base;

public abstract class ReloadableFragment extends BaseFragment {

    public abstract void reloadData();
}
