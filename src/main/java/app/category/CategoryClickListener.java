/*
 * Callback for a tap on a category entry, receiving that entry's info.
 */
package app.category;

import com.telraren.eitvcloudapi.model.Category;

public interface CategoryClickListener
{
    void onCategoryClick(Category.CategoryInfo categoryInfo);
}
