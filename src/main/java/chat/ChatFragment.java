package chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.netondaplay.R;

import app.base.BaseFragment;

/**
 * The chat panel of a live event in the player. The live chat itself (app.chat, Faye) is outside the player's jobs:
 * the panel shows the event it belongs to.
 */
public class ChatFragment extends BaseFragment {

    private GeneralMediaInfo media;

    public void setMedia(GeneralMediaInfo media) {
        this.media = media;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.event_placeholder_fragment, container, false);
        rootView.findViewById(R.id.event_placeholder_retry).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.event_placeholder_text)).setText(media != null ? media.name : "");
        return rootView;
    }
}
