/*
 * Shows a live event's chat: onCreateView inflates the layout, shows either the send field or a
 * login hint depending on whether a user is signed in, and subscribes this fragment to the media's
 * chat channel. Each message the channel delivers is appended as a line, and the list is scrolled
 * to its end. setMedia must come before the view is created, because the subscription is made
 * there only when media is set.
 */
package chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.base.BaseFragment;
import app.chat.ChatMessage;
import app.chat.FayeManager;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.netondaplay.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The chat of a live event in the player: the messages of everyone watching, as the event's chat channel brings them,
 * and, for a signed-in user, a field to send one (HttpRequester.sendChatMessage).
 */
public class ChatFragment extends BaseFragment implements FayeManager.FayeEventListener, Callback {

    private GeneralMediaInfo media;
    private LinearLayout messagesLayout;
    private ScrollView scrollView;

    public void setMedia(GeneralMediaInfo media) {
        this.media = media;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chat_fragment, container, false);
        messagesLayout = rootView.findViewById(R.id.chat_messages);
        scrollView = rootView.findViewById(R.id.chat_scroll);
        final AppCompatEditText input = rootView.findViewById(R.id.chat_input);
        // Read once, at view creation, so signing in later changes nothing until the view is
        // rebuilt.
        boolean signedIn = getUser() != null;
        rootView.findViewById(R.id.chat_input_layout).setVisibility(signedIn ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.chat_login_text).setVisibility(signedIn ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.chat_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a blank or space-only message such as "   " is dropped without a
                // request.
                String message = input.getText().toString().trim();
                if (!message.isEmpty()) {
                    input.setText("");
                    HttpRequester.sendChatMessage(ChatFragment.this, media.id, message);
                }
            }
        });
        if (media != null) {
            FayeManager.getInstance().subscribeChats(media.id, this, getUser());
        }
        return rootView;
    }

    @Override
    public void onChatMessage(ChatMessage message) {
        // Messages can still arrive after onDestroyView has nulled the views; they are dropped
        // then.
        if (messagesLayout == null) {
            return;
        }
        TextView line = new TextView(getContext());
        line.setText(getString(R.string.chat_message, message.name, message.message));
        messagesLayout.addView(line);
        // Posted so the scroll runs after layout has measured the new line; scrolling at once
        // could stop short of it.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Re-checked because the view may be destroyed before the posted runnable runs.
                if (scrollView != null) {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }
        });
    }

    /** The chat's channel closes with the event's others, when the player leaves the event (LiveEventManager.disconnect). */
    @Override
    public void onDestroyView() {
        messagesLayout = null;
        scrollView = null;
        super.onDestroyView();
    }

    /**
     * A send's reply and failure are ignored, so nothing is added to the list here.
     */
    @Override
    public void onResponse(Call call, Response response) {
    }

    @Override
    public void onFailure(Call call, Throwable t) {
    }

    /**
     * The chat uses none of the channel's other events.
     */
    @Override
    public void onViewed(int value) {
    }

    @Override
    public void onTerminated() {
    }

    @Override
    public void onPublished() {
    }

    @Override
    public void onDescription() {
    }

    @Override
    public void onComment() {
    }
}
