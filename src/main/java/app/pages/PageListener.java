/*
 * Callbacks for selecting a page by id and toggling refresh state.
 */
package app.pages;

public interface PageListener
{
    void onPageSelected(String id_page);
    void onRefreshChanged(boolean active);
}
