/*
 * Shows a paged list of channels through ChannelAdapter, fed from one of two sources chosen before
 * the view is created: a ready ChannelInfoList, or a list of channel ids fetched with one request
 * per id. The setters must run before onCreateView, which reads them to build the adapter. Later
 * pages come from reload, which asks for the page after pagination.current, and from reloadData,
 * which empties the list and asks for page 1. Both answers arrive in onResponse.
 */
package app.channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.ChannelInfoList;
import com.telraren.eitvcloudapi.model.Pagination;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.instance.TypeInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;

import java.util.List;

import app.base.GeneralMediaListFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelListFragment extends GeneralMediaListFragment {

  private ChannelAdapter adapter;
  private List<String> channelIds;
  private ChannelInfoList channelInfoList;
  private ChannelListener listener;
  private boolean showSubscribe;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    rootView = super.onCreateView(inflater, container, savedInstanceState);

    Instance instance = getInstance();

    // no instance return
    if (instance == null) {

      // Without an instance the fragment stays hidden and the adapter stays null.
      rootView.setVisibility(View.GONE);
      return rootView;
    }

    String title = null;
    TypeInfo typeInfo = EitvApplication.instanceInfo.channelInfo;
    if (typeInfo != null) {

      title = typeInfo.title;
    }

    adapter = new ChannelAdapter(instance, getUser(), showSubscribe);
    adapter.setHeaderTitle(title);
    adapter.addHeader();
    // The no-data text starts visible and is hidden as soon as any channel is added.
    noDataTextView.setVisibility(View.VISIBLE);
    // Two overloads: this one stores the fragment as the reload callback, and the next one stores
    // the click listener.
    adapter.setListener(this);
    adapter.setListener(listener);

    mediaRecyclerView.setAdapter(adapter);

    // A given list takes priority over ids; if neither is set, the list stays empty until reload
    // or reloadData runs.
    if (channelInfoList != null) {

      setItems(channelInfoList.list);
      pagination = channelInfoList.pagination;

    } else if (channelIds != null) {

      // A fresh Pagination gives reload an object to read in id mode.
      pagination = new Pagination();

      for (String id : channelIds) {

        // Each id gets its own request, and channels are added in the order the answers arrive;
        // addUnique drops duplicates.
        Callback callback = new Callback() {

          @Override
          public void onFailure(Call call, Throwable t) {

          }

          @Override
          public void onResponse(Call call, Response response) {

            if (response.isSuccessful() && response.body() instanceof Channel) {

              Channel channel = (Channel) response.body();

              // Answers that arrive after onDestroyView find the adapter null and change nothing.
              if (noDataTextView != null && adapter != null) {

                noDataTextView.setVisibility(View.GONE);
                adapter.addUnique(channel.channelInfo);
                adapter.notifyDataSetChanged();
              }

            }

          }
        };

        HttpRequester.requestChannel(callback, id, 1, 1, false);

      }

    }

    return rootView;
  }

  @Override
  public void onDestroyView() {

    super.onDestroyView();

    // Set to null so late per-id callbacks skip their update.
    adapter = null;
  }

  @Override
  public void onDestroy() {

    super.onDestroy();

    if (channelInfoList != null) {

      // Empties the same list object that was handed in through setChannelInfoList.
      channelInfoList.list.clear();
      channelInfoList.pagination = null;
    }

    channelInfoList = null;

    listener = null;

    if (channelIds != null) {

      channelIds = null;
    }

  }

  @Override
  public void reload() {

    // Stops at the last page; otherwise it fetches page current + 1, so a current of 2 asks for
    // page 3.
    if (pagination.last) {

      return;
    }

    progressBar.setVisibility(View.VISIBLE);

    setMediaCall(HttpRequester.requestChannelList(this, pagination.current + 1));
  }

  public void setListener(ChannelListener listener) {

    this.listener = listener;
  }

  public void setChannelInfoList(ChannelInfoList channelInfoList) {

    this.channelInfoList = channelInfoList;
  }

  public void setChannelIds(List<String> ids) {

    this.channelIds = ids;
  }

  public void setShowSubscribe(boolean bool) {

    this.showSubscribe = bool;
  }

  @Override
  public void onResponse(Call call, Response response) {

    // Items are appended and pagination replaced only for a ChannelInfoList body; the progress bar
    // is hidden for any answer.
    if (response.isSuccessful() && response.body() instanceof ChannelInfoList) {

      ChannelInfoList channelInfoList = (ChannelInfoList) response.body();
      setItems(channelInfoList.list);
      setPagination(channelInfoList.pagination);
    }

    progressBar.setVisibility(View.GONE);
  }

  @Override
  public void reloadData() {

    progressBar.setVisibility(View.VISIBLE);
    adapter.clear();
    adapter.notifyDataSetChanged();
    setMediaCall(HttpRequester.requestChannelList(this, 1));
  }

  @Override
  public void setItems(List<?> items) {

    // Only ChannelInfo entries are added, each through addUnique, and a single notify covers the
    // whole batch.
    for (Object obj : items) {

      if (obj instanceof ChannelInfo) {

        adapter.addUnique(obj);
        noDataTextView.setVisibility(View.GONE);
      }
    }

    adapter.notifyDataSetChanged();
  }

}
