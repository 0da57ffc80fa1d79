/*
 * Builds the account settings screen: a header with either the user's profiles or the user's name
 * and picture, plus action rows shown, hidden or titled by instance feature flags and the user's
 * permission. Row clicks go to the activity's ConfigsActions and profile switches to its
 * ProfileSwitchListener, both attached through bindListeners. When profiles are enabled,
 * onCreateView requests them with this fragment as the Retrofit callback, and onResponse stores
 * the list and fills a grid through showProfiles. Picking a PIN-protected profile opens a PIN
 * dialog whose unlock callback finishes the switch.
 */
package app.achievement;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.callbacks.ItemSelectionListener;
import app.dialogs.DialogHelper;
import app.list.ProfileAdapter;
import app.startup.AppUtils;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.Profile;
import com.telraren.eitvcloudapi.model.ProfileList;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.instance.TypeInfo;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.util.Locale;

import app.image.ImageLoadTarget;
import app.image.ImageLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import profile.ProfileSelectionCallback;

import profile.ProfileSwitchListener;

public class UserConfigsFragment extends BaseFragment implements ItemSelectionListener, Callback, ProfileSelectionCallback {

    /*
     * Internal references
     */
    private ConfigsActions configsListener;

    /*
     * Profiling
     */ 
    private ProfileAdapter profilesAdapter;
    /**
     * Looked up only when user profiles are enabled; showProfiles relies on that, because it is
     * reached only from the profile request made in that same branch.
     */
    private RecyclerView profilesView;
    /**
     * The last list received from the server, which is also stored on the application object.
     */
    private ProfileList profileList;
    /**
     * Kept between onItemSelected and onProfileUnlocked so that the PIN dialog's callback knows
     * which profile to apply.
     */
    private Profile selectedProfile;
    /**
     * Receives onProfileSwitched after a profile is applied, either directly or after a PIN
     * unlock; unlike configsListener, it is not cleared in onDestroy.
     */
    private ProfileSwitchListener profileSwitchListener;

    /**
     * Navigation actions the hosting activity implements; each row in onCreateView calls one of
     * them, and nothing happens when no implementer has been bound.
     */
    public interface ConfigsActions {
        void signOut();

        void openTvods();

        void openEdit();

        void openChannels();

        void openPlans();

        void openAchievements();

        void openLeaderboards();

        void openPrivacyPolicy();

        void openDeletion();

        void openDonations();

        void openTerms();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_configs_frag_layout, container, false);
        // Instance and user come from BaseFragment; the user must already be set, because its info
        // is dereferenced immediately.
        Instance lastInstance = getInstance();
        User user = getUser();

        String permission = user.userInfo.permission;
        // Publisher and admin permissions hide the plans, TVOD and donation rows and, for one
        // specific id, the edit row.
        boolean isPublisherOrAdmin = (permission.equals("publisher") || permission.equals("admin"));

        // Get views
        AppCompatTextView profileNameView = rootView.findViewById(R.id.profile_name);
        AppCompatImageView profilePictureView = rootView.findViewById(R.id.profile_picture);
        AppCompatTextView profileRankView = rootView.findViewById(R.id.profile_rank);
        AppCompatTextView pointsView = rootView.findViewById(R.id.profile_points);
        LinearLayout achievementsLayout = rootView.findViewById(R.id.user_achievements_layout);
        LinearLayout leaderboardsLayout = rootView.findViewById(R.id.user_leaderboards_layout);
        LinearLayout channelsLayout = rootView.findViewById(R.id.user_channels_layout);
        TextView channelTextView = rootView.findViewById(R.id.channels_txt);
        LinearLayout deleteUserLayout = rootView.findViewById(R.id.user_delete_layout);
        LinearLayout plansLayout = rootView.findViewById(R.id.user_plans_layout);
        LinearLayout tvodsLayout = rootView.findViewById(R.id.user_tvods_layout);
        LinearLayout donationsLayout = rootView.findViewById(R.id.user_donations_layout);
        LinearLayout editUserLayout = rootView.findViewById(R.id.user_edit_layout);
        LinearLayout termsLayout = rootView.findViewById(R.id.user_terms_layout);
        LinearLayout privacyLayout = rootView.findViewById(R.id.privacy_policy_layout);
        LinearLayout logoutLayout = rootView.findViewById(R.id.user_logout_layout);

