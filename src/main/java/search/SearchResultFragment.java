/*
 * Shows the media and channel results of one SearchQuery, either from a Search given through
 * setSearchResult or from pages it requests itself. onCreateView picks one of three cases: nothing
 * to show, a query to request from page 1, or a ready result to display at once. createRequest
 * builds the same request type for a query as SearchFragment.submitQuery does, for any page, and
 * the load-more button asks for the page after pagination.current. onResponse passes each Search's
 * media to setItems and updates pagination, and reloadData starts again from page 1.
 */
package search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import app.base.GeneralMediaListFragment;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Pagination;
import com.telraren.eitvcloudapi.model.Search;
import com.telraren.eitvcloudapi.model.instance.InstanceInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Response;

public class SearchResultFragment extends GeneralMediaListFragment
{
    /**
     * A result set before onCreateView is shown without a request; onDestroy empties and drops it.
     */
    private Search searchResult;
    private SearchQuery query;
    /**
     * Channel results keep their own pagination, separate from the inherited media pagination.
     */
    protected Pagination channelPagination;
    protected AppCompatImageButton loadMoreButton2;
    private TextView channelTitle;
    /** The query whose results are requested and shown. */
    public void setQuery(SearchQuery query)
    {
        this.query = query;
    }

    /** If not null, it will not start a search in the cloud. */
    public void setSearchResult(Search result)
    {
        this.searchResult = result;
    }

    /**
     * Empties the result's media list and drops the result, so a view created later with only a
     * query requests its results again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(this.searchResult != null)
        {
            this.searchResult.medias.clear();
        }
        this.searchResult = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setViewMode(1);
        // With no query the header reads the search_by text followed by a space and an empty
        // string.
        String searchedText = this.query != null ? this.query.text : "";
        String text = getString(R.string.search_by) + " " + searchedText;
        setHeaderTitle(text);
        EitvApplication.logMessage(getClass().getSimpleName(), "onCreateView - Searched text: " + searchedText);

        rootView =  super.onCreateView(inflater, container, savedInstanceState);
        loadMoreButton2 = rootView.findViewById(R.id.general_media_list_load_more_btn);
        channelTitle = rootView.findViewById(R.id.general_channel_title);

        // With current page 2 and more pages left, a click requests page 3. Nothing happens
        // without a query or once the last page is reached.
        this.loadMoreButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SearchResultFragment.this.query != null
                        && SearchResultFragment.this.hasNextPage())
                {
                    SearchResultFragment.this.setProgressVisible(true);
                    Call call = SearchResultFragment.this.createRequest(
                            SearchResultFragment.this.pagination.current + 1);
                    setMediaCall(call);
                }
            }
        });

        // Neither a result nor a query means nothing to show, so only the no-data text appears.
        if(this.searchResult == null && this.query == null)
        {
            noDataTextView.setVisibility(View.VISIBLE);
            setProgressVisible(false);
        }
        else if(this.searchResult == null)
        {
            Call call = createRequest(1);
            setMediaCall(call);
            noDataTextView.setVisibility(View.GONE);
            setProgressVisible(true);
        }
        else
        {
            setItems(this.searchResult.medias);
            this.pagination = this.searchResult.pagination;
            // The channel section appears only when the result has channels; its search view
            // reuses the header text.
            if(searchResult.channels != null && searchResult.channels.size() > 0){
                channelTitle.setText(EitvApplication.getApplicationInstance().getCurrentInstance()
                        .instanceInfo.channelInfo.title);
                channelTitle.setVisibility(View.VISIBLE);
                addChannels(searchResult.channels);
                channelPagination = searchResult.channel_pagination;
                channelSearchView.setVisibility(View.VISIBLE);
                channelSearchView.setText(text);
            }else
                channelTitle.setVisibility(View.GONE);
            // When there is no media, the no-data text is shown and the channel title is hidden,
            // even if channels were added.
            if(this.searchResult.medias.size() == 0){
                noDataTextView.setVisibility(View.VISIBLE);
                channelTitle.setVisibility(View.GONE);
            }else{
                noDataTextView.setVisibility(View.GONE);
            }
            setProgressVisible(false);
        }

        return rootView;
    }

    /** Creates a request to search this query at the given page number. */
    private Call createRequest(int page)
    {
        if(this.query instanceof CategorySearchQuery)
        {
            CategorySearchQuery categoryQuery = (CategorySearchQuery) this.query;
            return HttpRequester.searchCategories(this, categoryQuery.text,
                    categoryQuery.categoryIds, page);
        }
        else if(this.query instanceof ChannelSearchQuery)
        {
            ChannelSearchQuery channelQuery = (ChannelSearchQuery) this.query;
            return HttpRequester.searchChannels(this, channelQuery.text,
                    channelQuery.channelId, page);
        }
        else if(!TextUtils.isEmpty(getInstance().instanceInfo.getEnvironmentVariableValue(InstanceInfo.SEARCH_EXTERNAL_URL)))
        {
            InstanceInfo instanceInfo = getInstance().instanceInfo;
            return HttpRequester.searchExternal(this, this.query.text, page,
                    instanceInfo.getEnvironmentVariableValue(InstanceInfo.SEARCH_EXTERNAL_URL),
                    instanceInfo.getEnvironmentVariableValue(InstanceInfo.SEARCH_EXTERNAL_HEADER));
        }
        else
        {
            return HttpRequester.search(this, this.query.text, page);
        }
    }

    private boolean hasNextPage()
    {
        // False until a pagination is known, so load-more does nothing before the first page
        // arrives.
        return this.pagination != null && !this.pagination.last;
    }

    private void setProgressVisible(boolean visible)
    {
        // The null check lets this run when progressBar has not been set.
        if(this.progressBar != null)
        {
            this.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // A failed status shows nothing new; only the progress bar is hidden below.
        if(response.isSuccessful())
        {
            Object body = response.body();
            if (body instanceof Search) {
                Search result = (Search) body;
                this.searchResult = result;
                setItems(searchResult.medias);
                this.pagination = searchResult.pagination;
                LinkedList<GeneralMediaInfo> channel = result.channels;
                // Channel results are added only when the response has them, and only then is
                // their pagination updated.
                if(channel != null){
                    addChannels(channel);
                    channelPagination = result.channel_pagination;
                }
                // An empty media page shows the no-data text when that view exists.
                if(this.searchResult.medias.size() == 0){
                    if(noDataTextView !=null){
                        noDataTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Runs for every response, successful or not.
        setProgressVisible(false);
    }

    @Override
    public void reload() {
        super.reload();
    }

    /**
     * Without a query there is nothing to reload. Otherwise the channel list is refreshed and page
     * 1 of the same query is requested again.
     */
    @Override
    public void reloadData() {
        if (query == null) {
            setProgressVisible(false);
            return;
        }
        refreshChannelList();
        setProgressVisible(true);
        Call call = createRequest(1);
        setMediaCall(call);
    }
}
