/*
 * Shows the media of one category, page by page. setCategory must be called before the view is
 * built, because it supplies the header title, the first page of media and the pagination, and its
 * id is used for every page request. The category bar given to setListener is kept in step:
 * resuming selects this category in the bar and pausing clears the selection.
 */
package app.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.GeneralMediaListFragment;

import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.instance.TypeInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;

import retrofit2.Call;
import retrofit2.Response;

public class CategoryMediaFragment extends GeneralMediaListFragment
{

    private Category category;
    private CategoryBarFragment listener;

    public CategoryMediaFragment()
    {
    }

    @Override
    public void requestPage(int page)
    {
        // Page 1 also refreshes the channel list first, as reloadData does.
        if (page == 1)
            refreshChannelList();
        setMediaCall(HttpRequester.requestCategory(this, category.categoryInfo.id, page));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (getInstance() != null && category != null)
        {
            String title = "";
            TypeInfo info = getInstance().instanceInfo.categoryInfo;
            if (info != null)
                title = info.titleSingular;
            // Joins the singular type title and the category name with a space, so "Category" and
            // "Sports" give "Category Sports". With no type info the title is empty and the result
            // begins with a space.
            setHeaderTitle(String.format("%s %s", title, category.categoryInfo.name));
        }

        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (category != null)
        {
            setItems(category.medias);
            pagination = category.pagination;
        }
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        category = null;
        listener = null;
    }

    public void setCategory(Category category)
    {
        this.category = category;
        setMediaList(category);

    }

    public void setListener(CategoryBarFragment listener)
    {
        this.listener = listener;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (listener != null)
            listener.clearSelection();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Uses the category's id to mark it in the bar, so category must still be set whenever a
        // listener is present.
        if (listener != null)
            listener.selectCategory(category.categoryInfo.id);
    }

    @Override
    public void onResponse(Call call, Response response)
    {
        // Only a successful Category body updates the items, pagination and media list; the
        // progress bar is hidden whatever the outcome.
        if (response.isSuccessful())
        {
            if (response.body() instanceof Category)
            {
                Category newCategory = (Category) response.body();
                setItems(newCategory.medias);
                setPagination(newCategory.getPagination());
                setMediaList(newCategory);
            }
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void reloadData()
    {
        refreshChannelList();
        // Always restarts from page 1 of the current category.
        setMediaCall(HttpRequester.requestCategory(this, category.categoryInfo.id, 1));
    }
}
