/*
 * Shows one donation button, labelled with the donation title from the app-wide instance info when
 * a current instance and donation info exist, and styled for that instance. Tapping it opens a web
 * page for a single media item through an ACTION_VIEW intent, so whichever app handles the URL
 * shows it. setMediaInfo must have been called before the tap, since the URL is built from that
 * media's collection and id.
 */
package app.topinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import app.base.BaseFragment;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

public class DonationFragment extends BaseFragment {

    private AppCompatButton donationButton;
    private GeneralMediaInfo mediaInfo;
    /**
     * Read once when the fragment object is created; setInstance does not replace it.
     */
    private Instance instance = EitvApplication.getApplicationInstance().getCurrentInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.media_donation_frag_layout, container, false);
        donationButton = (AppCompatButton)rootView.findViewById(R.id.media_donation_btn);
        donationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDonationPage();
            }
        });

        // Without both values the button keeps the text from its layout.
        if (instance != null && EitvApplication.instanceInfo.donationInfo != null) {
            donationButton.setText(EitvApplication.instanceInfo.donationInfo.title);
        }

        applyButtonTheme();

        return rootView;
    }

    private void applyButtonTheme() {
        ViewStyler.styleButton(donationButton, instance);
    }

    private void openDonationPage() {
        // The parts are joined onto the server base address; with collection "videos" and id 12
        // the URL ends in "videos/12/donation".
        Uri uri = Uri.parse(HttpRequester.SERVER_ADDR_HTTPS + mediaInfo.collection + '/' + mediaInfo.id + "/donation");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void setMediaInfo(GeneralMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    /**
     * Ignored; the instance captured at construction stays in use.
     */
    @Override
    public void setInstance(Instance i) {

    }

}
