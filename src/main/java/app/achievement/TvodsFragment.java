/*
 * Lists the user's TVOD titles and loads more pages as the user scrolls. The first page is handed
 * in with setTvods before the view is built. After that, reload requests the page after the stored
 * pagination for the current user. Each response is added to the adapter and advances that
 * pagination.
 */
package app.achievement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telraren.eitvcloudapi.model.TvOdInfo;
import com.telraren.eitvcloudapi.model.TvOdInfoList;
import com.telraren.eitvcloudapi.model.instance.TypeInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;

import java.util.List;

import app.base.GeneralMediaListFragment;
import retrofit2.Call;
import retrofit2.Response;

/** The user's TVOD purchases and rentals (BaseActivity.showTvOdList), paged with requestTvOdsUser. */
public class TvodsFragment extends GeneralMediaListFragment {

    private TvodsAdapter tvodsAdapter;
    private TvOdInfoList tvods;
    /**
     * Passed to the adapter only in onCreateView, so setTvodListener must be called before the
     * view is built.
     */
    private TvodListener tvodListener;

    @Override
    public void setItems(List<?> newItems) {
        for (Object item : newItems)
            if (item instanceof TvOdInfo) {
                // Only TvOdInfo entries count. The first one added hides the "no data" text.
                tvodsAdapter.addUnique(item);
                noDataTextView.setVisibility(View.GONE);
            }
        tvodsAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        TypeInfo typeInfo = getInstance().instanceInfo.tvodInfo;
        tvodsAdapter = new TvodsAdapter(getActivity(), getInstance(), getUser());
        tvodsAdapter.setHeaderTitle(typeInfo != null ? typeInfo.title : null);
        tvodsAdapter.addHeader();
        noDataTextView.setVisibility(View.VISIBLE);
        tvodsAdapter.setListener(this);
        tvodsAdapter.setTvodListener(tvodListener);
        mediaRecyclerView.setAdapter(tvodsAdapter);
        // Without setTvods the list stays empty and reload does nothing.
        if (tvods == null) {
            return rootView;
        }
        setItems(tvods.tvods);
        pagination = tvods.pagination;
        return rootView;
    }

    @Override
    public void reload() {
        // On the last page, or before setTvods, no request is sent. Otherwise page current + 1 is
        // requested for the user's id.
        if (tvods != null && !tvods.pagination.last) {
            setMediaCall(HttpRequester.requestTvOdsUser(this, getUser().userInfo.id, tvods.pagination.current + 1, false));
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setTvods(TvOdInfoList tvods) {
        this.tvods = tvods;
    }

    public void setTvodListener(TvodListener listener) {
        tvodListener = listener;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // On failure the pagination stays the same, so a later reload repeats the same page.
        if (response.isSuccessful() && response.body() instanceof TvOdInfoList) {
            TvOdInfoList page = (TvOdInfoList) response.body();
            setItems(page.tvods);
            tvods.pagination = page.pagination;
        }
        progressBar.setVisibility(View.GONE);
    }
}
