/*
 * Feeds a horizontal bar of menu items to a RecyclerView: each row shows an item's thumbnail,
 * tinted by selection, and its localized label, and reports taps back through ItemClickListener.
 * The adapter keeps the caller's list itself and tracks selection in each item's selected flag, so
 * changes to those flags only show after a rebind. In compact mode thumbnails come only from
 * thumb_url and get no selection tint.
 */
package app.category;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.startup.AppUtils;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.instance.EitvMenuItem;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.netondaplay.R;

import java.util.List;

public class CategoryBarAdapter extends RecyclerView.Adapter
{

    private Context context;
    private List<EitvMenuItem> items;
    private ItemClickListener listener;
    private Instance instance;
    /**
     * When true, binding loads the thumb URL alone and skips both the drawable fallback and all
     * selection tinting.
     */
    private boolean compactThumbs;


    public CategoryBarAdapter(Instance instance, Context context, ItemClickListener listener, List<EitvMenuItem> items, boolean compact)
    {
        this.instance = instance;
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.compactThumbs = compact;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        EitvMenuItem item = items.get(position);
        itemViewHolder.item = item;
        // Stored so the click handler can hand this position to smoothScrollToPosition; it is the
        // position at bind time and is only updated when the row is bound again.
        itemViewHolder.position = holder.getAdapterPosition();

        if (compactThumbs)
            ImageLoader.load(context, item.thumb_url, itemViewHolder.thumbnail);
        else
        {
            // An item with a null or empty thumb URL falls back to its bundled drawable id, as the
            // home entry inserted by the fragment does.
            if (item.thumb_url != null && !item.thumb_url.isEmpty())
                ImageLoader.load(context, item.thumb_url, itemViewHolder.thumbnail);
            else
                itemViewHolder.thumbnail.setImageResource(item.thumb_id);

            // Instance colors take priority over resource colors; without them the selected or
            // deselected resource color tints the icon with SRC_ATOP, which keeps the icon's shape
            // and replaces its color.
            if (instance != null && ViewStyler.hasCustomColors())
                ViewStyler.styleIcon(itemViewHolder.thumbnail, instance, item.selected);
            else
            {
                //select or deselect the current items
                if (item.selected)
                {
                    int color = context.getResources().getColor(R.color.category_icon_selected);
                    itemViewHolder.thumbnail.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                } else
                {
                    int color = context.getResources().getColor(R.color.category_icon_deselected);
                    itemViewHolder.thumbnail.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        String text = AppUtils.localizedText(item.navigation_bar_text, instance);
        // A null or empty label hides the text view with GONE, so the row shows only its icon.
        if (text != null && !text.isEmpty())
        {
            itemViewHolder.titleText.setVisibility(View.VISIBLE);
            itemViewHolder.titleText.setText(text);
            if (instance != null && ViewStyler.hasCustomColors())
                ViewStyler.styleText(itemViewHolder.titleText, instance);
        }
        else
            itemViewHolder.titleText.setVisibility(View.GONE);

        // The holder goes in the tag so the click handler reads the item this reused view shows
        // now, not the one it was first bound to.
        itemViewHolder.container.setTag(itemViewHolder);
        itemViewHolder.container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                    listener.onItemClick((ItemViewHolder) v.getTag());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View convertView = LayoutInflater.from(context).inflate(R.layout.category_bar_item, parent, false);
        return new ItemViewHolder(convertView);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        // Dropping the drawable keeps a reused row from showing the previous item's image while
        // the next one loads.
        super.onViewRecycled(holder);
        ((ItemViewHolder)holder).thumbnail.setImageDrawable(null);
    }

    /**
     * Marks each item whose id equals the given id as selected and clears the rest, then scrolls
     * to the last match. For example, ids [a, b, c] with id b leave only b selected and call
     * scrollTo(1); a null or unknown id deselects everything and skips the scroll because index
     * stays -1. The full rebind then redraws every tint.
     */
    void selectById(String id)
    {

        //FIXME: do this really efficiently, just mark old index and the new index
        int index = -1;
        for (int i = 0; i < items.size(); i++)
        {   EitvMenuItem item = items.get(i);
            if (item.id.equals(id))
            {
                item.selected = true;
                index = i;
            }
            else
                item.selected = false;
        }

        if (listener != null && index >= 0)
            listener.scrollTo(index);
        notifyDataSetChanged();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout container;
        AppCompatImageView thumbnail;
        AppCompatTextView titleText;
        EitvMenuItem item;
        int position;

        public ItemViewHolder(View view)
        {
            super(view);
            container = view.findViewById(R.id.category_bar_item_layout);
            thumbnail = view.findViewById(R.id.category_bar_item_thumb);
            titleText = view.findViewById(R.id.category_bar_item_text);
        }
    }

    /**
     * Implemented by CategoryBarFragment: onItemClick reports a tapped row, and scrollTo moves the
     * bar to the index found by selectById.
     */
    interface ItemClickListener
    {
        void onItemClick(ItemViewHolder holder);
        void scrollTo(int position);
    }
}
