/*
 * Lists categories fetched from the server in a media-list screen. The data comes either from a
 * list preset with setCategoryInfoList before the view is built, or from reloadData. reloadData
 * clears the adapter and asks HttpRequester for the list, and onResponse passes the result to
 * setItems. setItems and reloadData need the adapter, which exists only after onCreateView has run
 * with a non-null instance.
 */
package app.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.GeneralMediaListFragment;

import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.CategoryInfoList;
import com.telraren.eitvcloudapi.model.instance.TypeInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CategoryListFragment extends GeneralMediaListFragment
{

    private CategoryListAdapter adapter;
    private CategoryClickListener listener;
    private CategoryInfoList categoryInfoList;

    @Override
    public void setItems(List<?> items)
    {
        // Entries that are not categories are skipped. The no-data text is hidden once a category
        // is added and stays as it was when none is.
        for (Object item : items)
        {
            if (item instanceof Category.CategoryInfo)
            {
                adapter.addUnique(item);
                noDataTextView.setVisibility(View.GONE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void reload()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Without an instance the screen is hidden and no adapter is made.
        if (getInstance() == null)
        {
            rootView.setVisibility(View.GONE);
            return rootView;
        }
        String title = null;
        TypeInfo info = getInstance().instanceInfo.categoryInfo;
        if (info != null)
            title = info.title;

         adapter = new CategoryListAdapter(getInstance(), getUser());
        adapter.setHeaderTitle(title);
        adapter.setListener(listener);
        mediaRecyclerView.setAdapter(adapter);
        // The no-data text starts visible, and setItems hides it once a category arrives.
        noDataTextView.setVisibility(View.VISIBLE);
        if (categoryInfoList != null)
            setItems(categoryInfoList.list);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        categoryInfoList = null;
        adapter = null;
        listener = null;
    }

    public void setListener(CategoryClickListener listener)
    {
        this.listener = listener;
    }

    public void setCategoryInfoList(CategoryInfoList info)
    {
        this.categoryInfoList = info;
    }

    @Override
    public void onResponse(Call call, Response response)
    {
        // A failed response or another body type leaves the list unchanged, but the progress bar
        // is still hidden.
        if (response.isSuccessful())
        {
            if (response.body() instanceof CategoryInfoList)
            {
                setItems(((CategoryInfoList) response.body()).list);
            }
        }

        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void reloadData()
    {
        progressBar.setVisibility(View.VISIBLE);
        adapter.clear();
        adapter.notifyDataSetChanged();
        setMediaCall(HttpRequester.requestCategoryList(this, false));
    }

}