        // Set header views
        if (lastInstance.instanceInfo.user_profiles) {
            // Request profiles; the adapter is set once they arrive

            profilesView = rootView.findViewById(R.id.ProfileRecyclerView);
            // If the request fails, onFailure only prints the error, so the grid stays empty and
            // the name and picture views stay in their layout state.
            profilesView.setScrollbarFadingEnabled(true);
            HttpRequester.requestProfiles(this);
        } else {
            // Without profiles, the header shows the account's own name and thumbnail, with the
            // picture loaded into the image view through ImageLoader.
            profileNameView.setText(user.userInfo.name);
            ImageLoader.load(getContext(), user.userInfo.thumb_url, new ImageLoadTarget(getContext(), profilePictureView, null));
            profileNameView.setVisibility(View.VISIBLE);
            profilePictureView.setVisibility(View.VISIBLE);
        }

        // The channels row is usable only when the user has at least one channel id; otherwise it
        // is removed from the layout.
        if (!user.channelsIds.isEmpty()) {
            channelsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(configsListener != null){
                        configsListener.openChannels();
                    }
                }
            });
        } else {
            channelsLayout.setVisibility(View.GONE);
        }

        // Feature flags and row titles below come from the static EitvApplication.instanceInfo,
        // while the profile flag and revision check use getInstance()'s instanceInfo; a null
        // TypeInfo leaves the layout's default title.
        TypeInfo channelTypeinfo = EitvApplication.instanceInfo.channelInfo;
        if (channelTypeinfo != null) {
            channelTextView.setText(channelTypeinfo.title);
        }

        // The achievement flag controls the points text and the achievements row; when it is off,
        // both are removed.
        if (EitvApplication.instanceInfo.achievement_enabled) {
            // Set header information
            profileRankView.setText(String.format(Locale.getDefault(), "#%d", user.achievement_rank));
            // For example, rank 7 becomes #7, and 120 points become 120 followed by a space and
            // the points_count string; digits follow the default locale.
            pointsView.setText(String.format(Locale.getDefault(), "%d %s", user.achievement_points, getString(R.string.points_count)));

            achievementsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(configsListener != null){
                		configsListener.openAchievements();
					}
                }
            });

            // Load titles
            TextView achievementsTextView = rootView.findViewById(R.id.user_achievements_txt);

            TypeInfo achievementsTypeinfo = EitvApplication.instanceInfo.achievementInfo;
            if (achievementsTypeinfo != null) {
                achievementsTextView.setText(achievementsTypeinfo.title);
            }
        } else {
            pointsView.setVisibility(View.GONE);
            achievementsLayout.setVisibility(View.GONE);
        }

        // When enabled, the row gets its handler and its title from leaderboardInfo; when
        // disabled, the rank and row are hidden here as well.
        if (EitvApplication.instanceInfo.achievement_display_leaderboard) {
            leaderboardsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(configsListener != null){
                		configsListener.openLeaderboards();
					}
                }
            });

            // Load titles
            TextView leaderboardsTextView = rootView.findViewById(R.id.user_leaderboards_txt);

            TypeInfo leaderboardsTypeinfo = EitvApplication.instanceInfo.leaderboardInfo;
            if (leaderboardsTypeinfo != null) {
                leaderboardsTextView.setText(leaderboardsTypeinfo.title);
            }
        } else {
            profileRankView.setVisibility(View.GONE);
            leaderboardsLayout.setVisibility(View.GONE);
        }

        // Rank and leaderboards are hidden regardless of the settings above
        profileRankView.setVisibility(View.GONE);
        leaderboardsLayout.setVisibility(View.GONE);

        // Plans are hidden when subscriptions are off, for publishers or admins, or when
        // isAppOnAppStoreRevision(200052) is true for the current instance; otherwise the row
        // opens plans and is titled from userGroupInfo.
        if (!EitvApplication.instanceInfo.subscription_enabled || isPublisherOrAdmin
                || lastInstance.instanceInfo.isAppOnAppStoreRevision(200052)) {
            plansLayout.setVisibility(View.GONE);
        } else {
            plansLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(configsListener != null){
                		configsListener.openPlans();
					}
                }
            });

            // Load titles
            TextView plansTextView = rootView.findViewById(R.id.plans_txt);

            TypeInfo plansTypeinfo = EitvApplication.instanceInfo.userGroupInfo;
            if (plansTypeinfo != null) {
                plansTextView.setText(plansTypeinfo.title);
            }
        }

        // The TVOD row follows the same rule as plans, without the revision check.
        if (!EitvApplication.instanceInfo.tvod_enabled || isPublisherOrAdmin) {
            tvodsLayout.setVisibility(View.GONE);
        } else {
            tvodsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(configsListener != null){
                		configsListener.openTvods();
					}
                }
            });

            // Load titles
            TextView tvodsTextView = rootView.findViewById(R.id.tvods_txt);

            TypeInfo tvodsTypeinfo = EitvApplication.instanceInfo.tvodInfo;
            if (tvodsTypeinfo != null) {
                tvodsTextView.setText(tvodsTypeinfo.title);
            }
        }

        // The deletion, terms, privacy and logout rows are always clickable; no flag or permission
        // hides them here.
        deleteUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(configsListener != null){
            		configsListener.openDeletion();
				}
            }
        });

        // Donations appear only for non-privileged users when donation_enabled is set, titled from
        // donationInfo.
        if (!EitvApplication.instanceInfo.donation_enabled || isPublisherOrAdmin) {
            donationsLayout.setVisibility(View.GONE);
        } else {
            donationsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(configsListener != null){
                		configsListener.openDonations();
					}
                }
            });

            // Load titles
            TextView donationsTextView = rootView.findViewById(R.id.donations_txt);

            TypeInfo donations = EitvApplication.instanceInfo.donationInfo;
            if (donations != null) {
                donationsTextView.setText(donations.title);
            }
        }

        // The edit row is hidden only for a publisher or admin whose id, after
        // AppUtils.trimAfterDash, equals 1; every other user gets a click handler.
        if (isPublisherOrAdmin && AppUtils.trimAfterDash(user.userInfo.id).equals("1")) {
            editUserLayout.setVisibility(View.GONE);
        } else {
            editUserLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(configsListener != null){
                		configsListener.openEdit();
					}
                }
            });

            // Set explicitly to VISIBLE, overriding any hidden state the layout may give the row.
            editUserLayout.setVisibility(View.VISIBLE);
        }

        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(configsListener != null){
            		configsListener.openTerms();
				}
            }
        });

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(configsListener != null){
            		configsListener.openPrivacyPolicy();
				}
            }
        });

        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(configsListener != null){
            		configsListener.signOut();
				}
            }
        });
        // Styling runs last and covers every row, including the ones hidden above; it reads views
        // from the already inflated rootView.
        applyInstanceStyles(getInstance());
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the activity reference means any later row click falls through the null checks.
        configsListener = null;
    }

    @Override
    public void onItemSelected(Object item) {
        // Only Profile items are handled; other selections are ignored.
        if (item instanceof Profile) {
            selectedProfile = (Profile) item;
            // A PIN-protected profile is applied only after the dialog calls onProfileUnlocked on
            // this fragment, which is passed in as the dialog's callback together with the profile
            // id.
            if (selectedProfile.pin_active) {
                DialogHelper.showProfilePinDialog(getContext(), selectedProfile.name, EitvApplication.getApplicationInstance().getCurrentInstance(), this, selectedProfile.id);
            } else {
                // An unprotected profile is applied at once, and the listener is told only if it
                // has been bound.
                EitvApplication.getApplicationInstance().setProfile(selectedProfile);
                if (profileSwitchListener != null) {
                    profileSwitchListener.onProfileSwitched();
                }
            }
        }
    }

    @Override
    public void onNothingSelected() {}

    @Override
    public void onFailure(Call call, Throwable t) {
        // A failed profile request is only printed; the header stays without profiles and no retry
        // is made.
        t.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Error statuses and bodies of any other type are ignored without any feedback.
        if (response.isSuccessful() && response.body() instanceof ProfileList) {
            profileList = (ProfileList) response.body();
            // The list is stored on the application object before the grid is built.
            EitvApplication.getApplicationInstance().setProfileList(profileList);
            showProfiles();
        }
    }

    @Override
    public void onProfileUnlocked() {
        // Relies on selectedProfile having been set in onItemSelected before the PIN dialog
        // opened.
        EitvApplication.getApplicationInstance().setProfile(selectedProfile);
        if (profileSwitchListener != null) {
            profileSwitchListener.onProfileSwitched();
        }
    }

    /**
     * Passes each header view and each row's title and icon to ViewStyler with the given instance.
     * It only looks views up inside rootView, so it needs onCreateView to have run and can be
     * called again with another instance.
     */
    public void applyInstanceStyles(Instance instance) {
        ViewStyler.styleLayout(rootView, instance);
        //header
        AppCompatTextView name = rootView.findViewById(R.id.profile_name);
        AppCompatTextView rank = rootView.findViewById(R.id.profile_rank);
        AppCompatTextView pointsView = rootView.findViewById(R.id.profile_points);
        ViewStyler.styleText(name, instance);
        ViewStyler.styleText(rank, instance);
        // Points use the highlight style, unlike the other header texts.
        ViewStyler.styleHighlightText(pointsView, instance);


        //channels
        AppCompatTextView achievementstitle = rootView.findViewById(R.id.channels_txt);
        AppCompatImageView achievementsIcon = rootView.findViewById(R.id.channels_thumb);
        ViewStyler.styleText(achievementstitle, instance);
        ViewStyler.styleIcon(achievementsIcon, instance);

        //Achievements
        AppCompatTextView traktorstitle = rootView.findViewById(R.id.user_achievements_txt);
        AppCompatImageView traktorsIcon = rootView.findViewById(R.id.user_achievements_thumb);
        ViewStyler.styleText(traktorstitle, instance);
        ViewStyler.styleIcon(traktorsIcon, instance);

        //Leaderboards
        AppCompatTextView leaderboardstitle = rootView.findViewById(R.id.user_leaderboards_txt);
        AppCompatImageView leaderboardsIcon = rootView.findViewById(R.id.user_leaderboards_thumb);
        ViewStyler.styleText(leaderboardstitle, instance);
        ViewStyler.styleIcon(leaderboardsIcon, instance);
        //Plans
        AppCompatTextView planstitle = rootView.findViewById(R.id.plans_txt);
        AppCompatImageView plansIcon = rootView.findViewById(R.id.plans_thumb);
        ViewStyler.styleText(planstitle, instance);
        ViewStyler.styleIcon(plansIcon, instance);
        //Tvods
        AppCompatTextView tvodstitle = rootView.findViewById(R.id.tvods_txt);
        AppCompatImageView tvodsIcon = rootView.findViewById(R.id.tvods_thumb);
        ViewStyler.styleText(tvodstitle, instance);
        ViewStyler.styleIcon(tvodsIcon, instance);
        //Donor plans
        AppCompatTextView donorplanstitle = rootView.findViewById(R.id.donations_txt);
        AppCompatImageView plansdonorsIcon = rootView.findViewById(R.id.donations_thumb);
        ViewStyler.styleText(donorplanstitle, instance);
        ViewStyler.styleIcon(plansdonorsIcon, instance);

        //Edit
        AppCompatTextView edittitle = rootView.findViewById(R.id.user_edit_txt);
        AppCompatImageView editIcon = rootView.findViewById(R.id.user_edit_thumb);
        ViewStyler.styleText(edittitle, instance);
        ViewStyler.styleIcon(editIcon, instance);

        //Terms
        AppCompatTextView termstitle = rootView.findViewById(R.id.user_terms_txt);
        AppCompatImageView termsIcon = rootView.findViewById(R.id.user_terms_thumb);
        ViewStyler.styleText(termstitle, instance);
        ViewStyler.styleIcon(termsIcon, instance);

        //Privacy
        AppCompatTextView privacytitle = rootView.findViewById(R.id.privacy_policy_txt);
        AppCompatImageView privacyIcon = rootView.findViewById(R.id.privacy_policy_thumb);
        ViewStyler.styleText(privacytitle, instance);
        ViewStyler.styleIcon(privacyIcon, instance);

        //Delete
        AppCompatTextView deletetitle = rootView.findViewById(R.id.user_delete_txt);
        AppCompatImageView deleteIcon = rootView.findViewById(R.id.user_delete_thumb);
        ViewStyler.styleText(deletetitle, instance);
        ViewStyler.styleIcon(deleteIcon, instance);

        //Logout
        AppCompatTextView logouttitle = rootView.findViewById(R.id.user_logout_txt);
        AppCompatImageView logoutIcon = rootView.findViewById(R.id.user_logout_thumb);
        ViewStyler.styleText(logouttitle, instance);
        ViewStyler.styleIcon(logoutIcon, instance);

    }


    /**
     * Must be called with the hosting activity before any row click or profile switch can have an
     * effect; an activity implementing neither interface leaves both listeners unchanged.
     */
    public void bindListeners(Activity attach) {
        if (attach instanceof ConfigsActions) {
            configsListener = (ConfigsActions) attach;
        }

        if (attach instanceof ProfileSwitchListener) {
            profileSwitchListener = (ProfileSwitchListener) attach;
        }
    }

    public void showProfiles() {
        // The first call builds the adapter and copies the profiles in through addUnique; later
        // calls keep the adapter's existing entries and only rebuild the layout manager.
        if (profilesAdapter == null) {
            profilesAdapter = new ProfileAdapter(getActivity(), this, true);
            // One column per profile puts all profiles in a single row, so three profiles give
            // three columns; an empty list still gives one column, because GridLayoutManager needs
            // a positive span count.
            profilesView.setLayoutManager(new GridLayoutManager(getActivity(), Math.max(1, profileList.profiles.size())));
            for (Profile profile : profileList.profiles) {
                profilesAdapter.addUnique(profile);
            }
        } else {
            profilesView.setLayoutManager(new GridLayoutManager(getActivity(), Math.max(1, profileList.profiles.size())));
        }
        // Set on every call, including the first, so the view shows whatever the adapter holds
        // using the current column count.
        profilesView.setAdapter(profilesAdapter);
    }
}
