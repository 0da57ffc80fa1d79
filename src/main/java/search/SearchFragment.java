/*
 * Collects search text and a scope (the whole app, checked categories or one channel), turns them
 * into a search request, and passes the result or error to a SearchListener. onCreateView binds
 * and styles the views from the current instance. It then fills the category and channel choices
 * from lists given earlier through setCategories and setChannels, or requests those lists over
 * HTTP with this fragment as the callback. Checking one kind of scope unchecks the others, so
 * performSearch can read the scope from check state alone. submitQuery records the query as
 * pendingQuery and starts the matching request, and onResponse routes category lists, paged
 * channel lists and Search results by the type of the response body.
 */
package search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import app.base.BaseFragment;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.CategoryInfoList;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.ChannelInfoList;
import com.telraren.eitvcloudapi.model.Search;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.instance.InstanceInfo;
import com.telraren.eitvcloudapi.model.instance.TypeInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.userinterface.widgets.CustomInputField;
import com.telraren.netondaplay.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends BaseFragment implements Callback {
    /**
     * Filled by setChannels or by the channel list responses, where later pages are appended to it
     * until the last page arrives.
     */
    private ChannelInfoList channels;
    /**
     * Filled by setCategories or by a category list response; read by populateCategories.
     */
    private CategoryInfoList categories;
    private CustomInputField inputField;
    private LinearLayout categoriesList;
    private RadioGroup channelsList;
    private AppCompatCheckBox allAppCheckBox;
    private AppCompatButton searchButton;
    private AppCompatTextView categoriesTitle;
    private AppCompatTextView channelsTitle;
    private LinearLayout mainLayout;
    private SearchListener listener;
    /**
     * Query of the search in flight, handed back to the listener with its result and cleared once
     * a result or error is reported.
     */
    private SearchQuery pendingQuery;

    /**
     * Needs the views found in onCreateView, so it can only run after inflation; onCreateView
     * calls it before any choices are populated.
     */
    public void bindInstance(Instance instance)
    {
        ViewStyler.styleLayout(mainLayout, instance);
        ViewStyler.styleInputField(inputField, instance);
        ViewStyler.styleCompoundButton(allAppCheckBox, instance);
        ViewStyler.styleTitle(categoriesTitle, instance);
        ViewStyler.styleTitle(channelsTitle, instance);
        ViewStyler.styleButton(searchButton, instance);
    }

    private void performSearch()
    {
        String text = inputField.getText();
        // Empty text shows a toast and sends nothing. Non-empty text with no listener also sends
        // nothing, silently, and keeps the typed text.
        if(text.isEmpty() || listener == null)
        {
            if(text.isEmpty())
            {
                Toast.makeText(getContext(), R.string.type_something_to_search, Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Activity activity = getActivity();
            if(activity != null)
            {
                // Hides the soft keyboard before the search starts, using the window's decor view
                // token.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if(imm != null)
                {
                    imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                }
            }

            // The whole-app box wins over any category or channel state. In this branch the box
            // stays checked, so the next search also defaults to the whole app.
            if(allAppCheckBox.isChecked())
            {
                SearchQuery query = new SearchQuery();
                query.text = text;
                submitQuery(query);
                listener.onSearchStarted();
                inputField.setText("");
                return;
            }

            // Joins the ids of checked category boxes with commas; for example, checked categories
            // with ids 3 and 7 give "3,7". Boxes whose tag is not a CategoryInfo are skipped.
            StringBuilder categoryIds = new StringBuilder();
            for(int i = 0, childCount = categoriesList.getChildCount(); i < childCount; i++)
            {
                View child = categoriesList.getChildAt(i);
                if(child instanceof AppCompatCheckBox)
                {
                    AppCompatCheckBox compatCheckBox = (AppCompatCheckBox) child;
                    if(compatCheckBox.isChecked() && compatCheckBox.getTag()
                            instanceof Category.CategoryInfo)
                    {
                        Category.CategoryInfo info = (Category.CategoryInfo)compatCheckBox.getTag();
                        if(categoryIds.length() > 0)
                            categoryIds.append(",");

                        categoryIds.append(info.id);
                    }
                }
            }

            // Any checked category makes this a category search, and the channel radios are not
            // read at all.
            if(categoryIds.length() > 0)
            {
                // Found a category to filter the search, let's do the search using the IDs and
                // wait for the response
                CategorySearchQuery query = new CategorySearchQuery();
                query.text = text;
                query.categoryIds = categoryIds.toString();
                submitQuery(query);
                listener.onSearchStarted();
                inputField.setText("");
                // Re-checking the whole-app box fires its listener, which unchecks every category
                // box and channel radio, so the scope resets for the next search.
                allAppCheckBox.setChecked(true);
                return;
            }

            // No category selected, so search within the selected channel, if any.

            String channelID = null;
            // The first checked radio decides the channel; its tag holds the ChannelInfo set in
            // populateChannels.
            for(int i = 0, childCount = channelsList.getChildCount(); i < childCount; i++)
            {
                View child = channelsList.getChildAt(i);
                if(child instanceof AppCompatRadioButton)
                {
                    AppCompatRadioButton radioButton = (AppCompatRadioButton) child;
                    if(radioButton.isChecked())
                    {
                        ChannelInfo info = (ChannelInfo) radioButton.getTag();
                        channelID = info.id;
                        break;
                    }
                }
            }

            // With the whole-app box unchecked and no category or channel selected, nothing is
            // submitted and the typed text stays in the field.
            if(channelID != null)
            {
                ChannelSearchQuery query = new ChannelSearchQuery();
                query.text = text;
                query.channelId = channelID;
                submitQuery(query);
                listener.onSearchStarted();
                inputField.setText("");
                allAppCheckBox.setChecked(true);
            }
        }
    }

    /** Fills the categories list with a check box for each loaded category. */
    private void populateCategories() {
        // The section title comes from the instance's category type info when it has one;
        // otherwise the layout's own title text stays.
        TypeInfo categoryInfo = getInstance().instanceInfo.categoryInfo;
        if(categoryInfo != null)
        {
            categoriesTitle.setText(categoryInfo.title);
        }

        Context context = getContext();
        if(context != null)
        {
            // Checking a category unchecks every channel radio and the whole-app box. Unchecking
            // changes nothing, so several categories can be checked together.
            CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)
                    {
                        for(int i = 0, childCount = SearchFragment.this.channelsList.getChildCount();
                            i < childCount; i++)
                        {
                            View child = SearchFragment.this.channelsList.getChildAt(i);
                            if(child instanceof AppCompatRadioButton)
                            {
                                AppCompatRadioButton radioButton = (AppCompatRadioButton) child;
                                radioButton.setChecked(false);
                            }
                        }
                        allAppCheckBox.setChecked(false);
                    }
                }
            };

            // An empty or missing list adds no boxes. Each box carries its CategoryInfo as a tag,
            // and performSearch reads that tag back.
            if (this.categories != null && !this.categories.list.isEmpty())
            {
                for(Category.CategoryInfo categoryInfo1 : this.categories.list)
                {
                    AppCompatCheckBox checkBox = new AppCompatCheckBox(context);
                    checkBox.setText(categoryInfo1.name);

                    ViewStyler.styleCompoundButton(checkBox, getInstance());

                    // Falls back to the app's default search text colour when there is no instance
                    // or no custom colours are set.
                    if(getInstance() == null || !ViewStyler.hasCustomColors())
                    {
                        checkBox.setTextColor(getResources().getColor(R.color.search_general_text_color));
                    }

                    checkBox.setTag(categoryInfo1);
                    checkBox.setOnCheckedChangeListener(listener);
                    SearchFragment.this.categoriesList.addView(checkBox);
                }
            }
        }
    }

    /**
     * Set before onCreateView, a non-empty list lets the fragment build its category boxes without
     * a network request.
     */
    public void setCategories(CategoryInfoList categories){
        this.categories = categories;
    }

    /** Fills the channels list with a radio button for each loaded channel. */
    private void populateChannels()
    {
        // The title comes from the instance's channel type info when present.
        TypeInfo channelInfo = getInstance().instanceInfo.channelInfo;
        if(channelInfo != null)
        {
            channelsTitle.setText(channelInfo.title);
        }

        Context context = getContext();
        if(context != null)
        {
            // Mirror of the category listener: checking a channel unchecks all category boxes and
            // the whole-app box.
            CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)
                    {
                        for(int i = 0, childCount = SearchFragment.this.categoriesList.getChildCount();
                             i < childCount; i++)
                        {
                            View child = SearchFragment.this.categoriesList.getChildAt(i);
                            if(child instanceof AppCompatCheckBox)
                            {
                                AppCompatCheckBox checkBox = (AppCompatCheckBox) child;
                                checkBox.setChecked(false);
                            }
                        }
                        allAppCheckBox.setChecked(false);
                    }
                }
            };

            ChannelInfoList channelInfoList = this.channels;
            if (channelInfoList != null && !channelInfoList.list.isEmpty())
            {
                // onCreateView hides this title, and it is shown again only when at least one
                // channel exists.
                channelsTitle.setVisibility(View.VISIBLE);
                for(ChannelInfo channelInfo1 : channels.list)
                {
                    AppCompatRadioButton radioButton = new AppCompatRadioButton(context);
                    radioButton.setText(channelInfo1.name);
                    ViewStyler.styleCompoundButton(radioButton, getInstance());

                    if(getInstance() == null || !ViewStyler.hasCustomColors())
                    {
                        radioButton.setTextColor(getResources().getColor(R.color.search_general_text_color));
                    }

                    radioButton.setTag(channelInfo1);
                    radioButton.setOnCheckedChangeListener(listener);
                    channelsList.addView(radioButton);
                }
            }
        }
    }

    /**
     * Set before onCreateView, a non-empty list skips the channel list request. Later responses
     * append their pages to this same object.
     */
    public void setChannels(ChannelInfoList channels)
    {
        this.channels = channels;
    }

    /** Subscribe to all possible search events. */
    public void setListener(SearchListener listener)
    {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is the inherited field holding this fragment's view.
        rootView = inflater.inflate(R.layout.search_layout, container, false);

        mainLayout = rootView.findViewById(R.id.search_main_layout);
        searchButton = rootView.findViewById(R.id.search_button);
        inputField = rootView.findViewById(R.id.search_input_field);
        allAppCheckBox = rootView.findViewById(R.id.search_all_app_check);
        categoriesList = rootView.findViewById(R.id.search_categories_list);
        categoriesTitle = rootView.findViewById(R.id.search_categories_list_title);
        channelsList = rootView.findViewById(R.id.search_channels_list);
        channelsTitle = rootView.findViewById(R.id.search_channels_list_title);

        bindInstance(getInstance());

        // Checking the whole-app box unchecks every category box and every channel radio;
        // unchecking it changes nothing.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    for(int i = 0, childCount = categoriesList.getChildCount();
                        i < childCount; i++)
                    {
                        View child = categoriesList.getChildAt(i);
                        if(child instanceof AppCompatCheckBox)
                        {
                            AppCompatCheckBox checkBox = (AppCompatCheckBox) child;
                            checkBox.setChecked(false);
                        }
                    }

                    for(int i = 0, childCount = channelsList.getChildCount(); i < childCount; i++)
                    {
                        View child = channelsList.getChildAt(i);
                        if(child instanceof AppCompatRadioButton)
                        {
                            AppCompatRadioButton radioButton = (AppCompatRadioButton) child;
                            radioButton.setChecked(false);
                        }
                    }
                }
            }
        };
        allAppCheckBox.setOnCheckedChangeListener(listener);

        // Both titles stay hidden until their lists are populated.
        categoriesTitle.setVisibility(View.GONE);
        channelsTitle.setVisibility(View.GONE);

        // With no instance, the lists are never loaded and no editor or button listeners are set,
        // so no search can be triggered from this view.
        if(getInstance() == null) return rootView;
        InstanceInfo instanceInfo = getInstance().instanceInfo;
        if(instanceInfo.app_search_category)
        {
            // Fetch categories
            if(this.categories != null && !this.categories.list.isEmpty())
            {
                populateCategories();
            }
            else
            {
                // The category list response comes back through onResponse, which fills the boxes.
                HttpRequester.requestCategoryList(this, false);
            }
        }
        else
        {
            // Also read below to decide whether the whole-app box can be toggled.
            categoriesList.setVisibility(View.GONE);
        }

        if(instanceInfo.app_search_channel)
        {
            if(this.channels != null && !this.channels.list.isEmpty())
            {
                populateChannels();
            }
            else
            {
                // Starts from page 1. onResponse keeps requesting the following pages until the
                // last one, and only then builds the radios.
                HttpRequester.requestChannelList(this, 1);
            }
        }
        else
        {
            channelsList.setVisibility(View.GONE);
        }

        // Only lists turned off by the instance count as gone. A list still waiting for its
        // response is visible, so the box stays clickable.
        if(categoriesList.getVisibility() == View.GONE && channelsList.getVisibility() == View.GONE)
        {
            // Disable the checkbox. We'll search globally
            allAppCheckBox.setClickable(false);
        }
        else
        {
            allAppCheckBox.setClickable(true);
        }

        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions return false so default
                // handling proceeds.
                if(actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    SearchFragment.this.performSearch();
                    return true;
                }
                return false;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragment.this.performSearch();
            }
        });

        return rootView;
    }

    /**
     * Checks the two subclasses before the plain query. A plain query goes to the external engine
     * when the instance's external search URL variable is non-empty, and that request also sends
     * the header variable. Every search starts at page 1, and the returned call is kept in the
     * inherited pendingTask field.
     */
    private void submitQuery(SearchQuery query)
    {
        pendingQuery = query;
        if(query instanceof CategorySearchQuery)
        {
            CategorySearchQuery categoryQuery = (CategorySearchQuery) query;
            pendingTask = HttpRequester.searchCategories(this, categoryQuery.text,
                    categoryQuery.categoryIds, 1);
        }
        else if(query instanceof ChannelSearchQuery)
        {
            ChannelSearchQuery channelQuery = (ChannelSearchQuery) query;
            pendingTask = HttpRequester.searchChannels(this, channelQuery.text,
                    channelQuery.channelId, 1);
        }
        else if(!TextUtils.isEmpty(getInstance().instanceInfo.getEnvironmentVariableValue(InstanceInfo.SEARCH_EXTERNAL_URL)))
        {
            // the instance searches with an external engine
            InstanceInfo instanceInfo = getInstance().instanceInfo;
            pendingTask = HttpRequester.searchExternal(this, query.text, 1,
                    instanceInfo.getEnvironmentVariableValue(InstanceInfo.SEARCH_EXTERNAL_URL),
                    instanceInfo.getEnvironmentVariableValue(InstanceInfo.SEARCH_EXTERNAL_HEADER));
        }
        else
        {
            pendingTask = HttpRequester.search(this, query.text, 1);
        }
    }

    /**
     * Cancelled calls are ignored. Any other failure on a call using this callback, including the
     * category and channel list requests, reaches the listener as a search error.
     */
    @Override
    public void onFailure(@NonNull Call call, @NonNull Throwable t) {
        if(call.isCanceled()) return;
        if(this.listener != null)
        {
            this.listener.onSearchError(t);
        }
        pendingQuery = null;
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // One callback serves the list requests and the searches, so the handler works by body
        // type.
        if(response.isSuccessful())
        {
            if(response.body() instanceof CategoryInfoList)
            {
                this.categories = (CategoryInfoList) response.body();
                populateCategories();
            }

            if(response.body() instanceof ChannelInfoList)
            {
                ChannelInfoList list = (ChannelInfoList) response.body();
                // The first page becomes the list. Later pages are appended, and pagination is
                // replaced so that current and last describe the newest page.
                if(this.channels == null)
                {
                    this.channels = list;
                }
                else
                {
                    this.channels.list.addAll(list.list);
                    this.channels.pagination = list.pagination;
                }

                // Example with two pages: page 1 arrives with current 1 and last false, so page 2
                // is requested; page 2 arrives with last true, and the radios are built.
                if(!this.channels.pagination.last)
                {
                    HttpRequester.requestChannelList(this, this.channels.pagination.current + 1);
                }
                else
                {
                    populateChannels();
                }
            }
            if(response.body() instanceof Search)
            {
                Search result = (Search) response.body();
                // The result goes out together with the query that produced it. pendingQuery is
                // cleared only when a listener received the result.
                if(listener != null)
                {
                    listener.onSearchResult(pendingQuery, result);
                    pendingQuery = null;
                }
            }
        }
        else if(call == pendingTask && pendingQuery != null && listener != null)
        {
            listener.onSearchError(new Exception("HTTP " + response.code()));
            pendingQuery = null;
        }
    }

}
