/*
 * Hosts the category bar: it builds a horizontal RecyclerView over the list given to setItems, may
 * put a home entry in front, and forwards each accepted tap to the NavigationMenuCallback. The
 * items, instance and compact flag are read once in onCreateView, so their setters must run before
 * the view is created. selectCategory and clearSelection do nothing until that adapter exists.
 * Every smooth scroll goes through a custom scroller that centres the target item in the bar.
 */
package app.category;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.menu.NavigationMenuCallback;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.instance.EitvMenuItem;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.instance.TypeInfo;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.util.List;

public class CategoryBarFragment extends BaseFragment implements CategoryBarAdapter.ItemClickListener
{

    /**
     * Holds the last item picked by a tap; onItemClick uses it to clear the previous selection
     * flag.
     */
    private EitvMenuItem selectedItem;
    private NavigationMenuCallback selectionCallback;
    private RecyclerView recyclerView;
    private View fragmentView;
    private List<EitvMenuItem> items;
    private CategoryBarAdapter adapter;
    /**
     * Set through setClickLocked; while true, a tap changes neither the selection nor the
     * callback.
     */
    private boolean clickLocked;
    private RelativeLayout rootLayout;
    private boolean compactThumbs;
    private Instance instance;


    @Override
    public void onItemClick(CategoryBarAdapter.ItemViewHolder holder)
    {
        //Do not switch the category if clicks are locked
        if (clickLocked)
            return;

        // Only the previously tapped item is cleared here. The whole list then rebinds, so both
        // tints update before the callback runs.
        if (selectedItem != null)
            selectedItem.selected = false;
        selectedItem = holder.item;
        selectedItem.selected = true;
        adapter.notifyDataSetChanged();
        selectionCallback.onItemSelected(selectedItem);
        // Uses the position saved at bind time; the layout manager below turns this into a
        // centring scroll.
        if (recyclerView != null)
            recyclerView.smoothScrollToPosition(holder.position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        fragmentView = inflater.inflate(R.layout.category_bar_fragment_layout, container, false);
        rootLayout = fragmentView.findViewById(R.id.category_bar_main_layout);
        ViewStyler.styleLayout(rootLayout, instance);
        // With no items, or with no context, the bar is hidden and no adapter is made, so later
        // selection calls are ignored.
        if (items != null && items.size() > 0)
        {
            recyclerView = fragmentView.findViewById(R.id.category_bar);
            Context context = getContext();
            if (context != null)
            {
                // Overriding smoothScrollToPosition makes every smooth scroll, whether from a tap
                // or from scrollTo, use the centring scroller.
                LinearLayoutManager llm = new LinearLayoutManager(context)
                {
                    @Override
                    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position)
                    {
                        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext())
                        {
                            // Returns the box centre minus the view centre. With the bar spanning
                            // 0 to 1000 and the item at 100 to 200, this gives 500 - 150 = 350,
                            // the shift that puts the item's centre at 500.
                            @Override
                            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference)
                            {
                                //scroll so that the target item ends up centered in the bar
                                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                            }
                        };
                        smoothScroller.setTargetPosition(position);
                        startSmoothScroll(smoothScroller);
                    }

                };

                // Without HORIZONTAL the manager would stack the items vertically.
                llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(llm);
                TypeInfo info = EitvApplication.instanceInfo.homeInfo;
                // The home entry is added only when home is enabled and the menu is not
                // customized. It is inserted at index 0 of the same list object given to setItems,
                // has id "/" and starts selected, and shows the bundled home drawable because it
                // has no thumb URL.
                if (info != null && info.enabled && !EitvApplication.instanceInfo.menu_customization)
                {
                    EitvMenuItem homeItem = new EitvMenuItem();
                    homeItem.id = "/";
                    homeItem.available = true;
                    homeItem.thumb_id = R.drawable.home;
                    homeItem.url = "/";
                    homeItem.selected = true;
                    items.add(0, homeItem);
                }

                adapter = new CategoryBarAdapter(instance, getContext(), this, items, compactThumbs);
                recyclerView.setAdapter(adapter);
            }
            else
                fragmentView.setVisibility(View.GONE);

        }
        else
            fragmentView.setVisibility(View.GONE);
        return fragmentView;
    }

    @Override
    public void onDestroyView()
    {
        // Clearing items empties the same list object that was given to setItems, including any
        // home entry added above. Detaching the adapter and nulling every reference releases the
        // views and data.
        recycleViews(rootLayout);
        if (items != null)
            items.clear();
        if (recyclerView != null)
            recyclerView.setAdapter(null);
        rootLayout = null;
        instance = null;
        recyclerView = null;
        items = null;
        selectionCallback = null;
        selectedItem = null;
        adapter = null;
        fragmentView = null;
        super.onDestroyView();
    }

    @Override
    public void scrollTo(int position)
    {
        // Needs the view to exist: recyclerView is set in onCreateView and nulled in
        // onDestroyView.
        recyclerView.smoothScrollToPosition(position);
    }

    public void setClickLocked(boolean locked)
    {
        this.clickLocked = locked;
    }

    @Override
    public void setInstance(Instance instance)
    {
        this.instance = instance;
    }

    public void clearSelection()
    {
        // A null id matches no item id, so every item is deselected and the bar does not scroll.
        if (adapter != null)
            adapter.selectById(null);
    }

    public void selectCategory(String id)
    {
        if (adapter != null)
            adapter.selectById(id);
    }

    public void setCompactThumbs(boolean compact)
    {
        this.compactThumbs = compact;
    }

    public void setItems(List<EitvMenuItem> items)
    {
        this.items = items;
    }

    public void setSelectionCallback(NavigationMenuCallback callback)
    {
        this.selectionCallback = callback;
    }


}
