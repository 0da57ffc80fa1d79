/*
 * Rating panel for a TV program, with the same request-and-refresh chain as the media variant but
 * addressed by the program's channel_id and id. A new rating refetches the program and re-seeds
 * likes, dislikes and rating; an edited comment refetches that comment. Unlike the media variant,
 * it handles every reply itself without calling the base onResponse.
 */
package app.topinfo;

import android.widget.Toast;

import com.telraren.eitvcloudapi.model.Comment;
import com.telraren.eitvcloudapi.model.Program;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.responses.RatingCommentResponse;
import com.telraren.eitvcloudapi.network.responses.RatingContentResponse;

import retrofit2.Call;
import retrofit2.Response;

public class ProgramRatingFragment extends LikesFragment {

    private Program program;

    @Override
    public void createRating(String text) {
        HttpRequester.ratingContentChannels(this, program.info.channel_id, program.info.id, text);
    }

    @Override
    public void updateRating(String text) {
        // Uses commentInfo from the base class, which must already hold the user's comment.
        HttpRequester.ratingCommentChannels(this, program.info.channel_id, program.info.id, commentInfo.id, text);
    }

    public void setProgramForRating(Program program) {
        this.program = program;
        // Seeds the base class with the program's counts and the user's rating.
        setRatingInfo(program.info.likes, program.info.deslikes, program.rating);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Failures show the throwable's message in a short toast.
        Toast.makeText(getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            if (response.body() instanceof RatingContentResponse) {
                HttpRequester.requestProgram(this, program.info.channel_id, program.info.id, 1);
            } else if (response.body() instanceof RatingCommentResponse) {
                // The comment is fetched by the program's collection, not its channel_id as in the
                // rating calls.
                HttpRequester.requestComment(this, program.info.collection, program.info.id, commentInfo.id);
            } else if (response.body() instanceof Comment) {
                commentInfo = ((Comment) response.body()).info;
                refreshRatingViews();
            } else if (response.body() instanceof Program) {
                // The refetched program replaces the stored one and re-seeds the counts before the
                // views refresh.
                setProgramForRating((Program) response.body());
                refreshRatingViews();
            } else {
                Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
        }
    }
}
