/*
 * Shows one comment with its author, age, text and rating, and lets the user reply to it or delete
 * their own comment. It also expands a paged list of replies fetched from the server. Every server
 * request passes this fragment as the Retrofit callback, and onResponse picks its branch by the
 * type of the response body. Replies appear as nested CommentFragment instances added through the
 * child fragment manager, each with this fragment as its listener, so deletions and new replies
 * are reported upward. The setters must run before onCreateView, since building the view reads
 * instance, user, media, comment and isNested. A posted reply then flows through sendReply, then a
 * CommentMediaResponse, then requestComment, then a Comment body, and finally onCommentAdded.
 */
package app.comment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import com.telraren.eitvcloudapi.model.Comment;
import com.telraren.eitvcloudapi.model.CommentReplies;
import com.telraren.eitvcloudapi.model.GeneralMedia;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.responses.CommentMediaResponse;
import com.telraren.eitvcloudapi.network.responses.DeleteCommentResponse;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.base.BaseFragment;
import app.dialogs.DialogHelper;
import app.image.ImageLoader;
import app.startup.ViewStyler;
import app.topinfo.MediaRatingFragment;

import java.text.MessageFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the raw Callback type so that a single onResponse/onFailure pair can handle reply
 * pages, delete results, post results and single comments.
 */
public class CommentFragment extends BaseFragment implements Callback, CommentActionListener {

    /**
     * Defaults to the application's current instance; setInstance replaces it, and onDestroy sets
     * it to null.
     */
    private Instance instance = EitvApplication.getApplicationInstance().getCurrentInstance();
    private User user;
    /**
     * Holds only the most recently fetched page, because each CommentReplies response replaces it.
     * Its pagination therefore describes that page, and its children list holds only that page's
     * items.
     */
    private CommentReplies replies;
    private Comment.CommentInfo comment;
    private GeneralMedia media;
    private LinearLayout mainLayout;
    private AppCompatTextView userNameView, timeAgoView, contentView, showRepliesText, showRepliesCount;
    private AppCompatEditText editText;
    private AppCompatImageView replyImage, showRepliesArrow;
    private AppCompatImageButton clearButton, sendButton;
    private AppCompatButton loadMoreButton;
    private AppCompatImageView deleteButton;
    private LinearLayout showRepliesLayout, replyLayout;
    private ProgressBar loadMoreProgress;
    private CommentActionListener listener;
    /**
     * When true, onCreateView removes comment_current_replies_layout, so this fragment has no area
     * of its own for newly posted replies.
     */
    private boolean isNested;
    private View rootView;
    private RelativeLayout sendCommentLayout;
    /**
     * Text of a reply whose post request is in flight. onFailure uses it to restore the input, and
     * a CommentMediaResponse clears it.
     */
    private String pendingReply;

