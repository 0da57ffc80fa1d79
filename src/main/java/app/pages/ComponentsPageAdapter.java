/*
 * Lays out a components page as vertical rows, each a PageItem: html items in a WebView, sliders
 * and carousels as horizontal lists backed by a fresh PageAdapter per bind. Carousels without
 * medias get their first page requested; pendingRequests tracks requests in flight, and the page
 * listener is told the refresh ended once it empties. An answer with medias rebinds every live
 * ListRowHolder showing that exact item, which is why the created holders are kept in listHolders.
 * An empty answer instead hands the item's id to the page listener. A change notification on a
 * watch later row fetches its medias again.
 */
package app.pages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvcloudapi.model.PageMedia;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.pages.PageItem;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.netondaplay.R;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.callbacks.SliderListener;
import app.fragment.AppWebViewClient;
import app.fragment.WebNavigationListener;
import app.fragment.WebViewFragment;
import app.startup.ViewStyler;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Vertical adapter of a components page: one row per {@link PageItem}.
 * Carousels and sliders show their medias / slider items in a horizontal list through {@link PageAdapter};
 * html items show their text in a WebView.
 */
public class ComponentsPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getType picks html and slider by name; any other type, null included, counts as a carousel.
     */
    private static final int TYPE_CAROUSEL = 0;
    private static final int TYPE_SLIDER = 1;
    private static final int TYPE_HTML = 2;

    /**
     * Holds PageItem objects only, as every reader casts each entry to PageItem.
     */
    public LinkedList<Object> items = new LinkedList<>();

    private final Context context;
    private final Instance instance;
    private final LayoutInflater inflater;
    private SliderListener itemListener;
    private WebNavigationListener clickListener;
    private PageListener pageListener;
    // page items whose medias are being requested
    private final Set<PageItem> pendingRequests = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Every list row holder created so far, so that a media response can rebind whichever one
     * shows its item; emptied when the adapter leaves its RecyclerView.
     */
    private final List<ListRowHolder> listHolders = new LinkedList<>();

    public ComponentsPageAdapter(Context context, Instance instance, User user) {
        this.context = context;
        this.instance = instance;
        this.inflater = LayoutInflater.from(context);

        // a watch later row marked as changed is loaded again
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Only change notifications reach here; a watch later row already being requested
                // is skipped by requestMedias, and the loop also stops at the end of items.
                for (int i = positionStart; i < positionStart + itemCount && i < items.size(); i++) {
                    PageItem item = (PageItem) items.get(i);
                    if (isWatchLater(item)) {
                        requestMedias(item);
                    }
                }
            }
        });
    }

    public void setItemListener(SliderListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setClickListener(WebNavigationListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Entries equal to one already present are not added again, but the request loop below still
     * runs over all of newItems.
     */
    public void addAll(List<? extends Object> newItems) {
        for (Object item : newItems) {
            if (!items.contains(item)) {
                items.add(item);
            }
        }
        for (Object item : newItems) {
            PageItem pageItem = (PageItem) item;
            // Carousels already carrying medias are shown as they are; requestMedias ignores items
            // already pending.
            if (getType(pageItem) == TYPE_CAROUSEL && pageItem.page_item_values.pageMedia == null) {
                requestMedias(pageItem);
            }
        }
        // With nothing pending the refresh ends at once; otherwise the last request to answer ends
        // it.
        if (pendingRequests.isEmpty()) {
            onRefreshChanged(false);
        }
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getType((PageItem) items.get(position));
    }

    private static int getType(PageItem item) {
        if ("html".equals(item.page_item_type)) {
            return TYPE_HTML;
        }
        if ("slider".equals(item.page_item_type)) {
            return TYPE_SLIDER;
        }
        return TYPE_CAROUSEL;
    }

    private static boolean isWatchLater(PageItem item) {
        return item.page_item_values != null
                && "watch_later".equals(item.page_item_values.carousel_custom_collection_type);
    }

    private void onRefreshChanged(boolean refreshing) {
        if (pageListener != null) {
            pageListener.onRefreshChanged(refreshing);
        }
    }

    /**
     * Loads the first page of a carousel's medias. A carousel without medias is removed from the page.
     */
    private void requestMedias(final PageItem item) {
        // The set compares identity, so only this same PageItem object already in flight is
        // skipped; an equal copy would be requested again.
        if (pendingRequests.contains(item)) {
            return;
        }
        pendingRequests.add(item);
        item.pageMediasAlreadyRequested = true;
        HttpRequester.requestPageMedias(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                t.printStackTrace();
                pendingRequests.remove(item);
                if (pendingRequests.isEmpty()) {
                    onRefreshChanged(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Removed first so that the refresh-end check below also covers unsuccessful
                // responses and other bodies.
                pendingRequests.remove(item);
                if (response.isSuccessful() && response.body() instanceof PageMedia) {
                    PageMedia pageMedia = (PageMedia) response.body();
                    item.page_item_values.pageMedia = pageMedia;
                    // An empty first page hands the item's id to the page listener rather than
                    // filling a row.
                    if (pageMedia.medias == null || pageMedia.medias.isEmpty()) {
                        if (pageListener != null) {
                            pageListener.onPageSelected(item.id);
                        }
                    } else {
                        // Rows bound before the answer show nothing yet; each holder still bound
                        // to this exact object is rebound with the medias.
                        for (ListRowHolder holder : listHolders) {
                            if (holder.pageItem == item) {
                                holder.bind(item);
                            }
                        }
                    }
                }
                if (pendingRequests.isEmpty()) {
                    onRefreshChanged(false);
                }
            }
        }, item.id, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HTML) {
            return new HtmlRowHolder(inflater.inflate(R.layout.components_page_html_row, parent, false));
        }
        // Sliders and carousels share one layout; the flag decides the snapping and the indicator.
        ListRowHolder holder = new ListRowHolder(inflater.inflate(R.layout.components_page_list_row, parent, false), viewType == TYPE_SLIDER);
        listHolders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PageItem item = (PageItem) items.get(position);
        if (holder instanceof ListRowHolder) {
            ((ListRowHolder) holder).bind(item);
        } else if (holder instanceof HtmlRowHolder) {
            ((HtmlRowHolder) holder).bind(item);
        }
    }

    /**
     * A recycled row stops the auto scroll of its horizontal list before the holder is reused.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof ListRowHolder) {
            ((ListRowHolder) holder).release();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Every holder created, bound or not, has its auto scroll stopped, and the list is dropped
        // so later responses rebind nothing.
        for (ListRowHolder holder : listHolders) {
            holder.release();
        }
        listHolders.clear();
    }

    /** A carousel (medias) or a slider (slider items) shown as a horizontal list. */
    class ListRowHolder extends RecyclerView.ViewHolder {
        final AppCompatTextView title;
        final RecyclerView list;
        final boolean slider;
        PageItem pageItem;
        PageAdapter adapter;

        ListRowHolder(View view, boolean slider) {
            super(view);
            this.slider = slider;
            title = view.findViewById(R.id.components_page_row_title);
            list = view.findViewById(R.id.components_page_row_list);
            list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            if (slider) {
                // Slider pages snap one at a time and carry a page indicator; carousels scroll
                // freely.
                new PagerSnapHelper().attachToRecyclerView(list);
                list.addItemDecoration(new PageIndicatorDecoration());
            }
            ViewStyler.styleText(title, instance);
        }

        void bind(PageItem item) {
            // The previous adapter's auto scroll is stopped before it is replaced, because each
            // bind creates a new PageAdapter.
            release();
            pageItem = item;
            PageItem.PageItemValues values = item.page_item_values;

            // Sliders never show a title; carousels show one only when asked to and when the text
            // is non-empty.
            boolean showTitle = !slider && values.carousel_display_text
                    && item.page_item_text != null && !item.page_item_text.isEmpty();
            title.setText(showTitle ? item.page_item_text : "");
            title.setVisibility(showTitle ? View.VISIBLE : View.GONE);

            adapter = new PageAdapter(false, false, null, item, context);
            adapter.setItemListener(itemListener);
            if (slider) {
                // Slider items come with the page item itself, so no request is made for them.
                adapter.setViewType(1);
                if (values.slider_items != null) {
                    adapter.addAll(values.slider_items);
                }
            } else {
                adapter.setPosterMode(values.carousel_poster);
                if (values.pageMedia != null && values.pageMedia.medias != null) {
                    adapter.addAll(values.pageMedia.medias);
                } else {
                    // The row stays empty until the response rebinds this holder through
                    // listHolders.
                    requestMedias(item);
                }
            }
            list.setAdapter(adapter);
        }

        void release() {
            if (adapter != null) {
                adapter.toggleAutoScroll(false);
            }
        }
    }

    /** An html text. Its links go to the click listener. */
    class HtmlRowHolder extends RecyclerView.ViewHolder {
        final WebView webView;

        HtmlRowHolder(View view) {
            super(view);
            webView = view.findViewById(R.id.components_page_row_html);
            // The click listener is read when the holder is built, so it has to be set before the
            // html rows are created.
            webView.setWebViewClient(new AppWebViewClient(instance, null, clickListener));
            // 0 is a fully transparent colour, so the row's own background shows through.
            webView.setBackgroundColor(0);
        }

        void bind(PageItem item) {
            WebViewFragment.loadDescriptionHtml(instance, webView, item.page_item_values.html_text);
        }
    }
}
