/*
 * Shows a media item's comments as child CommentFragments, with a load-more button for further
 * pages and an input field for posting a new comment. onCreateView binds the views, adds the
 * comments of the media given through setMedia, and subscribes to live-event updates when the
 * media is an event. loadMoreComments, sendComment and onCommentsUpdated each start an
 * HttpRequester call, and every reply comes back to onResponse or onFailure. The isLoadingMore
 * flag decides whether a returned media page replaces the shown comments or is appended to them.
 * pendingComment holds the sent text so that a failure can put it back in the field.
 */
package app.comment;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment;
import live.LiveEventManager;
import live.LiveEventData;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.Comment;
import com.telraren.eitvcloudapi.model.GeneralMedia;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.responses.CommentMediaResponse;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is the Retrofit callback for its own media and comment requests, so one onResponse
 * receives both kinds of reply and tells them apart by body type.
 */
public class MediaCommentsFragment extends BaseFragment implements Callback, LiveEventManager.Listener {

	private LinearLayout commentsLayout;
	private View rootView;

	private AppCompatTextView headerText;
	private AppCompatImageView headerLine;

	private AppCompatButton loadMoreButton;
	private ProgressBar loadMoreProgress;
	/**
	 * Set by loadMoreComments and cleared when a media response arrives or a request fails; while
	 * it is set, the next media page is appended rather than replacing the children.
	 */
	private boolean isLoadingMore;

	private AppCompatEditText commentEditText;
	private AppCompatImageButton clearButton;
	private AppCompatImageButton sendButton;

	private GeneralMedia media;
	/**
	 * Read from the application when the fragment is constructed, handed to each CommentFragment,
	 * and used by applyColors as a guard.
	 */
	private Instance instance = EitvApplication.getApplicationInstance().getCurrentInstance();
	private User user;
	/**
	 * Text of a comment that has been sent but not yet answered; onFailure restores it into the
	 * field, and any comment reply clears it.
	 */
	private String pendingComment;

	/**
	 * Adds one CommentFragment per comment, in list order, then shows the load-more button only
	 * when the stored media's pagination is not on its last page. An empty list adds nothing but
	 * still updates the button.
	 */
	private void addComments (LinkedList<Comment.CommentInfo> comments) {

		for (Comment.CommentInfo comment : comments) {
			CommentFragment frag = new CommentFragment();
			frag.setInstance(instance);
			frag.setUser(user);
			frag.setMedia(media);
			frag.setCommentInfo(comment);
			frag.setNested(false);

			FragmentTransaction trans = null;
			try {
				trans = getChildFragmentManager().beginTransaction();
				trans.add(R.id.media_comments_layout, frag);
				trans.commit();
			} catch (Exception e) {
				if (!isAdded()) {
					return;
				}
				if (e instanceof IllegalStateException) {
					trans = getChildFragmentManager().beginTransaction();
					trans.add(R.id.media_comments_layout, frag);
					trans.commitAllowingStateLoss();
				}
			}

		}

		if (loadMoreButton != null) {
			if (media.comments_pagination.last) {
				loadMoreButton.setVisibility(View.GONE);
			} else {
				loadMoreButton.setVisibility(View.VISIBLE);
				loadMoreButton.setEnabled(true);
			}
		}

	}

	/**
	 * Hides the soft keyboard through the edit text's window token and drops focus, which makes
	 * the focus listener hide the clear button. Emptying the text also fires the TextWatcher.
	 */
	private void clearInput () {

		Activity activity = getActivity();
		if (activity != null) {


			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

			if (inputManager != null) {
				inputManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
			}

			View v = activity.getCurrentFocus();
			if (v != null) {
				v.clearFocus();
			}


		}

		commentEditText.setText("");
		clearButton.setVisibility(View.GONE);
		sendButton.setVisibility(View.GONE);

	}

