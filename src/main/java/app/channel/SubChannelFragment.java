/*
 * Shows a full media list for one sub-channel and pages through it with sub-channel requests under
 * the root channel's id. onCreateView fills the filter and header from the root channel and the
 * sub-channel, and seeds the items and pagination from the sub-channel already loaded. requestPage
 * and reloadData fetch further pages, and onResponse puts each page's media and pagination in
 * place of the current ones. The current showPrices value is passed with every request.
 * setSubChannel must run before any of this, with a sub-channel that carries rootChannelInfo.
 */
package app.channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.GeneralMediaListFragment;

import com.telraren.eitvcloudapi.model.SubChannel;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;

import retrofit2.Call;
import retrofit2.Response;

public class SubChannelFragment extends GeneralMediaListFragment {
    private SubChannel subChannel;

    public void setSubChannel(SubChannel subChannel) {
        this.subChannel = subChannel;
    }

    @Override
    public void requestPage(int page) {
        setMediaCall(HttpRequester.requestSubChannel(SubChannelFragment.this, subChannel.rootChannelInfo.id, subChannel.subChannelInfo.id, page, showPrices));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EitvApplication.logMessage(getClass().getSimpleName(), "onCreateView");
        // Without a sub-channel the plain base list is shown, with no filter or header.
        if (subChannel == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        setFilter(subChannel.rootChannelInfo.thumb_url, subChannel.rootChannelInfo.name);
        setHeaderTitle(subChannel.subChannelInfo.name);
        setShowPrices(showPrices);
        // The filter and header are set before the base view is created, and the items are set
        // after it, once the list exists.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setItems(subChannel.medias);
        pagination = subChannel.pagination;

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subChannel = null;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful() && response.body() instanceof SubChannel) {
            final SubChannel subChannel = (SubChannel) response.body();
            setItems(subChannel.medias);

            // The lists scroll slightly only when the page number changed (page 2 answered by page
            // 3); a reload of the same page does not scroll.
            if (pagination.current != subChannel.pagination.current) {
                scrollListsSlightly();
            }

            pagination = subChannel.pagination;
        }

        // The progress bar is hidden after every response, including unsuccessful ones.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void reloadData() {
        progressBar.setVisibility(View.VISIBLE);
        refreshChannelList();
        setMediaCall(HttpRequester.requestSubChannel(SubChannelFragment.this, subChannel.rootChannelInfo.id, subChannel.subChannelInfo.id, 1, showPrices));
    }
}