    /**
     * Adds one nested fragment per child in the current page, appending to replyLayout. Because
     * replies holds only the latest page, each "load more" appends just the new items.
     * commitAllowingStateLoss is used because this runs from a network callback that may arrive
     * after the activity has saved its state.
     */
    private void showChildReplies() {
        if (replies != null && isAdded()) {
            for (Comment.CommentInfo info : replies.children) {
                CommentFragment nested = new CommentFragment();
                nested.setInstance(instance);
                nested.setUser(user);
                nested.setMedia(media);
                nested.setCommentInfo(info);
                nested.setListener(this);
                nested.setNested(true);
                getChildFragmentManager().beginTransaction().add(replyLayout.getId(), nested).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Hides the keyboard, empties the input and collapses the send area. Emptying the text also
     * makes the TextWatcher hide the send button.
     */
    private void clearReplyInput() {
        if (getActivity() != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
        editText.setText("");
        sendCommentLayout.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
    }

    /**
     * Runs only when an instance is set and custom colors exist. The colors are parsed from
     * instanceInfo strings, and Color.parseColor throws IllegalArgumentException on a malformed
     * value. Body font color is used for text and icons, and primary background for accents. It
     * needs every view bound, including editText, which is why it is called last in onCreateView.
     */
    private void applyTheme() {
        if (instance != null && ViewStyler.hasCustomColors()) {
            final int bodyFont = Color.parseColor(EitvApplication.instanceInfo.color_body_font);
            // body font color with alpha 127, used for the hint
            final int bodyFontHint = ColorUtils.setAlphaComponent(bodyFont, 127);
            final int primary_bg = Color.parseColor(EitvApplication.instanceInfo.color_primary_bg);
            final int primary_font = Color.parseColor(EitvApplication.instanceInfo.color_primary_font);

            userNameView.setTextColor(bodyFont);
            timeAgoView.setTextColor(bodyFont);
            contentView.setTextColor(bodyFont);
            replyImage.setColorFilter(bodyFont, PorterDuff.Mode.SRC_IN);
            deleteButton.setColorFilter(bodyFont, PorterDuff.Mode.SRC_IN);

            showRepliesText.setTextColor(bodyFont);
            showRepliesCount.setTextColor(bodyFont);
            showRepliesArrow.setColorFilter(bodyFont, PorterDuff.Mode.SRC_IN);

            loadMoreButton.setTextColor(primary_font);
            loadMoreButton.setBackgroundColor(primary_bg);
            loadMoreProgress.getIndeterminateDrawable().setColorFilter(primary_bg, PorterDuff.Mode.SRC_IN);

            editText.setTextColor(bodyFont);
            editText.setHintTextColor(bodyFontHint);
            editText.setHighlightColor(primary_bg);

            ViewStyler.setCursorColor(editText, primary_bg);
            final ColorStateList colorStateList = ColorStateList.valueOf(primary_bg);
            ViewCompat.setBackgroundTintList(editText, colorStateList);

            clearButton.setColorFilter(primary_bg, PorterDuff.Mode.SRC_IN);
            sendButton.setColorFilter(primary_bg, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Hides all reply controls first, then shows the toggle only when the comment has children.
     */
    private void updateRepliesSection() {
        replyLayout.setVisibility(View.GONE);
        loadMoreButton.setVisibility(View.GONE);
        showRepliesLayout.setVisibility(View.GONE);

        if (comment.num_children > 0) {
            showRepliesLayout.setVisibility(View.VISIBLE);
            // MessageFormat formats the number with locale grouping, so 3 becomes " (3)" and 1234
            // becomes " (1,234)" in an English locale.
            showRepliesCount.setText(MessageFormat.format(" ({0})", comment.num_children));

            View.OnClickListener showRepliesListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleReplies();
                }
            };
            showRepliesText.setOnClickListener(showRepliesListener);
            showRepliesArrow.setOnClickListener(showRepliesListener);

            loadMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadMoreReplies();
                }
            });

            // Fetches page 1 only if no page is loaded yet, so rebuilding the view does not
            // request the first page again.
            if (replies == null) {
                HttpRequester.requestCommentReplies(this, media.info.collection, media.info.id, comment.id, 1, 0);
            }
        }
    }

    /**
     * The result is handled by the DeleteCommentResponse branch of onResponse.
     */
    private void deleteComment() {
        HttpRequester.deleteMediaComment(this, media.info.collection, media.info.id, comment.id);
    }

    /**
     * The Runnable runs only when the user confirms; cancel has no action.
     */
    private void confirmDelete() {
        Runnable deleteActionListener = new Runnable() {
            @Override
            public void run() {
                deleteComment();
            }
        };
        DialogHelper.showOkCancelDialog(
                getContext(),
                instance,
                "",
                getString(R.string.delete_comment_confirmation),
                deleteActionListener, null, true, true
        );
    }

    /**
     * The load-more button becomes visible only in toggleReplies, and only once replies is loaded,
     * so replies is non-null here. If current is 2, page 3 is requested. The progress bar is
     * hidden again in onResponse or onFailure.
     */
    private void loadMoreReplies() {
        if (!replies.pagination.last) {
            loadMoreProgress.setVisibility(View.VISIBLE);
            HttpRequester.requestCommentReplies(this, media.info.collection, media.info.id, comment.id,
                    replies.pagination.current + 1, 0);
        }
    }

    /**
     * Ignores empty input. The input is cleared before the request, and the text is kept in
     * pendingReply so that a failed post can restore it. Passing comment.id as the last argument
     * makes the new comment a reply to this one.
     */
    private void sendReply() {
        String msgToSend = editText.getText().toString();
        if (msgToSend.isEmpty()) {
            return;
        }
        clearReplyInput();
        pendingReply = msgToSend;
        HttpRequester.commentMedia(this, media.info.collection, media.info.id, msgToSend, comment.id);
    }

    /**
     * Expanding shows the load-more button only when a page is loaded and it is not the last one.
     * Focus is requested in a posted Runnable so that it happens after the now-visible layout has
     * been laid out.
     */
    private void toggleReplies() {
        if (replyLayout.getVisibility() == View.VISIBLE) {
            replyLayout.setVisibility(View.GONE);
            showRepliesArrow.setImageResource(R.drawable.down_arrow);
            loadMoreButton.setVisibility(View.GONE);
        } else {
            replyLayout.setVisibility(View.VISIBLE);
            showRepliesArrow.setImageResource(R.drawable.up_arrow);
            if (replies != null && !replies.pagination.last) {
                loadMoreButton.setVisibility(View.VISIBLE);
            } else {
                loadMoreButton.setVisibility(View.GONE);
            }
            replyLayout.post(new Runnable() {
                @Override
                public void run() {
                    replyLayout.requestFocus();
                }
            });
        }
    }

    /**
     * Must be called before onCreateView; with a null comment the view is returned without any
     * data or listeners.
     */
    public void setCommentInfo(Comment.CommentInfo info) {
        comment = info;
    }

    public void setNested(boolean isNested) {
        this.isNested = isNested;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.comment_frag_layout, container, false);

        mainLayout = rootView.findViewById(R.id.comment_main_layout);
        userNameView = rootView.findViewById(R.id.comment_user_name);
        timeAgoView = rootView.findViewById(R.id.comment_time_ago);
        contentView = rootView.findViewById(R.id.comment_text);
        replyImage = rootView.findViewById(R.id.comment_reply_image);
        deleteButton = rootView.findViewById(R.id.comment_delete_btn);

        showRepliesLayout = rootView.findViewById(R.id.comment_show_responses_layout);
        showRepliesText = rootView.findViewById(R.id.comment_show_responses_text);
        showRepliesCount = rootView.findViewById(R.id.comment_show_responses_count);
        showRepliesArrow = rootView.findViewById(R.id.comment_show_responses_arrow);

        replyLayout = rootView.findViewById(R.id.comment_reply_layout);
        loadMoreButton = rootView.findViewById(R.id.comment_reply_load_more_btn);
        loadMoreProgress = rootView.findViewById(R.id.comment_reply_load_more_progress);

        // The view is removed only if it still has a parent, which guards against removing it
        // twice.
        if (isNested) {
            // nested replies do not host their own list of new replies
            LinearLayout nestedLayout = rootView.findViewById(R.id.comment_current_replies_layout);
            ViewGroup vG = (ViewGroup) nestedLayout.getParent();
            if (vG != null) {
                vG.removeView(nestedLayout);
            }
        }

        // Everything below, including binding the send views and applying the theme, happens only
        // when a comment was set.
        if (comment != null) {
            AppCompatImageView imageView = rootView.findViewById(R.id.comment_user_picture);
            ImageLoader.load(getContext(), comment.user_thum_url, imageView);

            String status_text = "";
            // A comment under review gets no rating fragment and no reply button; its time line
            // ends in a bold suffix, e.g. "2 hours ago (Under review)".
            if (comment.status.equalsIgnoreCase("under_review")) {
                status_text = getString(R.string.comment_under_review);
            }
            userNameView.setText(comment.user_name);
            updateRepliesSection();
            loadMoreProgress.setVisibility(View.GONE);

            if (status_text.isEmpty()) {
                timeAgoView.setText(comment.time_ago_in_words);
                LinearLayout mRateLayout = rootView.findViewById(R.id.comment_like_reply_layout);
                MediaRatingFragment mRatingFragment = new MediaRatingFragment();
                mRatingFragment.setInstance(instance);
                mRatingFragment.setUser(user);
                mRatingFragment.setMediaForRating(media);
                mRatingFragment.setCommentInfo(comment);
                // A plain commit is fine here because onCreateView runs while the fragment state
                // is not yet saved.
                getChildFragmentManager().beginTransaction().add(mRateLayout.getId(), mRatingFragment).commit();

                // The click listener reads sendCommentLayout at click time, so it can be
                // registered before that field is assigned further down.
                replyImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sendCommentLayout.getVisibility() == View.VISIBLE) {
                            sendCommentLayout.setVisibility(View.GONE);
                        } else {
                            sendCommentLayout.setVisibility(View.VISIBLE);
                            sendCommentLayout.requestFocus();
                            if (getActivity() != null) {
                                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (inputManager != null) {
                                    // SHOW_FORCED opens the keyboard even though focus went to the
                                    // layout rather than straight to the edit text.
                                    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                }
                            }
                        }
                    }
                });
            } else {
                SpannableString span = new SpannableString("(" + status_text + ")");
                // Bolds the whole span, parentheses included.
                span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), 0);
                timeAgoView.setText(TextUtils.concat(comment.time_ago_in_words, " ", span));
                replyImage.setVisibility(View.GONE);
            }
            contentView.setText(comment.content);

            // The send area is bound for every comment, including one under review, because
            // clearReplyInput and onFailure use these fields.
            sendCommentLayout = rootView.findViewById(R.id.send_comment_layout);
            editText = sendCommentLayout.findViewById(R.id.send_comment_edit_text);
            clearButton = sendCommentLayout.findViewById(R.id.send_comment_clear_btn);
            sendButton = sendCommentLayout.findViewById(R.id.send_comment_send_btn);

            sendCommentLayout.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);

            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearReplyInput();
                }
            });
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendReply();
                }
            });
            // The send button is visible only while there is text, so the empty check in sendReply
            // is a second line of defense.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 0) {
                        sendButton.setVisibility(View.GONE);
                    } else {
                        sendButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The clear button is shown only while the input has focus.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                }
            });
            // Without a signed-in user there is no delete and no reply. The author keeps the
            // delete button, which goes through a confirmation dialog. For anyone else the delete
            // button is hidden.
            if (user == null) {
                deleteButton.setVisibility(View.GONE);
                replyImage.setVisibility(View.GONE);
            } else if (comment.user_id.equals(user.userInfo.id)) {
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDelete();
                    }
                });
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            applyTheme();
        }
        return rootView;
    }

    /**
     * media.info.collection and media.info.id identify the target of every request this fragment
     * makes.
     */
    public void setMedia(GeneralMedia ofMedia) {
        media = ofMedia;
    }

    /**
     * Called by a child fragment that posted a reply, or directly by this fragment when it has no
     * listener. The new fragment goes into comment_current_replies_layout, which only non-nested
     * fragments keep, and it gets this fragment as its listener.
     */
    @Override
    public void onCommentAdded(Comment.CommentInfo info) {
        CommentFragment nestedFragment = new CommentFragment();
        nestedFragment.setInstance(instance);
        nestedFragment.setUser(user);
        nestedFragment.setMedia(media);
        nestedFragment.setCommentInfo(info);
        nestedFragment.setListener(this);
        getChildFragmentManager().beginTransaction().add(R.id.comment_current_replies_layout, nestedFragment).commit();
    }

    /**
     * Clears the loaded children and drops view and data references. Callbacks that arrive later
     * are gated by isAdded in onResponse and by null checks in onFailure.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        recycleViews(mainLayout);
        if (replies != null && replies.children != null) {
            replies.children.clear();
        }
        if (loadMoreProgress != null) {
            loadMoreProgress.setVisibility(View.GONE);
        }
        if (loadMoreButton != null) {
            loadMoreButton.setVisibility(View.GONE);
        }
        instance = null;
        user = null;
        comment = null;
        media = null;
        mainLayout = null;
        userNameView = null;
        timeAgoView = null;
        contentView = null;
        replyImage = null;
        deleteButton = null;
        showRepliesLayout = null;
        showRepliesText = null;
        showRepliesCount = null;
        showRepliesArrow = null;
        replyLayout = null;
        listener = null;
        sendCommentLayout = null;
        editText = null;
        clearButton = null;
        sendButton = null;
        rootView = null;
    }

    /**
     * Called by a child after its deletion succeeds. It lowers the visible count; for example, 1
     * becomes 0 and the toggle is hidden.
     */
    @Override
    public void onCommentRemoved(Comment.CommentInfo info) {
        Log.d("CommentFragment", "onReplyDeleted: id: " + info.id);
        comment.num_children--;
        if (comment.num_children > 0) {
            showRepliesLayout.setVisibility(View.VISIBLE);
            showRepliesCount.setText(MessageFormat.format(" ({0})", comment.num_children));
        } else {
            showRepliesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The progress bar is hidden for any failed request. The input is restored only for a POST
     * while a reply is pending and the view still exists, and pendingReply is then cleared so it
     * is restored only once.
     */
    @Override
    public void onFailure(Call call, Throwable t) {
        Log.e("CommentFragment", "onFailure: " + call.request().url(), t);
        if (loadMoreProgress != null) {
            loadMoreProgress.setVisibility(View.GONE);
        }
        if ("POST".equals(call.request().method()) && pendingReply != null && editText != null) {
            sendCommentLayout.setVisibility(View.VISIBLE);
            editText.setText(pendingReply);
            pendingReply = null;
        }
    }

    /**
     * Unsuccessful HTTP statuses skip every branch and only hide the progress bar. Each body type
     * starts a different step of the flows described above.
     */
    @Override
    public void onResponse(Call call, final Response response) {
        if (response.isSuccessful()) {
            if (isAdded()) {

                if (response.body() instanceof CommentReplies) {
                    replies = (CommentReplies) response.body();
                    // On the last page the load-more button is hidden. Failures are logged rather
                    // than thrown.
                    if (replies.pagination.last) {
                        try {
                            loadMoreButton.setVisibility(View.GONE);
                        } catch (Exception e) {
                            EitvApplication.logMessage(getClass().getSimpleName(), "onResponse - comment_reply_load_more_btn - " + response);
                            EitvApplication.logException(e);
                        }
                    }
                    showChildReplies();
                }

                if (response.body() instanceof DeleteCommentResponse) {
                    DeleteCommentResponse dcResponse = (DeleteCommentResponse) response.body();
                    if (dcResponse.isSuccessful()) {
                        if (isAdded()) {
                            try {
                                // Hides this fragment inside its parent's fragment manager instead
                                // of removing it, then tells the parent so it can lower its reply
                                // count.
                                getParentFragmentManager().beginTransaction().hide(this).commit();
                                if (listener != null) {
                                    listener.onCommentRemoved(comment);
                                }
                            } catch (Exception e) {
                                EitvApplication.logMessage(getClass().getSimpleName(), "onResponse - DeleteCommentResponse - " + response);
                                EitvApplication.logException(e);
                            }
                        }
                    }
                }

                if (response.body() instanceof CommentMediaResponse) {
                    // Cleared for any post response, even one reporting failure. On success the
                    // full comment is fetched by its new id, and that response arrives in the
                    // Comment branch.
                    pendingReply = null;
                    CommentMediaResponse acsResponse = (CommentMediaResponse) response.body();
                    if (acsResponse.isSuccessfull()) {
                        HttpRequester.requestComment(this, media.info.collection, media.info.id, acsResponse.comment_id);
                    }
                }

                // Passing the comment to the listener puts a reply posted from a nested fragment
                // into its parent's list. A fragment without a listener adds the reply to itself.
                if (response.body() instanceof Comment) {
                    Comment cmt = (Comment) response.body();
                    if (listener != null) {
                        listener.onCommentAdded(cmt.info);
                    } else {
                        onCommentAdded(cmt.info);
                    }
                }
            }
        }

        // Runs for every response, successful or not, after the branches above.
        if (loadMoreProgress != null) {
            loadMoreProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void setInstance(Instance instance) {
        this.instance = instance;
    }

    @Override
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Set only on fragments created inside this class, so each nested fragment reports to the
     * fragment that created it.
     */
    private void setListener(CommentActionListener listener) {
        this.listener = listener;
    }
}
