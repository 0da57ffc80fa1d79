/*
 * Shows like and dislike counts with two thumb icons for an item, leaving how a vote is sent to
 * subclasses through updateRating and createRating. Counts and the user's vote come from
 * commentInfo when it is set, otherwise from setRatingInfo; refreshRatingViews copies them into
 * the views and tints the chosen thumb. A tap shows that thumb's spinner and toggles the vote,
 * sending an empty string when the current vote is chosen again. The class also implements
 * Retrofit's Callback: a successful response hides both spinners and a failure shows the error
 * message in a toast.
 */
package app.topinfo;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.base.BaseFragment;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.Comment;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.text.MessageFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class LikesFragment extends BaseFragment implements Callback {

    private View rootView;
    private LinearLayout likesLayout ;
    private AppCompatTextView upCountView;
    private AppCompatImageView upButton;
    private AppCompatTextView downCountView;
    private AppCompatImageView downButton;
    private ProgressBar upProgress;
    private ProgressBar downProgress;

    private Instance instance = EitvApplication.getApplicationInstance().getCurrentInstance();
    private User user;

    /**
     * When non-null, its likes, deslikes and rating replace the setRatingInfo values on every
     * refresh.
     */
    protected Comment.CommentInfo commentInfo;
    private int likeCount;
    private int dislikeCount;
    /**
     * The user's vote: "up", "down" or empty for none.
     */
    private String rating;

    public void setCommentInfo(Comment.CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }

    /**
     * Only stores the values; call refreshRatingViews to show them once the views exist.
     */
    public void setRatingInfo(int likeCount, int dislikeCount, String rating) {
        this.likeCount = likeCount;
        this.dislikeCount = dislikeCount;
        this.rating = rating;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.media_likes_frag_layout, container, false);
        likesLayout = (LinearLayout) rootView.findViewById(R.id.media_likes_main_layout);
        upCountView = (AppCompatTextView) rootView.findViewById(R.id.media_likes_up_count);
        upButton = (AppCompatImageView) rootView.findViewById(R.id.media_likes_up);
        downCountView = (AppCompatTextView) rootView.findViewById(R.id.media_likes_down_count);
        downButton = (AppCompatImageView) rootView.findViewById(R.id.media_likes_down);
        upProgress = (ProgressBar) rootView.findViewById(R.id.progress_bar_like);
        downProgress = (ProgressBar) rootView.findViewById(R.id.progress_bar_dislike);
        // The spinners get instance styling only when a current instance exists.
        if (instance != null) {
            ViewStyler.styleProgressBar(upProgress, instance);
            ViewStyler.styleProgressBar(downProgress, instance);
        }
        upProgress.setVisibility(View.GONE);
        downProgress.setVisibility(View.GONE);

        user = EitvApplication.currentUser;
        // Tap listeners are attached only when a current user is set, so otherwise the thumbs show
        // counts but ignore taps.
        if (user != null) {
            upButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rateUp();
                }
            });

            downButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rateDown();
                }
            });
        }
        // Fills the counts and tints as soon as the views exist.
        refreshRatingViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recycleViews(likesLayout);
        downCountView.setVisibility(View.GONE);
        upCountView.setVisibility(View.GONE);
        upProgress.setVisibility(View.GONE);
        downProgress.setVisibility(View.GONE);
        likesLayout = null;
        upButton = null;
        downButton = null;
        instance = null;
        user = null;
        commentInfo = null;
        rating = null;
        rootView = null;
    }

    @Override
    public void setInstance(Instance i) {

    }

    @Override
    public void setUser(User u) {
        this.user = u;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Toast.makeText(getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Only a 2xx status hides the spinners; counts and tints are not redrawn here.
        if (response.isSuccessful()) {
            upProgress.setVisibility(View.GONE);
            downProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the up vote: a stored "up" sends "" to clear it, anything else sends "up", so a
     * "down" is replaced. An existing comment rating is updated; otherwise a new rating is created
     * from the fragment's own value.
     */
    private void rateUp() {
        upProgress.setVisibility(View.VISIBLE);
        if (commentInfo != null && commentInfo.rating != null) {
            updateRating(!commentInfo.rating.equals("up") ? "up" : "");
        }
        else { // creates it
           createRating(!this.rating.equals("up") ? "up" : "");
        }
    }
    /**
     * Mirror of rateUp for the "down" vote.
     */
    private void rateDown() {
        downProgress.setVisibility(View.VISIBLE);
        if (commentInfo != null && commentInfo.rating != null) {
            updateRating(!commentInfo.rating.equals("down") ? "down" : "");
        }
        else { //creates it
            createRating(!this.rating.equals("down") ? "down" : "");
        }
    }

    /**
     * Subclasses send the vote, which is "up", "down" or "" for none; updateRating is used when
     * commentInfo already has a rating, createRating otherwise.
     */
    public abstract void updateRating(String rating);
    public abstract void createRating(String rating);


    public void refreshRatingViews() {
        // Does nothing until onCreateView has found the count views.
        if (upCountView != null && downCountView != null) {
            if (commentInfo != null) {
                likeCount = commentInfo.likes;
                dislikeCount = commentInfo.deslikes;
                rating = commentInfo.rating;
            }
            // A switch on a null String throws NullPointerException, so a missing vote becomes
            // empty and falls to the default case.
            if (rating == null) { rating = ""; }

            // MessageFormat groups digits by locale, so 1234 shows as "1,234" in an English
            // locale.
            upCountView.setText(MessageFormat.format("{0}", likeCount));
            downCountView.setText(MessageFormat.format("{0}", dislikeCount));

            int defaultTint;
            int selectedUpTint;
            // Custom colors come from the instance info strings; Color.parseColor throws
            // IllegalArgumentException on text it cannot read.
            if (ViewStyler.hasCustomColors() && instance != null) {
                defaultTint = Color.parseColor(EitvApplication.instanceInfo.color_body_font);
                selectedUpTint = Color.parseColor(EitvApplication.instanceInfo.color_primary_bg);
            }
            else {
                if (getActivity() != null ) {
                    defaultTint = getActivity().getResources().getColor(R.color.media_like_default_tint);
                    selectedUpTint = getActivity().getResources().getColor(R.color.media_liked_up_tint);
                }
                else {
                    // 0 is a fully transparent color.
                    defaultTint = 0;
                    selectedUpTint = 0;
                }
            }

            // SRC_ATOP paints the tint only where the icon is opaque, keeping its shape.
            PorterDuffColorFilter defaultTintFilter = new PorterDuffColorFilter(defaultTint, PorterDuff.Mode.SRC_ATOP);
            PorterDuffColorFilter selectedUpTintFilter = new PorterDuffColorFilter(selectedUpTint, PorterDuff.Mode.SRC_ATOP);
            upCountView.setTextColor(defaultTint);
            downCountView.setTextColor(defaultTint);

            // Icon tints are applied only while the fragment has a context.
            if (getContext() != null) {
                switch (rating) {
                    case "up":
                        upButton.getDrawable().setColorFilter(selectedUpTintFilter);
                        downButton.getDrawable().setColorFilter(defaultTintFilter);
                        break;
                    case "down":
                        upButton.getDrawable().setColorFilter(defaultTintFilter);
                        // The chosen down thumb uses the same selected color as a chosen up thumb.
                        downButton.getDrawable().setColorFilter(selectedUpTintFilter);
                        break;
                    default:
                        upButton.getDrawable().setColorFilter(defaultTintFilter);
                        downButton.getDrawable().setColorFilter(defaultTintFilter);
                        break;
                }
            }
        }
    }
}
