package app.menu;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.image.ImageLoader;
import app.startup.AppUtils;

import com.telraren.eitvcloudapi.model.instance.EitvMenuItem;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.netondaplay.R;
import com.unnamed.b.atv.model.TreeNode;

/**
 * One row of the navigation menu tree: the item's thumb, its text in the instance's language and its count.
 * Tapping a row without children hands the item to the listener; a row with children opens or closes them.
 */
public class MenuItemHolder extends TreeNode.BaseNodeViewHolder<EitvMenuItem> {

    public interface MenuItemListener {
        void onMenuItemClicked(EitvMenuItem menuItem);
    }

    private final MenuItemListener listener;
    private final Instance instance;

    private int textColor;
    private int iconColor;
    private int linkColor;
    private boolean child;
    private boolean custom;

    public MenuItemHolder(Context context, MenuItemListener listener, Instance instance) {
        super(context);
        this.listener = listener;
        this.instance = instance;
    }

    @Override
    public View createNodeView(final TreeNode node, final EitvMenuItem item) {
        View view = LayoutInflater.from(context).inflate(R.layout.navigation_menu_item, null, false);
        LinearLayout layout = view.findViewById(R.id.menu_item_layout);
        AppCompatImageView thumb = view.findViewById(R.id.menu_item_thumb);
        AppCompatTextView text = view.findViewById(R.id.menu_item_text);
        AppCompatTextView count = view.findViewById(R.id.menu_item_count);

        // children are indented one step per level
        if (child) {
            int indent = context.getResources().getDimensionPixelSize(R.dimen.menu_item_child_indent) * (node.getLevel() - 1);
            layout.setPadding(layout.getPaddingLeft() + indent, layout.getPaddingTop(), layout.getPaddingRight(), layout.getPaddingBottom());
        }

        if (item.thumb_url != null && !item.thumb_url.isEmpty()) {
            ImageLoader.load(context, item.thumb_url, thumb);
        } else if (item.thumb_id != 0) {
            thumb.setImageResource(item.thumb_id);
            if (iconColor != 0)
                thumb.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        } else {
            // the instance's own lists drop the thumb place; the app's rows keep it so the texts line up
            thumb.setVisibility(custom ? View.GONE : View.INVISIBLE);
        }

        String title = AppUtils.localizedText(item.menu_text, instance);
        text.setText(title != null ? title : "");
        if (item.following && linkColor != 0)
            text.setTextColor(context.getResources().getColor(linkColor));
        else if (textColor != 0)
            text.setTextColor(textColor);

        if (item.count > 0) {
            count.setText(String.valueOf(item.count));
            count.setVisibility(View.VISIBLE);
        } else {
            count.setVisibility(View.GONE);
        }

        node.setClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode clicked, Object value) {
                // rows with children are opened and closed by the tree itself
                if (clicked.isLeaf() && listener != null)
                    listener.onMenuItemClicked(item);
            }
        });
        return view;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setChild(boolean child) {
        this.child = child;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    /** @param linkColor colour resource for the rows the user follows (0: none) */
    public void setLinkColor(int linkColor) {
        this.linkColor = linkColor;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }
}
