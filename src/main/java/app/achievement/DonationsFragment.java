/*
 * Shows the user's donations in a paged list. A caller hands in the first page through
 * setDonationsList before the view is created, and onCreateView builds the adapter and fills it
 * from that page. Each time the adapter binds its last row, reload requests the following page,
 * and onResponse merges it. The stored list's pagination decides whether another page exists.
 */
package app.achievement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telraren.eitvcloudapi.model.Donation;
import com.telraren.eitvcloudapi.model.DonationsList;
import com.telraren.eitvcloudapi.model.instance.TypeInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;

import java.util.List;

import app.base.GeneralMediaListFragment;
import retrofit2.Call;
import retrofit2.Response;

public class DonationsFragment extends GeneralMediaListFragment {

    private DonationsAdapter donationsAdapter;
    private DonationsList donationsList;

    @Override
    public void setItems(List<?> newItems) {
        // Only Donation items are added, through addUnique; the empty-state text is hidden once
        // any is added, so an empty list leaves it visible.
        for (Object item : newItems)
            if (item instanceof Donation)
            {
                donationsAdapter.addUnique(item);
                noDataTextView.setVisibility(View.GONE);
            }
        donationsAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        TypeInfo typeInfo = getInstance().instanceInfo.donationInfo;
        String header = typeInfo != null ? typeInfo.title : null;
        donationsAdapter = new DonationsAdapter(getInstance(), getUser());
        donationsAdapter.setHeaderTitle(header);
        donationsAdapter.addHeader();
        noDataTextView.setVisibility(View.VISIBLE);
        donationsAdapter.setListener(this);
        mediaRecyclerView.setAdapter(donationsAdapter);
        // Rows appear here only if setDonationsList ran before the view was created; otherwise the
        // no-data text stays.
        if (donationsList != null)
        {
            setItems(donationsList.donations);
            pagination = donationsList.pagination;
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // With the adapter dropped and the stored list cleared, a recreated view starts empty
        // until a new list is set.
        super.onDestroyView();
        donationsAdapter = null;
        if (donationsList != null)
        {
            donationsList.donations.clear();
            donationsList.pagination = null;
        }
        donationsList = null;
    }

    @Override
    public void reload() {
        // Nothing is requested without a stored list or on its last page; otherwise the page asked
        // for is current plus one.
        if (donationsList != null)
            if (!donationsList.pagination.last)
            {
                Call call = HttpRequester.requestUserDonations(this, getUser().userInfo.id, donationsList.pagination.current + 1);
                setMediaCall(call);
                progressBar.setVisibility(View.VISIBLE);
            }
    }

    public void setDonationsList(DonationsList list) {
        donationsList = list;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful())
        {
            if (response.body() instanceof DonationsList)
            {
                DonationsList list = (DonationsList) response.body();
                setItems(list.donations);
                // Copying the new pagination into the stored list moves the counter that the next
                // reload uses.
                donationsList.pagination = list.pagination;
                scrollListsSlightly();
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
