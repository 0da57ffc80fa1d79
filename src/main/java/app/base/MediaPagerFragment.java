/*
 * Shows media items as swipeable pages with an optional header, thumbnail and clickable title, and
 * passes item and title actions on to a listener. Setters and addItems configure it before
 * onCreateView, which builds the pager adapter over the collected items. Selecting the last page
 * shows the progress bar and calls onLastPageReached, a hook for subclasses; while the bar is
 * visible, actions are not passed on until hideProgressBar runs. Later batches go through
 * updateItems straight into the adapter.
 */
package app.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.netondaplay.R;

import java.util.LinkedList;
import java.util.List;

import app.image.ImageLoader;

import app.callbacks.MediaActionListener;
import app.list.GeneralMediaPagerAdapter;
import app.startup.ViewStyler;

public class MediaPagerFragment extends ReloadableFragment implements MediaActionListener, ViewPager.OnPageChangeListener {

	private ConstraintLayout rootLayout;
	private AppCompatTextView headerView;
	private ViewPager mediaPager;
	protected GeneralMediaPagerAdapter pagerAdapter;
	/**
	 * Items gathered before the view exists; they are handed to the pager adapter when it is
	 * created.
	 */
	private List<GeneralMediaInfo> items;
	private MediaActionListener itemListener;
	private boolean showDetails;
	private boolean circularScroll;
	private boolean showHeader;
	private String titleText, imageUrl, headerText;
	private boolean showThumb;
	private ProgressBar progressBar;
	/**
	 * Sent to the listener with every media action in place of the adapter's object, and attached
	 * to the title view.
	 */
	private Object tag2;
	private View rootView4;
	private int backgroundColor = Color.DKGRAY;

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setCircularScroll(boolean circularScroll) {
		this.circularScroll = circularScroll;
	}

