/*
 * Callbacks a search screen uses to report its start, results and errors.
 */
package search;

import com.telraren.eitvcloudapi.model.Search;

public interface SearchListener
{
    void onSearchError(Throwable throwable);
    void onSearchStarted();
    void onSearchResult(SearchQuery query, Search search);
}
