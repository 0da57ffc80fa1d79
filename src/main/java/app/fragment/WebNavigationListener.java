/*
 * Callbacks through which web navigation is handed back to the host.
 */
package app.fragment;

public interface WebNavigationListener
{
    void onPageRequested(String url);
    void onUrlRequested(String url);
}
