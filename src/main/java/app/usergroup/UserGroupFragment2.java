/*
 * Shows a paged list of user groups through UserGroupAdapter and forwards plan actions to an outer
 * UserGroupActions listener. For a logged-in user who is not publisher, admin or custom, it first
 * loads every page of that user's subscriptions, then adds the group list from setGroupList or
 * from a fetch. Others get the group list straight away. reloadData restarts from page 1 with
 * refreshing set, which makes the group list response restart the subscription chain. onDestroy
 * empties the shared lists in place.
 */
package app.usergroup;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telraren.eitvcloudapi.model.Pagination;
import com.telraren.eitvcloudapi.model.Subscriptions;
import com.telraren.eitvcloudapi.model.UserGroupInfo;
import com.telraren.eitvcloudapi.model.UserGroupInfoList;
import com.telraren.eitvcloudapi.model.instance.TypeInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;

import app.base.GeneralMediaListFragment;

import retrofit2.Call;
import retrofit2.Response;

public class UserGroupFragment2
        extends GeneralMediaListFragment
        implements UserGroupActions {

    /**
     * Must be set, through setGroupList or a response, before reload() runs or before the last
     * subscription page arrives, since both read it without a null check.
     */
    private UserGroupInfoList groupList;
    private UserGroupActions listener;
    private UserGroupAdapter adapter;
    private Subscriptions subscriptions;
    private boolean showTitle;
    private boolean headerVisible = true;

    /**
     * Whether the adapter is set up for the current view. It is set to false
     * when onDestroyView() is called.
     */
    private boolean adapterReady;
    /**
     * Set by reload() so that the next group page, once appended, nudges the list with
     * scrollListsSlightly.
     */
    private boolean loadingMore;
    /**
     * Set by reloadData; the next group list response then restarts subscriptions, and the next
     * subscription response replaces the old list instead of appending.
     */
    private boolean refreshing = false;
    /**
     * True for publisher, admin or custom permission; such users skip loading subscriptions.
     */
    private boolean isPublisher;
    private String permission = "";

    private String getGroupTitle() {
        String title = null;
        // Returns null when the instance has no user group type info, leaving the header without a
        // title.
        TypeInfo typeInfo = getInstance().instanceInfo.userGroupInfo;
        if (typeInfo != null) {
            title = typeInfo.title;
        }
        return title;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request and result code pair triggers a full reload; other results are
        // ignored.
        if (requestCode == 6000 && resultCode == 6100) {
            reloadData();
        }
    }

    @Override
    public void subscribe(UserGroupInfo group, UserGroupInfo.PlanItem selectedPlan) {
        boolean canSubscribe = true;
        // Until subscriptions are loaded, subscribing is allowed by default.
        if (subscriptions != null) {
            canSubscribe = subscriptions.canSubscribe(EitvApplication.instanceInfo.subscription_multiple);
        }
        if (listener != null) {
            // A refusal applies only to groups not yet subscribed, so already subscribed groups
            // still reach the listener, e.g. to edit.
            if (!canSubscribe && !group.subscribed) {
                listener.onSubscriptionRequired();
            } else {
                listener.subscribe(group, selectedPlan);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (getUser() != null) {
            permission = getUser().userInfo.permission;
            if (permission != null && !permission.isEmpty()) {
                isPublisher = permission.equals("publisher") || permission.equals("admin") || permission.equals("custom");
            }
        }
        // The adapter is rebuilt only when no view has one yet, i.e. on first creation or after
        // onDestroyView.
        if (!adapterReady) {
            adapter = new UserGroupAdapter(getInstance(), getUser());
            if (showTitle && headerVisible) {
                adapter.setHeaderTitle(getGroupTitle());
            }
            adapter.setListener(this);
            adapter.setUser(getUser());
            adapter.setActionsListener(this);
            mediaRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // These users see no groups until every subscription page has loaded; onResponse adds
            // the groups on the last page.
            if (getUser() != null && !isPublisher) {
                if (subscriptions == null) {
                    setMediaCall(HttpRequester.requestUserSubscriptions(this, getUser().userInfo.id, 1, false));
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    noDataTextView.setVisibility(View.GONE);
                }
            } else {
                if (groupList != null) {
                    adapter.addAll(groupList.userGroupList);
                    noDataTextView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }
            adapterReady = true;

        } else if (adapter != null && adapter.items != null && adapter.items.size() > 0) {
            noDataTextView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        /* Clears the current user group items. */
        if (groupList != null) {
            for (UserGroupInfo groupInfo : groupList.userGroupList) {
                if (groupInfo.channelsInfo != null && groupInfo.channelsInfo.size() > 0) {
                    groupInfo.channelsInfo.clear();
                }
            }
            groupList.userGroupList.clear();
            groupList.pagination = null;
        }
        /* Clears the current subscriptions. */
        if (subscriptions != null) {
            subscriptions.subscriptions.clear();
            subscriptions.pagination = null;
        }
        subscriptions = null;
        adapter = null;
        listener = null;
    }

    @Override
    public void reload() {
        // Requests the page after the current one, e.g. page 2 after page 1, and does nothing once
        // the last page is loaded.
        if (groupList.pagination != null && !groupList.pagination.last) {
            loadingMore = true;
            progressBar.setVisibility(View.VISIBLE);
            setMediaCall(HttpRequester.requestUserGroupList(
                    this, groupList.pagination.current + 1));
        }
    }

    @Override
    public void onSubscriptionRequired() {
        UserGroupHelper.notifyListener(this);
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /** Whether the list shows its header row (with the title, when setShowTitle is on). */
    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }

    public void setGroupList(UserGroupInfoList groupList) {
        this.groupList = groupList;
    }

    public void setListener(UserGroupActions listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapterReady = false;
    }

    @Override
    public void openPlan(UserGroupInfo group, UserGroupInfo.PlanItem selectedPlan) {
        if (listener != null) {
            listener.openPlan(group, selectedPlan);
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        super.onFailure(call, t);
        Log.d("Failure", "failure");
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful() && isAdded()) {
            if (response.body() instanceof Subscriptions) {
                Subscriptions subList = (Subscriptions) response.body();
                // Later subscription pages are appended; the first load or a refresh replaces the
                // list.
                if (subscriptions != null && !refreshing) {
                    subscriptions.subscriptions.addAll(subList.subscriptions);
                } else {
                    subscriptions = subList;
                    refreshing = false;
                }
                adapter.setSubscriptions(subscriptions);
                // A response without pagination is given a default Pagination, so the checks below
                // do not throw.
                if (subList.pagination == null) {
                    subList.pagination = new Pagination();
                }
                // On the last subscription page the groups are shown; earlier pages chain a
                // request for the next page, e.g. current 1 requests 2.
                if (subList.pagination.last) {
                    adapter.addAll(groupList.userGroupList);
                    adapter.notifyDataSetChanged();
                    noDataTextView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                } else {
                    int next = subList.pagination.current + 1;
                    setMediaCall(HttpRequester.requestUserSubscriptions(this, getUser().userInfo.id, next, false));
                }
            }
            if (response.body() instanceof UserGroupInfoList) {
                groupList = (UserGroupInfoList) response.body();
                // On a refresh, these users reload subscriptions from page 1, and the new groups
                // are added when the last subscription page arrives.
                if (refreshing && getUser() != null && !isPublisher) {
                    setMediaCall(HttpRequester.requestUserSubscriptions(this, getUser().userInfo.id, 1, false));
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    // Pages are appended to the adapter, so reload() grows the list while
                    // reloadData clears it first.
                    adapter.addAll(groupList.userGroupList);
                    adapter.notifyDataSetChanged();
                    noDataTextView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    if (loadingMore) {
                        loadingMore = false;
                        scrollListsSlightly();
                    }
                }
            }
        }
    }

    @Override
    public void reloadData() {
        progressBar.setVisibility(View.VISIBLE);
        // The adapter is emptied first so the refreshed groups do not stack on the old ones.
        adapter.clear();
        refreshing = true;
        setMediaCall(
                HttpRequester.requestUserGroupList(this, 1));
    }
}
