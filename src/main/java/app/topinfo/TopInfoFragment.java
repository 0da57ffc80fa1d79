/*
 * Shows a header for a media item: its name, a media count, a collapsible description, and custom
 * fields fetched from the server when the item has properties. The item must be set before
 * onCreateView; with no item the view is hidden. Tapping the name or the arrow toggles the
 * description area. The first expansion with HTML description embeds a WebViewFragment that
 * renders it. The fragment serves as the Retrofit callback for the custom-field request and as the
 * navigation listener of the embedded web view, passing URL requests on to its own listener.
 */
package app.topinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;

import com.telraren.eitvcloudapi.model.customfields.CustomField;
import com.telraren.eitvcloudapi.model.customfields.CustomFieldsList;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.util.Locale;

import app.base.BaseFragment;
import app.fragment.WebNavigationListener;
import app.fragment.WebViewFragment;
import mediainfo.TopInfoItem;
import app.startup.ViewStyler;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopInfoFragment extends BaseFragment implements Callback, WebNavigationListener
{
    private TopInfoItem item;
    /**
     * Captured when the fragment is constructed. setInstance is empty here, so this stays the
     * application's current instance until onDestroy clears it.
     */
    private Instance instance = EitvApplication.getApplicationInstance().getCurrentInstance();

    private LinearLayout mainLayout;
    private AppCompatTextView nameText;
    private AppCompatTextView countText;
    private AppCompatTextView descText;
    private LinearLayout customFieldsLayout;
    private LinearLayout webviewContainer;
    private AppCompatImageView descButton;
    private WebViewFragment webFragment;
    private WebNavigationListener listener;
    private View contentView;

    public void setItem(TopInfoItem item)
    {
        this.item = item;
    }

    public void setListener(WebNavigationListener listener)
    {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView = inflater.inflate(R.layout.top_info_frag_layout, container, false);

        mainLayout = contentView.findViewById(R.id.top_info_main_layout);
        nameText = contentView.findViewById(R.id.top_info_name);
        countText = contentView.findViewById(R.id.top_info_count);
        descText = contentView.findViewById(R.id.top_info_desc);
        webviewContainer = contentView.findViewById(R.id.top_info_webview_layout);
        customFieldsLayout = contentView.findViewById(R.id.top_info_custom_fields_layout);
        descButton = contentView.findViewById(R.id.top_info_desc_btn);

        if(item == null)
        {
            contentView.setVisibility(View.GONE);
            return contentView;
        }
        nameText.setText(item.name);
        // Counts above one use the plural string, 0 and 1 the singular. So 3 shows "3 " plus the
        // plural text and 1 shows "1 " plus the singular.
        if(item.mediaCount > 1)
            countText.setText(String.format(Locale.getDefault(), "%d %s", item.mediaCount, getString(R.string.media_s)));
        else if(item.mediaCount < 0) // a negative count is not shown
            countText.setVisibility(View.GONE);
        else
            countText.setText(String.format(Locale.getDefault(), "%d %s", item.mediaCount, getString(R.string.media)));
        nameText.setText(item.name);
        nameText.requestFocusFromTouch();
        descText.setText(item.description);
        // The description starts collapsed; the click listener toggles by checking descText
        // visibility.
        descText.setVisibility(View.GONE);

        View.OnClickListener descClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(descText.getVisibility() == View.VISIBLE)
                {
                    hideDescription();
                }
                else
                {
                    showDescription();
                }
            }
        };
        nameText.setOnClickListener(descClick);
        descButton.setOnClickListener(descClick);

        // Custom fields stay hidden until expanded, even if the response arrives earlier.
        customFieldsLayout.setVisibility(View.GONE);

        // Fetched only for items with properties; the result comes back through onResponse on this
        // fragment.
        if(item.properties != null && !item.properties.isEmpty())
            HttpRequester.requestCustomFields(this, item.id);

        applyTheme();
        return contentView;
    }

    private void hideDescription()
    {
        descText.setVisibility(View.GONE);
        descButton.setImageResource(R.drawable.down_arrow);
        webviewContainer.setVisibility(View.GONE);
        customFieldsLayout.setVisibility(View.GONE);
    }

    private void showDescription()
    {
        descText.setVisibility(View.VISIBLE);
        descButton.setImageResource(R.drawable.up_arrow);
        webviewContainer.setVisibility(View.VISIBLE);
        customFieldsLayout.setVisibility(View.VISIBLE);

        // The web fragment is created on the first expansion with HTML; later toggles only change
        // the visibility of its container.
        if(item != null && item.descriptionHtml != null && !item.descriptionHtml.isEmpty())
            loadCustomFields(item.descriptionHtml);
    }

    private void applyTheme()
    {
        if(instance != null && ViewStyler.hasCustomColors())
        {
            int font = Color.parseColor(EitvApplication.instanceInfo.color_body_font);
            int bg = Color.parseColor(EitvApplication.instanceInfo.color_body_bg);
            mainLayout.setBackgroundColor(bg);
            nameText.setTextColor(font);
            countText.setTextColor(font);
            descText.setTextColor(font);
            descButton.setColorFilter(font, PorterDuff.Mode.SRC_IN);

            // With custom colors the web container is hidden until showDescription makes it
            // visible.
            webviewContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        recycleViews(mainLayout);
        instance = null;
        item = null;
        webFragment = null;
        mainLayout = null;
        nameText = null;
        countText = null;
        descText = null;
        webviewContainer = null;
        customFieldsLayout = null;
        descButton = null;
        listener = null;
        contentView = null;
    }

    private void loadCustomFields(String url)
    {
        // The null check ensures the child fragment is added only once. The HTML goes in as
        // fallback text, and since no url is set, WebViewFragment renders it with
        // loadDescriptionHtml.
        if(webFragment == null)
        {
            webFragment = new WebViewFragment();
            webFragment.setInstance(instance);
            webFragment.setFallbackUrl(url);
            webFragment.setListener(this);

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // The child is placed into the web container of this layout, replacing anything
            // already there.
            ft.replace(webviewContainer.getId(), webFragment);
            ft.addToBackStack(null); // add to back stack
            ft.commit();
        }
    }

    @Override
    public void onFailure(Call call, Throwable e)
    {

    }

    @Override
    public void onResponse(Call call, Response response)
    {
        // The callback is raw-typed, so the instanceof test guards the cast. A null activity means
        // the fragment is detached, and the fields are then not built.
        if(response.isSuccessful() && response.body() instanceof CustomFieldsList)
        {
            CustomFieldsList customFieldsList = (CustomFieldsList)response.body();
            Context context = getActivity();
            if(customFieldsList.customFieldsList.size() > 0 && context != null)
            {
                // The language is read only when an instance is set; the header font color must be
                // a string Color.parseColor accepts, or it throws.
                String lang = instance != null ? EitvApplication.instanceInfo.language : "";
                int color = Color.parseColor(EitvApplication.instanceInfo.color_header_font);
                CustomField.buildCustomFields(context.getApplicationContext(), item.properties, customFieldsList, customFieldsLayout, lang, color);
            }
        }
    }

    @Override
    public void setInstance(Instance instance)
    {

    }

    @Override
    public void onPageRequested(String url)
    {

    }

    @Override
    public void onUrlRequested(String url)
    {
        // URL requests from the embedded page go on to this fragment's listener, if one is set.
        if(listener != null)
            listener.onUrlRequested(url);
    }
}
