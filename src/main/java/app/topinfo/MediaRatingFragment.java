/*
 * Rating panel for a media item. createRating and updateRating post the user's text under the
 * media's collection and id, and each server reply triggers a follow-up request until fresh data
 * returns and the views refresh. A new rating leads to refetching the whole media, which re-seeds
 * likes, dislikes and rating; an updated comment leads to refetching that comment.
 * setMediaForRating must run before either rating call, because both read the media.
 */
package app.topinfo;

import android.widget.Toast;

import com.telraren.eitvcloudapi.model.Comment;
import com.telraren.eitvcloudapi.model.GeneralMedia;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.responses.RatingCommentResponse;
import com.telraren.eitvcloudapi.network.responses.RatingContentResponse;

import retrofit2.Call;
import retrofit2.Response;

public class MediaRatingFragment extends LikesFragment {
    private GeneralMedia media;

    @Override
    public void createRating(String text) {
        HttpRequester.ratingContentMedia(this, media.info.collection, media.info.id, text);
    }

    @Override
    public void updateRating(String text) {
        // Uses commentInfo from the base class, which must already hold the user's existing
        // comment.
        HttpRequester.ratingCommentMedia(this, media.info.collection, media.info.id, commentInfo.id, text);
    }
    public void setMediaForRating(GeneralMedia media) {
        this.media = media;
        // Seeds the base class with the counts and the user's rating taken from this media.
        setRatingInfo(media.info.likes, media.info.deslikes, media.rating);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The base class sees every reply first; this override then runs the follow-up step.
        super.onResponse(call, response);
        if (response.isSuccessful()) {
            if (response.body() instanceof RatingContentResponse) {
                HttpRequester.requestMedia(this, media.info.collection, media.info.id, 1, false, false);
            } else if (response.body() instanceof RatingCommentResponse) {
                if (commentInfo != null) {
                    HttpRequester.requestComment(this, media.info.collection, media.info.id, commentInfo.id);
                }
            } else if (response.body() instanceof Comment) {
                commentInfo = ((Comment) response.body()).info;
                refreshRatingViews();
            } else if (response.body() instanceof GeneralMedia) {
                setMediaForRating((GeneralMedia) response.body());
                refreshRatingViews();
            } else {
                // Any other body type ends the chain with a generic error toast.
                Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
        }
    }
}
