/*
 * Shows media as a vertical list or grid plus a horizontal channel strip, filled from a preset
 * typed media list, from a plain item list, or from home-page requests. Callers configure it
 * through setters before onCreateView, which builds the adapters, picks layout managers and seeds
 * the first items. Page responses arrive in onResponse, which appends items to both adapters,
 * stores the new pagination and shows a next-events section when an event list carries one.
 * Reaching the bottom of the scroll view calls reload, which shows a load-more button while pages
 * remain; pressing it requests the next page for the list type in use.
 */
package app.base;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvcloudapi.model.AudioMediaInfoList;
import com.telraren.eitvcloudapi.model.DefaultMediaList;
import com.telraren.eitvcloudapi.model.EmbedMediaList;
import com.telraren.eitvcloudapi.model.EventMediaInfoList;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Home;
import com.telraren.eitvcloudapi.model.Pagination;
import com.telraren.eitvcloudapi.model.PlaylistInfoList;
import com.telraren.eitvcloudapi.model.UserGroupInfo;
import com.telraren.eitvcloudapi.model.VideoMediaInfoList;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.instance.InstanceInfo;
import com.telraren.eitvcloudapi.model.instance.TypeInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.callbacks.Reloadable;
import app.callbacks.SliderListener;
import app.list.BaseListAdapter;
import app.list.GeneralMediaSimpleAdapter;
import app.list.MediaAdapter;
import app.list.MediaListAdapter;
import app.startup.ViewStyler;
import search.SearchResultFragment;

/**
 * Implements the raw Retrofit Callback, so responses of every typed list and of Home are sorted by
 * runtime type in onResponse.
 */
public class GeneralMediaListFragment extends ReloadableFragment implements Reloadable, Callback {

	protected boolean showCategories;
	protected boolean showPrices;
	/**
	 * 0 builds a MediaListAdapter with header, 1 a GeneralMediaSimpleAdapter; any other value
	 * leaves mediaAdapter null, and setItems then does nothing.
	 */
	private int viewMode = 0;
	private BaseListAdapter mediaAdapter;
	private BaseListAdapter channelAdapter;
	/**
	 * Used only when mediaList is null; it seeds either a single final page or, in grid mode, a
	 * home-page load.
	 */
	private List<GeneralMediaInfo> mediaItems;
	/**
	 * Holds the current page number and whether it is the last; null until items are loaded, and
	 * reload reads it.
	 */
	protected Pagination pagination;
	protected RecyclerView mediaRecyclerView;
	private RecyclerView channelRecyclerView;
	protected TextView channelSearchView;
	protected ProgressBar progressBar;
	protected AppCompatImageButton loadMoreButton;
	private int columnCount = 1;
	private String filterKey, filterValue;
	private SliderListener adapterListener;
	private Reloadable scrollListener;
	private boolean showingNextEvents;
	private String headerTitle;
	private NestedScrollView scrollLayout;

	/**
	 * In grid mode with no typed list, paging comes from home-page requests instead of typed list
	 * requests.
	 */
	private boolean gridMode = false;
	protected AppCompatTextView noDataTextView;
	/**
	 * Accumulates home pages across loads; null means the next Home response is treated as the
	 * first page.
	 */
	private Home homeData;

	/**
	 * Its runtime type decides which endpoint requestPage calls and which title getTitle2 returns.
	 */
	private DefaultMediaList mediaList;

	private Call mediaCall;

	private LinearLayout additionalLayout;
	private AppCompatImageView additionalHeaderIcon;
	private AppCompatTextView additionalHeaderName;
	private RecyclerView additionalRecyclerView;

	/**
	 * Acts only for event lists whose next-events list is non-empty: it fills the extra section
	 * with a fresh vertical MediaAdapter and hides the no-data text, otherwise the section keeps
	 * its current state.
	 */
	private void showNextEvents(DefaultMediaList mediaList) {

		if (mediaList instanceof EventMediaInfoList) {

			LinkedList<GeneralMediaInfo> items;
			items = ((EventMediaInfoList) mediaList).getNextEvents();
			if (items != null && !items.isEmpty()) {
				additionalHeaderName.setText(getString(R.string.next_events));

				MediaAdapter mAdapter  = new MediaAdapter(getInstance(), getUser());
				additionalLayout.setVisibility(View.VISIBLE);
				additionalRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
				additionalRecyclerView.setAdapter(mAdapter);
				// The outer NestedScrollView scrolls this list together with the rest of the page.
				additionalRecyclerView.setNestedScrollingEnabled(false);
				mAdapter.addAll(items);
				mAdapter.notifyDataSetChanged();
				noDataTextView.setVisibility(View.GONE);
			}
		}
	}

