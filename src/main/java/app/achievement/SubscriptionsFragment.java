/*
 * Shows the user's subscriptions in a paged list. The caller sets the first page with
 * setSubscriptions and the plan click listener with setListener, both before the view is created,
 * since onCreateView reads them when it builds the adapter. Binding the last row calls reload for
 * the next page, reloadData starts over at page 1, and onResponse adds the returned items and
 * stores the new pagination. An activity result with the matching codes removes this fragment.
 */
package app.achievement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telraren.eitvcloudapi.model.SubscriptionInfo;
import com.telraren.eitvcloudapi.model.Subscriptions;
import com.telraren.eitvcloudapi.model.instance.TypeInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;

import java.util.List;

import app.base.GeneralMediaListFragment;
import retrofit2.Call;
import retrofit2.Response;

public class SubscriptionsFragment extends GeneralMediaListFragment {

    private SubscriptionsAdapter subscriptionsAdapter;
    private Subscriptions subscriptions;
    private SubscriptionListener listener;

    @Override
    public void setItems(List<?> newItems) {
        // Only SubscriptionInfo items are added, through addUnique; the empty-state text is hidden
        // once any is added.
        for (Object item : newItems)
            if (item instanceof SubscriptionInfo)
            {
                subscriptionsAdapter.addUnique(item);
                noDataTextView.setVisibility(View.GONE);
            }
        subscriptionsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // commitAllowingStateLoss lets the removal go through even after the fragment manager has
        // saved its state.
        if (requestCode == 1000 && resultCode == 1100)
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        TypeInfo typeInfo = getInstance().instanceInfo.userGroupInfo;
        String header = typeInfo != null ? typeInfo.title : null;
        subscriptionsAdapter = new SubscriptionsAdapter(getActivity(), getInstance(), getUser(), false, false);
        subscriptionsAdapter.setHeaderTitle(header);
        subscriptionsAdapter.addHeader();
        noDataTextView.setVisibility(View.VISIBLE);
        subscriptionsAdapter.setListener(this);
        // The listener is read only here, so a later setListener call does not reach an existing
        // adapter.
        subscriptionsAdapter.setSubscriptionListener(listener);
        mediaRecyclerView.setAdapter(subscriptionsAdapter);
        // With no first page set, the list stays empty and the no-data text stays visible.
        if (subscriptions == null) {
            return rootView;
        }
        setItems(subscriptions.subscriptions);
        pagination = subscriptions.pagination;

        return rootView;
    }

    @Override
    public void reload() {
        // Page current plus one is requested only while a page is stored and it is not marked
        // last.
        if (subscriptions != null)
            if (!subscriptions.pagination.last)
            {
                Call call = HttpRequester.requestUserSubscriptions(this,
                        getUser().userInfo.id,
                        subscriptions.pagination.current + 1,
                        false);
                setMediaCall(call);
                progressBar.setVisibility(View.VISIBLE);
            }
    }

    public void setListener(SubscriptionListener listener) {
        this.listener = listener;
    }

    public void setSubscriptions(Subscriptions list) {
        subscriptions = list;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            if (response.body() instanceof Subscriptions) {
                Subscriptions subscriptionsLoaded = (Subscriptions) response.body();
                setItems(subscriptionsLoaded.subscriptions);
                // Copying the pagination into the stored object advances the counter that reload
                // reads.
                subscriptions.pagination = subscriptionsLoaded.pagination;
                scrollListsSlightly();
            }
        }
        // The progress bar is hidden after every response, successful or not.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void reloadData() {
        // Clears the rows and requests page 1; its result comes back through onResponse like any
        // other page.
        super.reloadData();
        subscriptionsAdapter.clear();
        progressBar.setVisibility(View.VISIBLE);
        HttpRequester.requestUserSubscriptions(this, getUser().userInfo.id, 1, false);
    }
}
