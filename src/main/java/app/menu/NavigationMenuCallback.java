package app.menu;

import com.telraren.eitvcloudapi.model.instance.EitvMenuItem;

import java.util.List;

/**
 * Implemented by the activity hosting the navigation menu (NavigationMenuFragment) and the category bar (CategoryBarFragment).
 */
public interface NavigationMenuCallback {

    /** An item of the category bar was tapped (CategoryBarFragment). */
    void onItemSelected(EitvMenuItem item);

    /** The menu items flagged for the navigation bar, shown at the top (horizontal) or at the side. */
    void setNavigationBarItems(List<EitvMenuItem> items, boolean horizontal, boolean menuCustomization);

    /** The menu has been built. */
    void onMenuReady();

    /** A menu row was tapped (or the first item of a custom menu is opened): open the screen of item.url. */
    void openMenuItem(EitvMenuItem item);
}