	private void requestHomePage(int page) {
		HttpRequester.requestHome(this, page);
	}


	private UserGroupInfo userGroup;
	private String logTag = "GeneralMediaListFragment";

	/**
	 * Appends only GeneralMediaInfo elements through addUnique; other element types are skipped.
	 * An empty first load in viewMode 0 adds a header and hides load more instead, while in
	 * viewMode 1 the same empty input leaves the no-data text visible. Nothing happens before an
	 * adapter exists.
	 */
	public void setItems(List<?> objects) {

		if (mediaAdapter != null) {
			if (objects.size() == 0 && mediaAdapter.getSize() == 0 && viewMode == 0 ) {
				mediaAdapter.addHeader();
				loadMoreButton.setVisibility(View.GONE);
			} else {
				boolean updated = false;
				for (Object obj : objects) {
					if (obj instanceof GeneralMediaInfo) {
						mediaAdapter.addUnique(obj);
						updated = true;
					}
				}
				if (updated) {
					rootView.findViewById(R.id.general_media_list_no_data_txt).setVisibility(View.GONE);
				}
			}
			mediaAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Skipped entirely for a null instance. The load-more button uses inverted body colors, its
	 * icon tinted with the body background and its fill set to the body font color;
	 * Color.parseColor throws on a malformed color string.
	 */
	public void applyInstanceStyle(Instance i) {

		if (i != null) {
			ViewStyler.styleLayout(rootView, i);
			ViewStyler.styleText(noDataTextView, i);
			ViewStyler.styleProgressBar(progressBar, i);
			ViewStyler.styleIcon(additionalHeaderIcon, i);
			ViewStyler.styleText(additionalHeaderName, i);

			InstanceInfo appInstance = EitvApplication.instanceInfo;
			if (appInstance != null) {
				int imageFG = Color.parseColor(appInstance.color_body_bg);
				int imageBG = Color.parseColor(EitvApplication.instanceInfo.color_body_font);

				loadMoreButton.setColorFilter(imageFG, PorterDuff.Mode.SRC_ATOP);
				loadMoreButton.setBackgroundColor(imageBG);
			}
		}
	}

	public void setShowingNextEvents(boolean showingNextEvents) {
		this.showingNextEvents = showingNextEvents;
	}

	/**
	 * Matches the runtime type of mediaList to the instance's type info and returns its title;
	 * returns an empty string when there is no instance, no list, no matching type or no info for
	 * it.
	 */
	public String getTitle2() {

		if (getInstance() != null && mediaList != null) {
			TypeInfo info = null;
			if (mediaList instanceof AudioMediaInfoList) {
				info = getInstance().instanceInfo.audioInfo;
			}
			if (mediaList instanceof EmbedMediaList) {
				info = getInstance().instanceInfo.embedInfo;
			}
			if (mediaList instanceof VideoMediaInfoList) {
				info = getInstance().instanceInfo.videoInfo;
			}
			if (mediaList instanceof PlaylistInfoList) {
				info = getInstance().instanceInfo.playlistInfo;
			}

			if (mediaList instanceof EventMediaInfoList) {
				info = getInstance().instanceInfo.eventInfo;
			}

			if (info != null) {
				return info.title;
			}
		}

		return "";
	}

	public boolean isGridMode() {
		return gridMode;
	}

	/**
	 * Clears both adapters only when neither RecyclerView is computing a layout, since
	 * RecyclerView rejects adapter notifications during layout; in that case the items stay while
	 * load more is still hidden.
	 */
	public void refreshChannelList() {

		loadMoreButton.setVisibility(View.GONE);
		final RecyclerView mediaRecyclerView = rootView.findViewById(R.id.general_media_list_recyclerview);
		final RecyclerView channelRecyclerView = rootView.findViewById(R.id.general_channel_list_recyclerView);

		if (!mediaRecyclerView.isComputingLayout() && !channelRecyclerView.isComputingLayout()) {
			if (mediaAdapter != null && mediaAdapter.items.size() > 0) {
				mediaAdapter.clear();
				mediaAdapter.notifyDataSetChanged();
			}

			if (channelAdapter != null && channelAdapter.items.size() > 0) {
				channelAdapter.clear();
				channelAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Requests the given 1-based page from the endpoint matching mediaList's type, with this
	 * fragment passed in; a null list or a type not listed requests nothing.
	 */
	public void requestPage(int page) {
		if (mediaList == null) {
			return;
		}

		if (mediaList instanceof AudioMediaInfoList) {
			HttpRequester.requestAudioList(this, page);
		}

		if (mediaList instanceof EmbedMediaList) {
			HttpRequester.requestEmbedMediaList(this, page);
		}

		if (mediaList instanceof VideoMediaInfoList) {
			HttpRequester.requestVideoList(this, page);
		}

		if (mediaList instanceof PlaylistInfoList) {
			HttpRequester.requestPlaylistList(this, page);
		}

		if (mediaList instanceof EventMediaInfoList) {
			HttpRequester.requestEventList(this, page);
		}
	}

	/**
	 * After a 300 ms delay, smooth-scrolls the media list down and the channel strip right by 50
	 * pixels plus their current scroll offsets. Both views are looked up again when the task runs
	 * and skipped if absent.
	 */
	public void scrollListsSlightly() {

		final int SCROLL_AMOUNT = 50;

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {
				RecyclerView rv = rootView.findViewById(R.id.general_media_list_recyclerview);
				if (rv != null) {
					int scrollY = rv.getScrollY();
					rv.smoothScrollBy(rv.getScrollX(), scrollY + SCROLL_AMOUNT);
				}

				RecyclerView rv2 = rootView.findViewById(R.id.general_channel_list_recyclerView);
				if (rv2 != null) {
					int scrollX = rv2.getScrollX();
					rv2.smoothScrollBy(scrollX + SCROLL_AMOUNT, rv2.getScrollY());
				}
			}
		}, 300);
	}

	public void setScrollListener(Reloadable listener) {
		scrollListener = listener;
	}

	public void setShowCategories(boolean showCategories) {
		this.showCategories = showCategories;
	}

	public void setMediaCall(Call call) {
		mediaCall = call;
	}

	/**
	 * Must be set before onCreateView for its items, pagination and next events to seed the view.
	 */
	public void setMediaList(DefaultMediaList oml) {
		mediaList = oml;
	}

	public void setGridMode(boolean gridMode) {
		this.gridMode = gridMode;
	}

	/**
	 * Reuses any adapter that already exists, so its items survive a new view. Content is then
	 * seeded one of three ways: from mediaList, from mediaItems in grid mode by restarting a home
	 * load, or from mediaItems as one final page. Styling runs last, after all views are found.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		EitvApplication.logMessage(logTag, getClass().getSimpleName() + " onCreateView");

		rootView = inflater.inflate(R.layout.general_media_list_layout, container, false);
		channelSearchView = rootView.findViewById(R.id.general_channel_search);
		noDataTextView = rootView.findViewById(R.id.general_media_list_no_data_txt);
		progressBar = rootView.findViewById(R.id.general_list_progress_bar);

		loadMoreButton = rootView.findViewById(R.id.general_media_list_load_more_btn);

		loadMoreButton.setVisibility(View.GONE);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mediaList != null) {
					progressBar.setVisibility(View.VISIBLE);
					// The next page is current + 1; the button stays hidden until reload shows it
					// again.
					GeneralMediaListFragment.this.requestPage(pagination.current + 1);
					loadMoreButton.setVisibility(View.GONE);
				} else if (gridMode) {
					if (!pagination.last) {
						progressBar.setVisibility(View.VISIBLE);
						requestHomePage(pagination.current + 1);
					}
				}
			}
		});

		if (mediaAdapter == null) {
			if (viewMode == 0) {
				MediaListAdapter mla = new MediaListAdapter(getInstance(), getUser(), showPrices, showCategories, userGroup);
				// An explicit header title wins; otherwise the type title from getTitle2 is used.
				if (headerTitle != null && !headerTitle.isEmpty()) {
					mla.setHeaderTitle(headerTitle);
				} else {
					mla.setHeaderTitle(getTitle2());
				}
				mla.setRootHeader(filterKey, filterValue);
				mediaAdapter = mla;
			} else if (viewMode == 1) {
				if (this instanceof SearchResultFragment) {
					if (headerTitle != null && !headerTitle.isEmpty()) {
						channelSearchView.setText(headerTitle);
					} else {
						channelSearchView.setText(getTitle2());
					}
					channelSearchView.setVisibility(View.VISIBLE);
				}
				mediaAdapter = new GeneralMediaSimpleAdapter(getInstance(), getUser(), showPrices, showCategories, userGroup);
			}
		}

		if (mediaAdapter != null) {
			mediaAdapter.setItemListener(adapterListener);
			// A supplied scroll listener replaces this fragment as the media adapter's listener,
			// and then the channel adapter gets no listener at all.
			if (scrollListener == null) {
				mediaAdapter.setListener(this);
			} else {
				mediaAdapter.setListener(scrollListener);
			}
		}

		if (channelAdapter == null) {
			MediaListAdapter mla = new MediaListAdapter(getInstance(), getUser(), showPrices, showCategories, userGroup);
			mla.setLayoutMode(1);
			mla.setRootHeader(filterKey, filterValue);
			channelAdapter = mla;
		}

		if (channelAdapter != null) {
			channelAdapter.setItemListener(adapterListener);
			if (scrollListener == null) {
				channelAdapter.setListener(this);
			}
		}

		mediaRecyclerView = rootView.findViewById(R.id.general_media_list_recyclerview);
		channelRecyclerView = rootView.findViewById(R.id.general_channel_list_recyclerView);

		scrollLayout = rootView.findViewById(R.id.general_media_list_scroll_layout);
		scrollLayout.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				if (pagination != null) {
					// The bottom is reached when scrollY equals content height minus viewport
					// height, e.g. 2400 − 1800 = 600; reload then decides whether load more
					// appears. Scrolling is ignored until pagination exists.
					if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
						reload();
					}
				}
			}
		});

		{

			if (gridMode) {
				DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
				int pixels = dm.widthPixels;
				float dpWidth = pixels / dm.density;

				// Widths under 600 dp get one column, wider screens two; e.g. 1080 px at density
				// 2.625 is about 411 dp, giving one column.
				if (dpWidth < 600) {
					columnCount = 1;
				} else {
					columnCount = 2;
				}

				mediaRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnCount));
			} else {

				// The channel strip gets a horizontal layout manager only outside grid mode.
				mediaRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
				channelRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
			}

			mediaRecyclerView.setAdapter(mediaAdapter);
			channelRecyclerView.setAdapter(channelAdapter);
			mediaRecyclerView.setNestedScrollingEnabled(false);

		}


		additionalLayout = rootView.findViewById(R.id.general_media_list_aditional_layout);
		additionalHeaderIcon = rootView.findViewById(R.id.general_media_list_aditional_header_icon);
		additionalHeaderName = rootView.findViewById(R.id.general_media_list_aditional_header_name);
		additionalRecyclerView = rootView.findViewById(R.id.general_media_list_aditional_recyclerview);

		additionalLayout.setVisibility(View.GONE);

		// Items and pagination are taken from the list only when it holds items; next events are
		// checked either way.
		if (mediaList != null) {
			if (mediaList.getMediaList().size() > 0) {

				setItems(mediaList.getMediaList());
				pagination = mediaList.getPagination();
				noDataTextView.setVisibility(View.GONE);
			}

			showNextEvents(mediaList);

		} else if (mediaItems != null && mediaItems.size() > 0) {
			// Grid mode does not show the given items directly; it clears both lists and resets
			// homeData so the first response counts as page one.
			if (gridMode) {
				refreshChannelList();
				homeData = null;
				pagination = new Pagination();
				pagination.last = false;
				pagination.current = 1;

				requestHomePage(1);
			} else {
				// Plain items form one complete page, so pagination is marked last and reload
				// never shows load more.
				setItems(mediaItems);

				pagination = new Pagination();
				pagination.last = true;
				pagination.current = 1;

			}
			noDataTextView.setVisibility(View.GONE);
		}

		progressBar.setVisibility(View.GONE);
		//setup style
		applyInstanceStyle(getInstance());

		return rootView;

	}

	public void setAdapterListener(SliderListener adapterListener) {
		this.adapterListener = adapterListener;
	}

	/**
	 * Cancels the stored request, empties the copied item list and drops data and listener
	 * references; the channel adapter and remaining views are kept.
	 */
	@Override
	public void onDestroy() {
		EitvApplication.logMessage(logTag, getClass().getSimpleName() + " onDestroy");
		super.onDestroy();
		if (mediaCall != null) {
			mediaCall.cancel();
		}
		mediaCall = null;
		if (mediaItems != null) {
			mediaItems.clear();
		}
		mediaItems = null;
		pagination = null;
		mediaRecyclerView = null;
		progressBar = null;
		noDataTextView = null;
		mediaList = null;
		mediaAdapter = null;
		adapterListener = null;
		scrollListener = null;
		filterKey = filterValue = headerTitle = null;
	}

	/**
	 * Copies the list, so clearing it in onDestroy leaves the caller's list untouched.
	 */
	public void setMediaItems(List<GeneralMediaInfo> items) {
		this.mediaItems = new LinkedList<GeneralMediaInfo>(items);
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

	public void setShowPrices(boolean showPrices) {
		this.showPrices = showPrices;
	}

	public void setFilter(String filterKey, String filterValue) {
		this.filterKey = filterKey;
		this.filterValue = filterValue;
	}

	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}

	/**
	 * Runs at the bottom of the scroll view and is also registered as the adapters' listener; it
	 * expects pagination to be set.
	 */
	@Override
	public void reload() {
		EitvApplication.logMessage(logTag, getClass().getSimpleName() + " onBottomReached");
		if (pagination.last) {
			loadMoreButton.setVisibility(View.GONE);
		} else {
			loadMoreButton.setVisibility(View.VISIBLE);
		}
	}

	public void setUserGroup(UserGroupInfo userGroup) {
		this.userGroup = userGroup;

	}

	/**
	 * Schedules the slight scroll only when a previous pagination exists and the page number
	 * changed; the first pagination never scrolls.
	 */
	public void setPagination(Pagination pagination) {
		if (this.pagination != null) {
			if (pagination.current != this.pagination.current) {
				scrollListsSlightly();
			}
		}
		this.pagination = pagination;
	}

	@Override
	public void onFailure(Call call, Throwable t) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResponse(Call call, Response response) {

		// Unsuccessful responses only hide the progress bar.
		if (response.isSuccessful()) {
			if (response.body() instanceof AudioMediaInfoList || response.body() instanceof EmbedMediaList
					|| response.body() instanceof VideoMediaInfoList || response.body() instanceof PlaylistInfoList || response.body() instanceof EventMediaInfoList
			) {
				// Each typed list page is appended to both the media list and the channel strip.
				DefaultMediaList mediaList = (DefaultMediaList) response.body();

				setItems(mediaList.getMediaList());

				addChannels(mediaList.getMediaList());

				setPagination(mediaList.getPagination());

				showNextEvents(mediaList);
			}

			if (response.body() instanceof Home) {
				Home hp = (Home) response.body();

				// The first Home becomes the accumulator; later pages append their medias and
				// replace its pagination, and setItems then receives the whole accumulated list.
				// For example, a first page of 10 medias keeps 6 and one of 2 keeps none.
				if (homeData == null) {
					homeData = hp;
					// the first home page drops up to its first four medias
					for (int i = 0; i < 4; i++) {
						if (homeData.medias.size() != 0) {
							homeData.medias.remove(0);
						}
					}
				} else {
					homeData.medias.addAll(hp.medias);
					homeData.pagination = hp.pagination;
				}

				setItems(homeData.medias);
				// Channels always come from the first home response, because later pages only add
				// medias to it.
				addChannels(homeData.channels);

				setPagination(homeData.pagination);
			}
		}

		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Restarts a typed list from page 1: clears the media adapter, hides load more and the
	 * next-events section, and resets pagination to page 1, not last. Channel items are left in
	 * place, and nothing happens without mediaList.
	 */
	@Override
	public void reloadData() {
		if (mediaList != null) {

			progressBar.setVisibility(View.VISIBLE);

			mediaAdapter.clear();
			mediaAdapter.notifyDataSetChanged();
			loadMoreButton.setVisibility(View.GONE);

			additionalLayout.setVisibility(View.GONE);
			additionalRecyclerView.setAdapter(null);

			if (pagination == null) {
				pagination = new Pagination();
			}
			pagination.last = false;
			pagination.current = 1;
			this.requestPage(1);
		}
	}

	/**
	 * Follows setItems for the channel strip, but an empty first load hides the strip instead of
	 * adding a header; it needs channelAdapter from onCreateView.
	 */
	public void addChannels(List<?> list) {
		if (list.size() == 0 && channelAdapter.getSize() == 0) {
			channelRecyclerView.setVisibility(View.GONE);
		} else {
			boolean updated = false;
			for (Object obj : list) {
				if (obj instanceof GeneralMediaInfo) {
					channelAdapter.addUnique(obj);
					updated = true;
				}
			}
			if (updated) {
				rootView.findViewById(R.id.general_media_list_no_data_txt).setVisibility(View.GONE);
			}
		}
		channelAdapter.notifyDataSetChanged();
	}
}
