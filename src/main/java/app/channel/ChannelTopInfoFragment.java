/*
 * Shows a channel's header: its name, a description that opens and closes on tap, a subscribe
 * button for signed-in users, optional custom fields and an optional HTML description in a child
 * web fragment. onCreateView binds channelInfo and may start two kinds of request, custom field
 * definitions and subscription toggles. Both are answered through the same Retrofit callback and
 * told apart by body type. The subscribed flag is flipped only after an HTTP 200 subscription
 * response, and the button's text and style follow that flag. setChannelInfo and setActionHandler
 * must run before the view is created.
 */
package app.channel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;

import app.base.ReloadableFragment;
import app.fragment.WebNavigationListener;
import app.fragment.WebViewFragment;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.customfields.CustomField;
import com.telraren.eitvcloudapi.model.customfields.CustomFieldsList;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.responses.DefaultPostResponse;
import com.telraren.netondaplay.R;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelTopInfoFragment extends ReloadableFragment implements Callback {
    private AppCompatTextView nameText;
    private AppCompatTextView descText;
    private AppCompatButton followButton;
    private AppCompatImageView openDescIcon;
    private LinearLayout mainLayout;
    private LinearLayout descContainer;
    private LinearLayout customFieldsLayout;
    private WebNavigationListener actionHandler;
    private ChannelInfo channelInfo;

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public void setActionHandler(WebNavigationListener actionHandler) {
        this.actionHandler = actionHandler;
    }

    /**
     * Styles the layout and texts for the instance, then picks the follow button's text and
     * background from channelInfo.subscribed. The button style is applied after its background is
     * set.
     */
    public void bindInstance(Instance instance) {
        ViewStyler.styleLayout(mainLayout, instance);
        ViewStyler.styleText(nameText, instance);
        ViewStyler.styleText(descText, instance);

        if (channelInfo != null) {
            if (channelInfo.subscribed) {
                followButton.setText(getString(R.string.cancel_subscription));
                followButton.setBackground(getResources().getDrawable(R.drawable.round_negative_red_button_background));
                ViewStyler.styleSecondaryButton(followButton, instance);
            } else {
                followButton.setText(getString(R.string.subscribe));
                followButton.setBackground(getResources().getDrawable(R.drawable.round_confirm_button_background));
                ViewStyler.styleButton(followButton, instance);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated before the context check, but a detached fragment still returns
        // no view.
        rootView = inflater.inflate(R.layout.channel_top_info_fagment, container, false);

        if (getContext() == null) {
            return null;
        }

        nameText = rootView.findViewById(R.id.channel_top_info_name);
        descText = rootView.findViewById(R.id.channel_top_info_desc_text);
        mainLayout = rootView.findViewById(R.id.channel_top_info_main_layout);
        descContainer = rootView.findViewById(R.id.channel_top_info_desc);
        followButton = rootView.findViewById(R.id.channel_top_info_desc_follow);
        openDescIcon = rootView.findViewById(R.id.channel_top_info_open_desc);
        customFieldsLayout = rootView.findViewById(R.id.channel_top_info_custom_fields);

        bindInstance(getInstance());

        // Without channel info, only the styling is applied and the description stays closed.
        if (channelInfo == null) {
            descContainer.setVisibility(View.GONE);
            openDescIcon.setSelected(false);

            return rootView;
        }

        nameText.setText(channelInfo.name);
        descText.setText(channelInfo.description);
        descContainer.setVisibility(View.GONE);

        // Shown only when a user is present. A tap requests the opposite of the current subscribed
        // state and disables the button, which onResponse or onFailure enables again, so a second
        // tap cannot send a duplicate toggle.
        if (getUser() != null) {
            followButton.setTag(channelInfo);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HttpRequester.subscribeChannel(ChannelTopInfoFragment.this, channelInfo.id, !channelInfo.subscribed);
                    followButton.setEnabled(false);
                }
            });
            followButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.GONE);
        }

        // Tapping anywhere on the header toggles the description, and the icon's selected state
        // mirrors whether it is open.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (descContainer.getVisibility() == View.VISIBLE) {
                    descContainer.setVisibility(View.GONE);
                    openDescIcon.setSelected(false);
                } else {
                    descContainer.setVisibility(View.VISIBLE);
                    openDescIcon.setSelected(true);
                }
            }
        });

        customFieldsLayout.setVisibility(View.GONE);

        // Field definitions are fetched only when the channel has properties. The layout stays
        // hidden until a non-empty list arrives in onResponse.
        if (channelInfo.properties != null && !channelInfo.properties.isEmpty()) {
            HttpRequester.requestCustomFields(this, channelInfo.collection);
        }

        LinearLayout htmlDescView = rootView.findViewById(R.id.channel_top_info_html_desc);

        // A null or empty HTML description hides its section. Otherwise the value is given to the
        // web fragment as its fallback URL, and link handling goes to the action handler.
        if (channelInfo.html_description == null || channelInfo.html_description.isEmpty()) {
            htmlDescView.setVisibility(View.GONE);
        } else {
            final WebViewFragment htmlFragment = new WebViewFragment();
            htmlFragment.setInstance(getInstance());
            htmlFragment.setFallbackUrl(channelInfo.html_description);
            htmlFragment.setListener(actionHandler);
            htmlFragment.setFullWidth(true);

            final FragmentTransaction tx = getChildFragmentManager().beginTransaction();
            tx.add(htmlDescView.getId(), htmlFragment);
            tx.commit();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the views and drops the channel info. Because onResponse checks channelInfo, a
        // late response is ignored after this.
        recycleViews(mainLayout);

        channelInfo = null;
        descContainer = null;
        followButton = null;
        openDescIcon = null;
        customFieldsLayout = null;
        actionHandler = null;

        super.onDestroy();
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void onFailure(Call call, Throwable t) {
        followButton.setEnabled(true);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful() && channelInfo != null) {
            if (response.body() instanceof CustomFieldsList) {
                CustomFieldsList customFieldsList = (CustomFieldsList) response.body();

                if (customFieldsList.customFieldsList.size() > 0) {
                    // Builds the fields from the channel's property values and the fetched
                    // definitions, using the instance's language and the header text colour.
                    CustomField.buildCustomFields(getContext(), channelInfo.properties, customFieldsList, customFieldsLayout, getInstance().instanceInfo.language, getResources().getColor(R.color.channel_top_info_text));
                    customFieldsLayout.setVisibility(View.VISIBLE);
                }
            }

            if (response.body() instanceof DefaultPostResponse) {
                // Only HTTP 200 counts as a completed toggle. Another successful code keeps the
                // old state but still restyles and re-enables the button.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    channelInfo.subscribed = !channelInfo.subscribed;
                }

                Context context = getContext();

                // Without a context the restyle is skipped, but the button is still enabled again.
                if (context != null) {
                    if (channelInfo.subscribed) {
                        followButton.setText(getString(R.string.cancel_subscription));
                        followButton.setBackground(context.getResources().getDrawable(R.drawable.general_red_button_background));
                        ViewStyler.styleSecondaryButton(followButton, getInstance());
                    } else {
                        followButton.setText(getString(R.string.subscribe));
                        followButton.setBackground(context.getResources().getDrawable(R.drawable.general_confirm_button_background));
                        ViewStyler.styleButton(followButton, getInstance());
                    }
                }

                followButton.setEnabled(true);
            }
        }
    }
}
