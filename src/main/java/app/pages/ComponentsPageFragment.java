/*
 * Shows a page's items as a vertical list in a RecyclerView, through a ComponentsPageAdapter built
 * lazily from the current instance and user. Setters supply the page, host activity and listeners.
 * onCreateView records an impression and turns on the main activity's refresh indicator.
 * reloadData clears the list and asks the server for the page again, and onResponse and onFailure
 * receive the result as the Retrofit callback. onResume schedules a check that fills the adapter
 * on first use or rebinds watch-later carousel rows. The reloadPending flag, set when the view is
 * destroyed, skips the refresh indicator on the next view creation.
 */
package app.pages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.pages.Page;
import com.telraren.eitvcloudapi.model.pages.PageItem;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.activities.MainActivity;
import com.telraren.netondaplay.R;

import analytics.StatisticsManager;

import app.base.ReloadableFragment;

import app.callbacks.SliderListener;

import app.fragment.WebNavigationListener;

import app.startup.ViewStyler;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComponentsPageFragment extends ReloadableFragment implements PageListener, Callback {

    private ComponentsPageAdapter listAdapter;
    private Page page;
    private RecyclerView recyclerView;
    private Instance instance2;
    private User user2;
    private Context context;
    private Activity activity;
    private SliderListener itemListener;
    private WebNavigationListener clickListener;
    private boolean reloadPending;

    /**
     * With a page but no adapter, builds the adapter and fills it with the page items. Otherwise,
     * once a profile is selected and the fragment is attached, it turns the refresh indicator on
     * and rebinds each row whose carousel collection type is watch_later. The loop index doubles
     * as the adapter position, so the adapter items must stay in the same order as
     * page.media.page_items.
     */
    private void updateWatchLater() {

        if (page != null && listAdapter == null) {
            initAdapter(false);
            listAdapter.addAll(page.media.page_items);
        } else if (page != null && EitvApplication.getApplicationInstance().isProfileSelected()) {
            if (isAdded()) {
                for (int i = 0; i < page.media.page_items.size(); i++) {
                    if ("watch_later".equals(page.media.page_items.get(i).page_item_values.carousel_custom_collection_type)) {
                        onRefreshChanged(true);
                        listAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Runs updateWatchLater on the activity's UI thread, and is skipped if the fragment has no
     * activity by the time it runs.
     */
    private void updateWatchLaterOnUi() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::updateWatchLater);
        }
    }

    /**
     * Removes the first adapter item whose id equals the given one from both the adapter list and
     * the page's item list. It then notifies removal at that position so only that row changes.
     * Objects.equals lets a null id match an item with a null id, and the loop stops after one
     * match, so duplicate ids need repeated calls.
     */
    private void removeItemById(String id) {
        for (int i = 0; i < listAdapter.items.size(); i++) {
            PageItem item = (PageItem) listAdapter.items.get(i);
            if (Objects.equals(item.id, id)) {
                listAdapter.items.remove(i);
                page.media.page_items.remove(item);
                listAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setClickListener(WebNavigationListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItemListener(SliderListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_components_page, container, false);

        recyclerView = rootView.findViewById(R.id.components_page_list_recycler_view);

        RelativeLayout mainLayou = rootView.findViewById(R.id.components_page_main_layout);

        //  get the Instance and User
        this.instance2 = EitvApplication.getApplicationInstance().getCurrentInstance();
        this.user2 =  EitvApplication.getApplicationInstance().getCurrentUser();

        // Falls back to the application context when the fragment is not attached to an activity.
        this.context = (getActivity()!=null) ? getActivity() : EitvApplication.getApplicationInstance();

        ViewStyler.styleLayout(mainLayou,instance2);

        // An impression is sent each time the view is created, but only when a page has already
        // been set.
        StatisticsManager statisticsManager = new StatisticsManager();
        if (this.page != null) {
            statisticsManager.setMediaInfo(this.page.media);
            statisticsManager.sendImpression();
        }

        // reloadPending is true only after onDestroyView. The indicator is therefore switched on
        // at first creation but not when the view is rebuilt, and the flag is then cleared either
        // way.
        if (!reloadPending) {
            onRefreshChanged(true);
        }
        reloadPending = false;

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With listAdapter set to null, the next updateWatchLater call builds a fresh adapter for
        // the new view.
        recyclerView.setAdapter(null);
        listAdapter = null;
        recyclerView = null;
        reloadPending = true;
    }

    @Override
    public void onPageSelected(String id) {
        // Any exception, including one from a null recyclerView after the view is destroyed, is
        // printed and the removal dropped.
        try {
            // When isComputingLayout() reports the list busy, the removal is posted to its queue
            if (recyclerView.isComputingLayout()) {
                recyclerView.post(() -> removeItemById(id));
            } else {
                removeItemById(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits 500 ms after resuming before updating the watch-later rows.
        new Handler(Looper.getMainLooper()).postDelayed(this::updateWatchLaterOnUi, 500);
    }

    @Override
    public void onRefreshChanged(boolean refreshing) {
        // Only a MainActivity host shows the refresh indicator; any other or null activity ignores
        // the call.
        if (activity != null && activity instanceof MainActivity)
            ((MainActivity) activity).setRefreshing(refreshing);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        t.printStackTrace();
        onRefreshChanged(false);
    }

    @Override
    public void onResponse(Call call, Response response2) {
        // A successful response whose body is a Page replaces the stored page and, if the adapter
        // exists, appends its items and redraws the whole list. Any other response turns the
        // indicator off.
        if (response2.isSuccessful() &&
            response2.body() instanceof Page) {
            page = (Page) response2.body();
            // Set media selected and list adapter
            if (page != null && listAdapter != null) {
                listAdapter.addAll(page.media.page_items);
                listAdapter.notifyDataSetChanged();
            }
        } else
            onRefreshChanged(false);
    }

    @Override
    public void reloadData() {
        // Without a page there is no media id to request, so the indicator is turned off at once.
        if (page == null) {
            onRefreshChanged(false);
            return;
        }
        onRefreshChanged(true);
        listAdapter.clear();
        listAdapter.notifyDataSetChanged();
        // Requests the page again by its media id with this fragment as callback, so the result
        // arrives in onResponse or onFailure.
        HttpRequester.requestPage(this, page.media.id, 1);
    }

    /**
     * With init false, a new adapter is created and wired to both listeners, with this fragment as
     * page listener; with true, the existing adapter is reused. Either way, a present RecyclerView
     * gets a vertical LinearLayoutManager, fixed size, the adapter and a cache of 8 off-screen
     * item views.
     */
    public void initAdapter(boolean init) {
        if (!init) {
            listAdapter = new ComponentsPageAdapter(getContext(), instance2, user2);
            listAdapter.setItemListener(itemListener);
            listAdapter.setClickListener(clickListener);
            listAdapter.setPageListener(this);
        }

        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(listAdapter);
            recyclerView.setItemViewCacheSize(8);
        }
    }

}
