/*
 * Shows one achievement's details; setAchievement and setUser must be called before onCreateView,
 * which dereferences both. If the instance enables certificates, the achievement is not blocked
 * and it has a certificate, a WebViewFragment for the user's certificate page is embedded and a
 * download button hands the PDF URL to the DownloadListener. Otherwise the certificate and
 * download views are hidden, and the points text carries the blocked label and is disabled. A
 * non-empty HTML description is embedded in a second WebViewFragment. Text styling comes from
 * bindInstance, using the current instance captured when the fragment was created.
 */
package app.achievement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment;
import app.fragment.WebNavigationListener;
import app.fragment.WebViewFragment;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.Achievement;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.widgets.FixedAspectRatioFrameLayout;
import com.telraren.netondaplay.R;

import java.util.Locale;

/**
 * Class to show achievement detail fragment
 */
public class AchievementDetailFragment extends BaseFragment {

    private Achievement achievement;
    /**
     * Optional; without it the download button does nothing when clicked.
     */
    private DownloadListener downloadListener;
    /**
     * Passed to each embedded WebViewFragment as its listener; it may be null.
     */
    private WebNavigationListener player;

    /**
     * Captured when the fragment object is created, so a later change of the application's current
     * instance is not picked up.
     */
    private Instance instance5 = EitvApplication.getApplicationInstance().getCurrentInstance();
    /**
     * Needed whenever the certificate branch runs, since its URLs read userInfo.id.
     */
    private User user5;

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public void setPlayer(WebNavigationListener player) {
        this.player = player;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Also stored in rootView because bindInstance looks its views up from there.
        View view = rootView = inflater.inflate(R.layout.user_achievement_detail, container, false);

        final AppCompatTextView name = view.findViewById(R.id.achievement_detail_name);
        final AppCompatTextView points = view.findViewById(R.id.achievement_detail_points);
        final AppCompatTextView download = view.findViewById(R.id.achievement_detail_download);
        final AppCompatTextView desc = view.findViewById(R.id.achievement_detail_desc);
        final LinearLayout htmlDesc = view.findViewById(R.id.achievement_detail_htm_desc);

        final FixedAspectRatioFrameLayout webCertificate = view.findViewById(R.id.achievement_detail_web_certificate);

        name.setText(achievement.name);

        // Certificates must be enabled for the whole instance and the achievement must be
        // unlocked; failing either leads to the blocked or plain display in the else branch.
        if (EitvApplication.instanceInfo.achievement_certificate && !achievement.blocked) {
            if (achievement.certificate) {
                WebViewFragment webViewFragment = new WebViewFragment();
                webViewFragment.setInstance(instance5);
                webViewFragment.setListener(player);

                // For user 7 and achievement 42 this is SERVER_ADDR_HTTPS +
                // "users/7/achievements/42/play".
                webViewFragment.setUrl(HttpRequester.SERVER_ADDR_HTTPS + "users/" + user5.userInfo.id + "/achievements/" + achievement.id  + "/play");
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // The child fragment goes into the certificate frame by its view id, so that frame
                // must have an id in the layout.
                transaction.replace(webCertificate.getId(), webViewFragment);
                transaction.commit();
                webCertificate.setVisibility(View.VISIBLE);
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (downloadListener != null) {
                            // Built at click time with the same path as the page but ending in
                            // ".pdf"; the "cert_" prefix and the achievement id are passed on for
                            // the downloader to use.
                            String url = HttpRequester.SERVER_ADDR_HTTPS + "users/" + user5.userInfo.id + "/achievements/" + achievement.id + ".pdf";
                            downloadListener.startDownload(getString(R.string.downloading_certificate), "cert_", achievement.id, url);
                        }
                    }
                });
                download.setVisibility(View.VISIBLE);
            } else {
                download.setVisibility(View.GONE);
            }
            points.setText(String.format(Locale.getDefault(), "+%d", achievement.points));
            points.setEnabled(true);
        } else {
            webCertificate.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
            // Points 15 gives "+15 " followed by the blocked label string.
            points.setText(String.format(Locale.getDefault(), "+%d %s", achievement.points, getString(R.string.achievement_blocked)));
            points.setEnabled(true);
            points.setEnabled(false);
        }

        desc.setText(achievement.description);

        // A null or empty HTML description skips embedding a web view and hides its container.
        if (achievement.html_description != null && !achievement.html_description.isEmpty()) {
            WebViewFragment webViewFragment = new WebViewFragment();
            webViewFragment.setInstance(instance5);
            webViewFragment.setListener(player);
            // The HTML description is handed over as the fallback URL rather than through setUrl.
            webViewFragment.setFallbackUrl(achievement.html_description);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(htmlDesc.getId(), webViewFragment);
            transaction.commit();
            htmlDesc.setVisibility(View.VISIBLE);
        } else {
            htmlDesc.setVisibility(View.GONE);
        }

        // Runs last, so styling is applied to views that already hold their text.
        bindInstance(instance5);

        return view;
    }

    @Override
    public void setInstance(Instance instance) {
    }

    @Override
    public void setUser(User user) {
        user5 = user;
    }

    /**
     * Reads views from rootView, so it only works after onCreateView; the download text is styled
     * as a button, the others as plain text.
     */
    public void bindInstance(Instance instance) {
        AppCompatTextView name = rootView.findViewById(R.id.achievement_detail_name);
        AppCompatTextView points = rootView.findViewById(R.id.achievement_detail_points);
        AppCompatTextView info1 = rootView.findViewById(R.id.achievement_detail_download);
        AppCompatTextView info2 = rootView.findViewById(R.id.achievement_detail_desc);
        ViewStyler.styleText(name, instance);
        ViewStyler.styleText(points, instance);
        ViewStyler.styleText(info2, instance);
        ViewStyler.styleButton(info1, instance);
    }

    public void setAchievement(Achievement achievement) {
        this.achievement = achievement;
    }

}
