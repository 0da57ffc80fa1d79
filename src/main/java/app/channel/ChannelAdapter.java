/*
 * Renders channel rows in a RecyclerView list built on MediaListAdapter and lets a logged-in user
 * toggle a channel subscription from each row. onBindViewHolder fills a ChannelViewHolder from the
 * ChannelInfo at that position and stores that ChannelInfo as the tag of the row layout and of the
 * follow button. The holder's click handlers read the channel back from those tags. Row taps go to
 * the ChannelListener, while follow taps send a subscribe request and redraw the list when it
 * returns.
 */
package app.channel;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.responses.DefaultPostResponse;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.net.HttpURLConnection;

import app.callbacks.Reloadable;
import app.image.ImageLoader;
import app.list.MediaListAdapter;
import app.startup.ViewStyler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelAdapter extends MediaListAdapter {

  /**
   * Created once in the constructor from the application context and reused for every row.
   */
  private LayoutInflater inflater;
  /**
   * Stored by the Reloadable overload of setListener, kept apart from the click listener below.
   */
  private Reloadable callback;
  /**
   * Receives row taps; while it is null, row taps do nothing.
   */
  private ChannelListener listener;
  /**
   * When true the follow button is hidden on every row; it is shown only when this is false and a
   * user is present.
   */
  private boolean showSubscribe;

  ChannelAdapter(Instance instance, User user, boolean showSubscribe) {

    super(instance, user, false, false, null);

    this.showSubscribe = showSubscribe;
    inflater = LayoutInflater.from(EitvApplication.getApplicationInstance());
  }

  @Override
  public RecyclerView.ViewHolder createMediaViewHolder(ViewGroup mParent) {

    // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
    View itemEpisodeView = inflater.inflate(R.layout.channel_list_item, mParent, false);
    return new ChannelViewHolder(itemEpisodeView);
  }

  void setListener(ChannelListener listener) {

    this.listener = listener;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    // The superclass binds first so its own view types are handled; only ChannelViewHolder rows
    // get channel data below.
    super.onBindViewHolder(viewHolder, position);

    if (viewHolder instanceof ChannelViewHolder) {

      ChannelViewHolder holder = (ChannelViewHolder) viewHolder;
      final ChannelInfo channel = (ChannelInfo) items.get(position);
      // The tag carries the channel so the click handler fixed in ChannelViewHolder knows which
      // channel a recycled row now shows.
      holder.layout.setTag(channel);

      holder.nameView.setText(channel.name);
      final Context context = EitvApplication.getApplicationInstance();

      // Label and colour follow the current subscribed flag: subscribed shows the cancel label,
      // otherwise the subscribe label, and custom instance colours take priority over the built-in
      // drawables.
      if (!showSubscribe && getUser() != null) {

        if (channel.subscribed) {

          holder.followButton.setText(context.getString(R.string.cancel_subscription));

          if (getInstance() != null && ViewStyler.hasCustomColors()) {

            // get color if set
            ViewStyler.styleSecondaryButton(holder.followButton, getInstance());

          } else {

            holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.general_red_button_background));
          }

        } else {

          holder.followButton.setText(context.getString(R.string.subscribe));

          // get color if set
          if (getInstance() != null && ViewStyler.hasCustomColors()) {

            // get color if set
            ViewStyler.styleButton(holder.followButton, getInstance());
          } else {

            holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.round_confirm_button_background));
          }
        }

        // Refreshed on every bind because a recycled holder keeps the follow click handler it was
        // built with.
        holder.followButton.setTag(channel);
        holder.followButton.setVisibility(View.VISIBLE);

      } else {

        // Hidden when showSubscribe is true or getUser() returns null.
        holder.followButton.setVisibility(View.GONE);
      }

      holder.descriptionView.setText(channel.description);
      // The description is filled but kept hidden in this list.
      holder.descriptionView.setVisibility(View.GONE);

      ImageLoader.load(context, channel.thumb_url, holder.thumb);
    }

  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {

    super.onViewRecycled(viewHolder);

    // Clears the thumbnail so a recycled row does not show the previous channel's image while the
    // next one loads; holders of other types fail the cast and are left as they are.
    try {

      ((ChannelViewHolder) viewHolder).thumb.setImageDrawable(null);

    } catch (Exception e) {

      // nothing
    }
  }

  @Override
  public void setListener(Reloadable callback) {

    // Overload for the reload callback; click events use setListener(ChannelListener) instead.
    this.callback = callback;
  }

  /**
   * One holder per inflated row; its click listeners are attached once here and read the current
   * channel from the view tags.
   */
  public class ChannelViewHolder extends RecyclerView.ViewHolder {

    LinearLayout layout;
    AppCompatImageView thumb;
    AppCompatTextView nameView;
    AppCompatButton followButton;
    AppCompatTextView descriptionView;

    public ChannelViewHolder(View itemView) {

      super(itemView);

      layout = itemView.findViewById(R.id.channel_list_item_layout);
      thumb = itemView.findViewById(R.id.channel_list_item_thumb);
      nameView = itemView.findViewById(R.id.channel_list_item_name);
      followButton = itemView.findViewById(R.id.channel_list_item_follow_btn);
      descriptionView = itemView.findViewById(R.id.channel_list_item_description);

      layout.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          if (listener != null) {

            // Row taps always pass false for openPlayer.
            listener.onChannelClick((ChannelInfo) v.getTag(), false);
          }
        }
      });

      followButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          final ChannelInfo obj = (ChannelInfo) v.getTag();

          // Result of the toggle request. On failure only the button is re-enabled, and the
          // subscribed flag stays unchanged.
          Callback callback = new Callback() {

            @Override
            public void onFailure(Call call, Throwable t) {

              followButton.setEnabled(true);
            }

            @Override
            public void onResponse(Call call, Response response) {

              // The local flag flips only for a successful HTTP 200 answer with a
              // DefaultPostResponse body; for example, a 201 or another body type leaves it as it
              // was.
              if (response.isSuccessful() && response.body() instanceof DefaultPostResponse && response.code() == HttpURLConnection.HTTP_OK) {

                obj.subscribed = !obj.subscribed;
              }

              // The whole list is redrawn so the button label and colour follow the flag, whether
              // or not it flipped.
              ChannelAdapter.this.notifyDataSetChanged();

              followButton.setEnabled(true);

            }
          };

          // Asks for the opposite of the current state, so a subscribed channel sends false to
          // cancel. The button stays disabled until one of the callbacks re-enables it, which
          // keeps repeated taps from sending more requests.
          HttpRequester.subscribeChannel(callback, obj.id, !obj.subscribed);
          followButton.setEnabled(false);
        }
      });

      // Text colours are applied once, when the holder is built, not on each bind.
      applyColors(getInstance());
    }

    /**
     * @param instance current instance
     */
    public void applyColors(Instance instance) {

      // The colour comes from the global instance info; the passed instance only decides whether
      // this step runs. Color.parseColor throws IllegalArgumentException if the string is not a
      // valid colour.
      if (instance != null && ViewStyler.hasCustomColors()) {

        int color = Color.parseColor(EitvApplication.instanceInfo.color_body_font);
        nameView.setTextColor(color);
        descriptionView.setTextColor(color);
      }
    }

  }

}