	public void setThumbVisible(boolean showThumb) {
		this.showThumb = showThumb;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	/**
	 * Keeps only GeneralMediaInfo elements and sends no adapter notification; updateItems is the
	 * path that notifies.
	 */
	public void addItems(List<?> items) {

		if (this.items == null) {
			this.items = new LinkedList<GeneralMediaInfo>();
		}

		for (Object obj : items) {
			if (obj instanceof GeneralMediaInfo) {
				this.items.add((GeneralMediaInfo) obj);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	public void setItemListener(MediaActionListener itemListener) {
		this.itemListener = itemListener;
	}

	public void setShowDetails(boolean showDetails) {
		this.showDetails = showDetails;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public void setTag(Object tag2) {
		this.tag2 = tag2;
	}

	/**
	 * Returns null when there is no context. The progress bar starts hidden so item actions are
	 * accepted.
	 */
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		Context context = getContext();

		if (context == null) {
			return null;
		}

		rootView4 = inflater.inflate(R.layout.media_pager_fragment, container, false);
		rootLayout = rootView4.findViewById(R.id.media_pager_main_layout);
		headerView = rootView4.findViewById(R.id.media_pager_header);
		mediaPager = rootView4.findViewById(R.id.media_pager_view);
		progressBar = rootView4.findViewById(R.id.media_pager_progress_bar);

		applyInstance(getInstance());

		progressBar.setVisibility(View.GONE);

		AppCompatImageView thumb = rootView4.findViewById(R.id.media_pager_thumb);
		AppCompatTextView title = rootView4.findViewById(R.id.media_pager_title);

		if (showHeader && headerText != null && !headerText.isEmpty()) {
			headerView.setText(headerText);
			headerView.setVisibility(View.VISIBLE);
		} else {
			headerView.setVisibility(View.GONE);
		}

		// A non-empty image URL loads the thumbnail and leaves its visibility as laid out;
		// showThumb only matters when there is no URL.
		if (imageUrl != null && !imageUrl.isEmpty()) {
			ImageLoader.load(getContext(), imageUrl, thumb);
		} else {
			if (showThumb) {
				thumb.setVisibility(View.VISIBLE);
			} else {
				thumb.setVisibility(View.GONE);
			}
		}

		if (titleText != null && !titleText.isEmpty()) {
			title.setText(titleText.toUpperCase());
			// The title carries tag2, so clicking it sends tag2 through onObjectAction.
			title.setTag(tag2);
			title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MediaPagerFragment.this.onObjectAction(v.getTag());
				}
			});
		} else {
			title.setVisibility(View.GONE);
		}

		if (items == null) {
			items = new LinkedList<GeneralMediaInfo>();
		}
		pagerAdapter = new GeneralMediaPagerAdapter(context, getInstance(), getUser(), items, showDetails, circularScroll, this);

		// A right padding of 70 px with clipping off lets the next page show at the edge; pages
		// are 20 px apart and two pages on each side stay loaded.
		mediaPager.setCurrentItem(0);
		mediaPager.setPageMargin(20);
		mediaPager.setClipToPadding(false);
		mediaPager.setOffscreenPageLimit(2);
		mediaPager.setHorizontalScrollBarEnabled(true);
		mediaPager.setPadding(0, 0, 70, 0);
		mediaPager.addOnPageChangeListener(this);
		mediaPager.setAdapter(pagerAdapter);
		rootView4.setBackgroundColor(backgroundColor);

		return rootView4;
	}

	/**
	 * Ignores the adapter's object and passes tag2 instead; dropped while the progress bar is
	 * visible.
	 */
	@Override
	public void onMediaAction(GeneralMediaInfo media, Object object) {
		if (progressBar.getVisibility() == View.GONE) {
			if (itemListener != null) {
				itemListener.onMediaAction(media, tag2);
			}
		}
	}

	public void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Detaches the pager adapter and drops references before the superclass teardown.
	 */
	@Override
	public void onDestroy() {
		recycleViews(rootLayout);
		if (items != null) {
			items.clear();
		}
		if (mediaPager != null) {
			mediaPager.setAdapter(null);
		}
		titleText = imageUrl = headerText = null;
		items = null;
		rootLayout = null;
		rootView4 = null;
		mediaPager = null;
		pagerAdapter = null;
		itemListener = null;
		progressBar = null;
		tag2 = null;
		super.onDestroy();
	}

	/**
	 * With 5 items, selecting position 4 shows the bar, which blocks actions until hideProgressBar
	 * is called.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == items.size() - 1) {
			progressBar.setVisibility(View.VISIBLE);
			onLastPageReached();
		}
	}

	/**
	 * Empty hook for subclasses to load more items.
	 */
	public void onLastPageReached() {
	}

	@Override
	public void onObjectAction(Object object) {
		if (progressBar.getVisibility() == View.GONE) {
			if (itemListener != null) {
				itemListener.onObjectAction(object);
			}
		}
	}

	@Override
	public void reloadData() {
	}

	/**
	 * Filters to GeneralMediaInfo and hands the batch to the adapter with a change notification; a
	 * batch passed before the adapter exists is dropped.
	 */
	public void updateItems(List<?> items) {
		if (this.items == null) {
			this.items = new LinkedList<GeneralMediaInfo>();
		}

		List<GeneralMediaInfo> updated = new LinkedList<GeneralMediaInfo>();

		for (Object obj : items) {
			if (obj instanceof GeneralMediaInfo) {
				updated.add((GeneralMediaInfo) obj);
			}
		}
		if (pagerAdapter != null) {
			pagerAdapter.addItems(updated);
			pagerAdapter.notifyDataSetChanged();
		}
	}

	public void applyInstance(Instance i) {
		ViewStyler.styleLayout(rootLayout, i);
		ViewStyler.styleTitle(headerView, i);
		ViewStyler.styleProgressBar(progressBar, i);
	}

	public boolean isShowDetails() {
		return showDetails;
	}
}
