/*
 * Binds achievement items into a recycler list built on MediaListAdapter, which creates the rows
 * through createMediaViewHolder and binds them through onBindViewHolder. After the base class
 * bind, each achievement row gets its name, a server thumbnail, its description and a "+points"
 * label, all styled for the instance, plus an overlay when the achievement is blocked. Clicks read
 * the achievement stored in the row's tag and pass it to the listener given to setClickListener.
 */
package app.achievement;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.list.MediaListAdapter;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.Achievement;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.util.Locale;

/**
 * Class to adapt a list of achievements
 */
public class AchievementAdapter extends MediaListAdapter {

    /**
     * Built from the application context, not from the parent's context, so rows are inflated
     * without the hosting activity's theme.
     */
    private LayoutInflater inflater3;
    private AchievementClickListener clickListener;
    /**
     * Instance used only for styling the text views on each bind.
     */
    private Instance instance6;

    public AchievementAdapter(Instance instance, User user) {
        super(instance, user, false, false, null);
        instance6 = instance;
        inflater3 = LayoutInflater.from(EitvApplication.getApplicationInstance());
    }

    @Override
    public RecyclerView.ViewHolder createMediaViewHolder(ViewGroup parent) {
        View view = inflater3.inflate(R.layout.user_achievement_layout, parent, false);
        return new AchievementViewHolder(view);
    }

    public void setClickListener(AchievementClickListener listener) {
        clickListener = listener;
    }

    /**
     * Other holder types are left to the base class bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof AchievementViewHolder) {
            AchievementViewHolder viewHolder = (AchievementViewHolder) holder;
            // The cast is unchecked, so any item bound through an AchievementViewHolder must be an
            // Achievement.
            Achievement achievement = (Achievement) items.get(position);
            viewHolder.title.setText(achievement.name);
            // For id "42" this is SERVER_ADDR_HTTPS + "/achievements/42/retrieve?format=thumb".
            String url = HttpRequester.SERVER_ADDR_HTTPS + "/achievements/" + achievement.id + "/retrieve?format=thumb";
            ImageLoader.load(EitvApplication.getApplicationInstance(), url, viewHolder.picture);
            viewHolder.description.setText(achievement.description);
            // Points 15 gives "+15", formatted with the default locale's digits.
            viewHolder.points.setText(String.format(Locale.getDefault(), "+%d", achievement.points));
            ViewStyler.styleText(viewHolder.title, instance6);
            ViewStyler.styleText(viewHolder.description, instance6);
            ViewStyler.styleHighlightText(viewHolder.points, instance6);

            if (achievement.blocked) {
                if (ViewStyler.useTintedBackground()) {
                    // Color.parseColor throws IllegalArgumentException if the instance body font
                    // color string cannot be parsed.
                    int shadowColors = Color.parseColor(EitvApplication.instanceInfo.color_body_font);
                    // The body font color, passed through adjustAlpha with 0.15, becomes the
                    // overlay's background.
                    shadowColors = ViewStyler.adjustAlpha(shadowColors, 0.15f);
                    viewHolder.blockedLayout.setBackgroundColor(shadowColors);
                }
                viewHolder.blockedLayout.setVisibility(View.VISIBLE);
            } else {
                // Hiding it explicitly matters because a recycled holder may still show the
                // overlay from a blocked item.
                viewHolder.blockedLayout.setVisibility(View.GONE);
            }

            // The item travels in the tag, so the click handler reads whatever achievement the row
            // holds when it is clicked.
            viewHolder.container.setTag(achievement);
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still takes
                    // effect, and clicks before any is set are dropped.
                    if (clickListener != null) {
                        clickListener.onAchievementClick((Achievement) v.getTag());
                    }
                }
            });

        }
    }

    /**
     * Holds the row's views, looked up once when the holder is created, so binding does no
     * repeated findViewById.
     */
    public class AchievementViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;
        AppCompatImageView picture;
        AppCompatTextView title;
        AppCompatTextView points;
        AppCompatTextView description;
        RelativeLayout blockedLayout;

        public AchievementViewHolder(View view) {
            super(view);
            this.container = view.findViewById(R.id.achievement_layout);
            this.picture = view.findViewById(R.id.achievement_picture);
            this.title = view.findViewById(R.id.achievement_title);
            this.points = view.findViewById(R.id.achievement_points);
            this.description = view.findViewById(R.id.achievement_desc);
            blockedLayout = view.findViewById(R.id.achievement_blocked_layout);
        }
    }

}