	@Override
	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Does nothing while the progress bar is unbound, that is, before onCreateView or after
	 * onDestroyView.
	 */
	public void setLoadingVisible (boolean visible) {
		if (loadMoreProgress != null) {
			loadMoreProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void setInstance(Instance instance) {
	}

	@Override
	public void onTimeLeft(int timeLeft) {

	}

	@Override
	public void onEventData(LiveEventData update) {

	}

	@Override
	public void onEventStarted() {

	}

	@Override
	public void onEventCancelled() {

	}

	@Override
	public void onEventFinished() {

	}

	/**
	 * Does nothing without an activity. Otherwise it posts a page-1 reload to the UI thread. The
	 * reply replaces all shown comments, unless a load-more is in flight.
	 */
	@Override
	public void onCommentsUpdated() {

		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					HttpRequester.requestMedia(MediaCommentsFragment.this, media.info.collection, media.info.id, 1, false, false);
				}
			});
		}

	}

	/**
	 * Shared by every request. It ends any load-more, re-enables the button, and puts an
	 * unanswered comment's text back in the field so it can be resent.
	 */
	@Override
	public void onFailure(Call call, Throwable t) {
		setLoadingVisible(false);
		isLoadingMore = false;
		if (loadMoreButton != null) {
			loadMoreButton.setEnabled(true);
		}
		if (pendingComment != null && commentEditText != null) {
			commentEditText.setText(pendingComment);
		}
		pendingComment = null;
	}

	/**
	 * A GeneralMedia body replaces the stored media. For example, after a load-more for page 3,
	 * isLoadingMore is true, so the existing children stay and page 3's comments are appended. A
	 * page-1 reload with the flag false removes the children first. A successful
	 * CommentMediaResponse triggers a page-1 reload so that the new comment appears.
	 */
	@Override
	public void onResponse(Call call, Response response) {

		if (response.isSuccessful()) {

			if (response.body() instanceof GeneralMedia) {
				media = (GeneralMedia) response.body();

				if (!isLoadingMore) {
					removeChildFragments();
				}
				addComments(media.comments);
				isLoadingMore = false;
			}

			if (response.body() instanceof CommentMediaResponse) {

				CommentMediaResponse commentResponse = (CommentMediaResponse) response.body();

				// Cleared even when the comment reply is unsuccessful, so that a failure of the
				// following reload does not put the already-answered text back into the field.
				pendingComment = null;
				if (commentResponse.isSuccessfull()) {
					if (isLoadingMore) {
						setLoadingVisible(true);
					}
					if (media != null) {
						HttpRequester.requestMedia(this, media.info.collection, media.info.id, 1, false, false);
					}
				}
			}

		}

		// Runs for every reply, including unsuccessful HTTP codes and bodies of neither type, so
		// the progress bar never stays visible after a response.
		setLoadingVisible(false);

	}

	/**
	 * Parses three colors from the application's instance info. The primary background color goes
	 * to the header, button, progress bar, cursor, field tint and icons. The body font color goes
	 * to the text, with alpha 127 of 255 (about half opacity) for the hint. An unparsable string
	 * makes Color.parseColor throw.
	 */
	private void applyColors () {

		if (instance == null || !ViewStyler.hasCustomColors()) {
			return;
		}

		int accentColor = Color.parseColor(EitvApplication.instanceInfo.color_body_font);
		int accentColorTrans = ColorUtils.setAlphaComponent(accentColor, 127);
		int primaryColor = Color.parseColor(EitvApplication.instanceInfo.color_primary_bg);
		int primaryFontColor = Color.parseColor(EitvApplication.instanceInfo.color_primary_font);

		headerText.setTextColor(primaryColor);
		headerLine.getDrawable().setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);

		loadMoreButton.setBackgroundColor(primaryColor);
		loadMoreButton.setTextColor(primaryFontColor);
		loadMoreProgress.getIndeterminateDrawable().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);

		commentEditText.setTextColor(accentColor);
		commentEditText.setHintTextColor(accentColorTrans);
		commentEditText.setHighlightColor(primaryColor);

		ViewStyler.setCursorColor(commentEditText, primaryColor);
		ColorStateList colorStateList = ColorStateList.valueOf(primaryColor);
		ViewCompat.setBackgroundTintList(commentEditText, colorStateList);

		clearButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
		sendButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);

	}

	/**
	 * Requests the page after the current one; with comments_pagination.current at 2, page 3 is
	 * requested. The button is disabled and the flag is set first, so that a second tap cannot
	 * start another request and the reply is appended.
	 */
	private void loadMoreComments() {

		setLoadingVisible(true);
		loadMoreButton.setEnabled(false);
		isLoadingMore = true;
		HttpRequester.requestMedia(this, media.info.collection, media.info.id, media.comments_pagination.current + 1, false, false);

	}

	/**
	 * Empty text is ignored, but whitespace alone is still sent. The text is read before
	 * clearInput empties the field, and it is kept in pendingComment for onFailure.
	 */
	private void sendComment() {

		String commentText = commentEditText.getText().toString();

		if (commentText.isEmpty()) {
			return;
		}

		clearInput();

		pendingComment = commentText;
		HttpRequester.commentMedia(this, media.info.collection, media.info.id, commentText, "");

	}

	/**
	 * The comment list and load-more button are populated only if setMedia was called first. The
	 * send area is hidden when no user was set. applyColors runs last because it touches every
	 * bound view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.media_comments_frag_layout, container, false);
		commentsLayout = rootView.findViewById(R.id.media_comments_main_layout);

		headerText = rootView.findViewById(R.id.default_line_header_text);
		headerLine = rootView.findViewById(R.id.default_line_header_line);
		headerText.setText(R.string.comments);

		loadMoreButton = rootView.findViewById(R.id.media_comments_load_more_btn);
		loadMoreProgress = rootView.findViewById(R.id.media_comments_load_more_progress);
		setLoadingVisible(false);

		if (media != null) {
			loadMoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loadMoreComments();
				}
			});
			// Event media subscribe to live updates with this fragment as listener; this is what
			// leads to onCommentsUpdated reloads.
			if (media.info.type.equals("event")) {
				LiveEventManager.getInstance().subscribe(media.info.id, this, user);
			}

			addComments(media.comments);

			if (media.comments_pagination.last) {
				loadMoreButton.setVisibility(View.GONE);
			} else {
				loadMoreButton.setVisibility(View.VISIBLE);
				loadMoreButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						loadMoreComments();
					}
				});
			}


		}

		RelativeLayout sendCommentLayout = rootView.findViewById(R.id.send_comment_layout);
		commentEditText = sendCommentLayout.findViewById(R.id.send_comment_edit_text);
		clearButton = sendCommentLayout.findViewById(R.id.send_comment_clear_btn);
		sendButton = sendCommentLayout.findViewById(R.id.send_comment_send_btn);

		clearButton.setVisibility(View.GONE);
		sendButton.setVisibility(View.GONE);

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearInput();
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendComment();
			}
		});

		// The send button is visible exactly while the field holds at least one character.
		commentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				if (charSequence.length() == 0) {
					sendButton.setVisibility(View.GONE);
				} else {
					sendButton.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// The clear button is visible only while the field has focus.
		commentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
		});

		if (user == null) {
			sendCommentLayout.setVisibility(View.GONE);
		}

		applyColors();

		return rootView;

	}

	/**
	 * Must be called before the view is created for comments to appear; a later call only changes
	 * which media later requests and pagination checks use.
	 */
	public void setMedia(GeneralMedia media) {
		this.media = media;
	}

	/**
	 * recycleViews runs on the comments layout before the references are dropped. Media, user and
	 * instance are nulled as well, so a recreated view shows neither comments nor a send area
	 * until setMedia and setUser are called again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		recycleViews(commentsLayout);

		media = null;

		instance = null;
		user = null;

		headerText = null;
		headerLine = null;

		commentEditText = null;
		clearButton = null;
		sendButton = null;

		loadMoreButton = null;
		loadMoreProgress = null;

		rootView = null;
	}

}
