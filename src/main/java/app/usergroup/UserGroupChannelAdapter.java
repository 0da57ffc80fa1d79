/*
 * Shows a group's channels as rows in a RecyclerView, on top of the shared media list adapter,
 * which holds the item list and asks createMediaViewHolder for each holder. Each bound row gets
 * the channel's name, description and thumbnail, the instance's text styling and an optional
 * tinted background. A click on a row hands its channel to the listener set through setListener.
 * When a row is recycled, its thumbnail is cleared.
 */
package app.usergroup;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.channel.ChannelListener;
import app.list.MediaListAdapter;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.image.ImageLoader;

public class UserGroupChannelAdapter extends MediaListAdapter {

	private Instance instance;
	private LayoutInflater inflater;
	private ChannelListener listener;

	UserGroupChannelAdapter(Instance instance, User user) {
		super(instance, user, false, false, null);
		this.instance = EitvApplication.getApplicationInstance().getCurrentInstance();
		this.inflater = LayoutInflater.from(EitvApplication.getApplicationInstance());
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder createMediaViewHolder(@NonNull ViewGroup parent) {
		View itemView = inflater.inflate(R.layout.user_group_channel_item, parent, false);
		return new ChannelViewHolder(itemView);
	}

	void setListener(ChannelListener listener) {
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		if (holder instanceof ChannelViewHolder) {
			ChannelViewHolder h = (ChannelViewHolder) holder;
			// Every item this holder type is bound to must be a ChannelInfo, or the cast throws.
			final ChannelInfo item = (ChannelInfo) items.get(position);
			// The row carries its channel as a tag, and the click handler reads it back from the
			// clicked view, so a reused row reports the channel it is bound to now.
			h.itemLayout.setTag(item);
			h.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The listener is read at click time, so a listener set after binding still
					// gets clicks; with none set, clicks do nothing.
					if (listener != null) {
						ChannelInfo item = (ChannelInfo) view.getTag();
						listener.onChannelClick(item, true);
					}
				}
			});
			h.nameText.setText(item.name);
			h.descText.setText(item.description);
			ImageLoader.load(EitvApplication.getApplicationInstance(),
					item.thumb_url, h.thumb);
			// When tinting is on, the row background is the instance's body font colour passed
			// through adjustAlpha with a factor of 0.15.
			if (ViewStyler.useTintedBackground()) {
				int colorBg = ViewStyler.adjustAlpha(Color.parseColor(
						EitvApplication.instanceInfo.color_body_font), 0.15f);
				h.itemLayout.setBackgroundColor(colorBg);
			}
			ViewStyler.styleText(h.nameText, instance);
			ViewStyler.styleText(h.descText, instance);
		}
	}

	@Override
	public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		ChannelViewHolder v = (ChannelViewHolder) holder;
		// Clearing the thumbnail keeps a reused row from showing the previous channel's image
		// while the new one loads.
		v.thumb.setImageDrawable(null);
	}

	/**
	 * Looks up the row's views from user_group_channel_item once, so binding needs no further
	 * findViewById calls.
	 */
	public class ChannelViewHolder extends RecyclerView.ViewHolder {
		LinearLayout itemLayout;
		AppCompatImageView thumb;
		AppCompatTextView nameText;
		AppCompatTextView descText;

		public ChannelViewHolder(View itemView) {
			super(itemView);
			itemLayout = itemView.findViewById(R.id.user_group_channel_item_layout);
			thumb = itemView.findViewById(R.id.user_group_channel_item_thumb);
			nameText = itemView.findViewById(R.id.user_group_channel_item_name);
			descText = itemView.findViewById(R.id.user_group_channel_item_desc);
		}
	}
}
