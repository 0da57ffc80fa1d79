/*
 * Displays one user group: its icon, name, description, a price label for its plans, an optional
 * HTML description in a child web fragment, a subscribe button and a paged list of its channels.
 * The group, user and listeners must be set before onCreateView runs. For a signed-in user without
 * edit permission, that method first fetches every page of the user's subscriptions and calls
 * updateUi after the last one; otherwise it calls updateUi at once. updateUi fills the header and
 * the button state, then requests page 1 of the group's channels, and reload asks for later pages.
 * Both request types answer through the single onResponse, which tells them apart by the type of
 * the response body.
 */
package app.usergroup;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ReloadableFragment;
import app.callbacks.Reloadable;
import app.channel.ChannelListener;
import app.fragment.WebNavigationListener;
import app.fragment.WebViewFragment;
import app.startup.AppUtils;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.Pagination;
import com.telraren.eitvcloudapi.model.PaymentGateway;
import com.telraren.eitvcloudapi.model.SubscriptionInfo;
import com.telraren.eitvcloudapi.model.Subscriptions;
import com.telraren.eitvcloudapi.model.UserGroup;
import com.telraren.eitvcloudapi.model.UserGroupInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.util.Locale;

import app.image.ImageLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserGroupFragment extends ReloadableFragment implements Callback, Reloadable,
		WebNavigationListener {

	private NestedScrollView mainScroll;
	private LinearLayout infoLayout;
	private ProgressBar progress;
	private AppCompatImageView icon;
	private AppCompatTextView nameText;
	private AppCompatTextView durationText;
	private AppCompatTextView descText;
	private AppCompatButton subscribeButton;
	private LinearLayout htmlLayout;
	private RecyclerView channelsList;
	private Instance instance;
	private UserGroupInfo userGroupInfo;
	/**
	 * Pagination of the last channel page received; null until the first group response arrives,
	 * and reload reads it.
	 */
	private Pagination pagination;
	/**
	 * The user's subscriptions, merged across all fetched pages; stays null when no fetch was
	 * made.
	 */
	private Subscriptions subscriptions;
	private User user;
	private UserGroupChannelAdapter channelAdapter;
	private ChannelListener channelListener;
	private WebNavigationListener callback;
	private UserGroupActions subscribeListener;
	/**
	 * True for the publisher, admin and custom permissions; such users skip the subscriptions
	 * fetch and see a non-clickable "subscribed" button.
	 */
	private boolean canEdit;
	/**
	 * The empty default makes a missing user count as having no permission, so canEdit stays
	 * false.
	 */
	private String permission = "";

	public UserGroupFragment() {
		instance = EitvApplication.getApplicationInstance().getCurrentInstance();
	}

	public void setChannelListener(ChannelListener channelListener) {
		this.channelListener = channelListener;
	}

	public void setCallback(WebNavigationListener callback) {
		this.callback = callback;
	}

	public void setUserGroupInfo(UserGroupInfo userGroupInfo) {
		this.userGroupInfo = userGroupInfo;
	}

	public void setSubscribeListener(UserGroupActions subscribeListener) {
		this.subscribeListener = subscribeListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.user_group_fragment_layout, container, false);
		mainScroll = rootView.findViewById(R.id.user_group_main_layout);
		infoLayout = rootView.findViewById(R.id.user_group_fragment_info_layout);
		progress = rootView.findViewById(R.id.user_group_fragment_progress);
		icon = rootView.findViewById(R.id.user_group_fragment_icon);
		nameText = rootView.findViewById(R.id.user_group_fragment_name);
		durationText = rootView.findViewById(R.id.user_group_fragment_duration);
		descText = rootView.findViewById(R.id.user_group_fragment_desc);
		subscribeButton = rootView.findViewById(R.id.user_group_fragment_subscribe);
		htmlLayout = rootView.findViewById(R.id.user_group_fragment_html);
		channelsList = rootView.findViewById(R.id.user_group_fragment_channels);
		channelsList.setLayoutManager(new LinearLayoutManager(getContext()));
		channelsList.setNestedScrollingEnabled(false);
		subscribeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (subscribeListener != null) {
					subscribeListener.subscribe(userGroupInfo, null);
				}
			}
		});
		subscribeButton.setVisibility(View.GONE);
		// The user must already be set through setUser, because the adapter and the permission
		// check below read it here.
		channelAdapter = new UserGroupChannelAdapter(instance, user);
		channelAdapter.setListener(channelListener);
		channelAdapter.setListener(this);
		channelsList.setAdapter(channelAdapter);
		if (user != null) {
			permission = user.userInfo.permission;
		}
		if (permission.equals("publisher") || permission.equals("admin")
				|| permission.equals("custom")) {
			canEdit = true;
		}
		else {
			canEdit = false;
		}
		// With no user or with edit rights, the subscription list is not needed, so the UI is
		// filled at once.
		if (user == null) {
			updateUi();
		}
		else if (canEdit) {
			updateUi();
		}
		else {
			// Starts at page 1; onResponse keeps asking for the next page until the last one
			// arrives.
			HttpRequester.requestUserSubscriptions(this, user.userInfo.id, 1, false);
		}
		applyInstanceStyle(instance);
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Views and data are released here, so later callbacks must cope with null fields;
		// onFailure checks progress for that reason.
		recycleViews(mainScroll);
		channelsList.setAdapter(null);
		userGroupInfo = null;
		instance = null;
		user = null;
		subscriptions = null;
		pagination = null;
		mainScroll = null;
		progress = null;
		icon = null;
		nameText = null;
		durationText = null;
		descText = null;
		subscribeButton = null;
		htmlLayout = null;
		channelAdapter = null;
		channelListener = null;
		callback = null;
		super.onDestroy();
	}

	/**
	 * Walks the plans in a fixed order (monthly, quarterly, triannually, semiannual, annual,
	 * biennial, perpetual) and appends one entry for each non-null plan. With a payment gateway,
	 * an entry is a plan name, ": ", the gateway's currency symbol and the price. Recurrent groups
	 * use the short plan name and others use the subscription_duration string. Paid entries after
	 * a non-empty result are preceded by " | ". Without a gateway, the free variants of the
	 * strings are appended. userGroupInfo and its plans must not be null.
	 */
	private String buildPlansLabel() {
		UserGroupInfo.Plans plans = userGroupInfo.plans;
		boolean recurrent = userGroupInfo.recurrent;
		PaymentGateway gateway = userGroupInfo.payment_gateway;
		boolean hasPayment = gateway != null;
		String currencySymbol = hasPayment ? AppUtils.currencySymbol(gateway.currency) : "";
		String result = "";
		if (plans.monthly != null) {
			if (!hasPayment) {
				if (!recurrent) {
					result += getResources().getString(R.string.subscription_duration_monthly_free);
				}
				else {
					result += getResources().getString(R.string.monthly);
				}
			}
			else {
				// full_price is in cents: for example 1990 becomes 19.9, then "19.90", and the
				// replace turns it into "19,90", whatever decimal point the default locale gives.
				String price = String.format(Locale.getDefault(),
						"%.2f", plans.monthly.full_price / 100d).replace(".", ",");
				if (!recurrent) {
					result += getResources().getString(R.string.subscription_duration_monthly)
							+ ": " + currencySymbol + price;
				}
				else {
					result += getResources().getString(R.string.monthly)
							+ ": " + currencySymbol + price;
				}
			}
		}
		if (plans.quarterly != null) {
			if (!hasPayment) {
				if (!recurrent) {
					result += getResources().getString(R.string.subscription_duration_quarterly_free);
				}
				else {
					result += getResources().getString(R.string.quarterly);
				}
			}
			else {
				String price = String.format(Locale.getDefault(),
						"%.2f", plans.quarterly.full_price / 100d).replace(".", ",");
				// The separator goes in only when something was already appended, so the first
				// entry has no leading " | ".
				result += result.isEmpty() ? "" : " | ";
				if (!recurrent) {
					result += getResources().getString(R.string.subscription_duration_quarterly)
							+ ": " + currencySymbol + price;
				}
				else {
					result += getResources().getString(R.string.quarterly)
							+ ": " + currencySymbol + price;
				}
			}
		}
		if (plans.triannually != null) {
			if (!hasPayment) {
				if (!recurrent) {
					result += getResources().getString(R.string.subscription_duration_triannually_free);
				}
				else {
					result += getResources().getString(R.string.triannually);
				}
			}
			else {
				String price = String.format(Locale.getDefault(),
						"%.2f", plans.triannually.full_price / 100d).replace(".", ",");
				result += result.isEmpty() ? "" : " | ";
				if (!recurrent) {
					result += getResources().getString(R.string.subscription_duration_triannually)
							+ ": " + currencySymbol + price;
				}
				else {
					result += getResources().getString(R.string.triannually)
							+ ": " + currencySymbol + price;
				}
			}
		}
		if (plans.semiannual != null) {
			if (!hasPayment) {
				if (!recurrent) {
					result += getResources().getString(R.string.subscription_duration_semiannual_free);
				}
				else {
					result += getResources().getString(R.string.semiannual);
				}
			}
			else {
				String price = String.format(Locale.getDefault(),
						"%.2f", plans.semiannual.full_price / 100d).replace(".", ",");
				result += result.isEmpty() ? "" : " | ";
				if (!recurrent) {
					result += getResources().getString(R.string.subscription_duration_semiannual)
							+ ": " + currencySymbol + price;
				}
				else {
					result += getResources().getString(R.string.semiannual)
							+ ": " + currencySymbol + price;
				}
			}
		}
		if (plans.annual != null) {
			if (!hasPayment) {
				if (!recurrent) {
					result += getResources().getString(R.string.subscription_duration_annual_free);
				}
				else {
					result += getResources().getString(R.string.annual);
				}
			}
			else {
				String price = String.format(Locale.getDefault(),
						"%.2f", plans.annual.full_price / 100d).replace(".", ",");
				result += result.isEmpty() ? "" : " | ";
				if (!recurrent) {
					result += getResources().getString(R.string.subscription_duration_annual)
							+ ": " + currencySymbol + price;
				}
				else {
					result += getResources().getString(R.string.annual)
							+ ": " + currencySymbol + price;
				}
			}
		}
		if (plans.biennial != null) {
			if (!hasPayment) {
				if (!recurrent) {
					result += getResources().getString(R.string.subscription_duration_biennial_free);
				}
				else {
					result += getResources().getString(R.string.biennial);
				}
			}
			else {
				String price = String.format(Locale.getDefault(),
						"%.2f", plans.biennial.full_price / 100d).replace(".", ",");
				result += result.isEmpty() ? "" : " | ";
				if (!recurrent) {
					result += getResources().getString(R.string.subscription_duration_biennial)
							+ ": " + currencySymbol + price;
				}
				else {
					result += getResources().getString(R.string.biennial)
							+ ": " + currencySymbol + price;
				}
			}
		}
		// Perpetual uses one string whether the group is recurrent or not, and it gets the
		// separator even without a gateway; the price is shown only with a gateway.
		if (plans.perpetual != null) {
			String price = String.format(Locale.getDefault(),
					"%.2f", plans.perpetual.full_price / 100d).replace(".", ",");
			result += result.isEmpty() ? "" : " | ";
			if (!hasPayment) {
				result += getResources().getString(R.string.subscription_duration_perpetual);
			}
			else {
				result += getResources().getString(R.string.subscription_duration_perpetual)
							+ ": " + currencySymbol + price;
			}
		}
		return result;
	}

	/**
	 * Needs pagination from an earlier group response; asks for the page after the current one
	 * unless the last page has been reached.
	 */
	@Override
	public void reload() {
		progress.setVisibility(View.VISIBLE);
		if (!pagination.last) {
			HttpRequester.requestUserGroup(this, userGroupInfo.id, pagination.current + 1);
		}
	}

	@Override
	public void onFailure(Call call, Throwable cause) {
		Log.d("FAILURE_USERGROUP", "failure");
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResponse(Call call, Response response) {
		// Responses that arrive after the fragment is detached are ignored, so no views or
		// resources are touched then.
		if (isAdded()) {
			if (response.body() instanceof Subscriptions) {
				Subscriptions getSubscriptions = (Subscriptions) response.body();
				// The first page is kept as it is, and later pages are appended to its list.
				if (subscriptions == null) {
					subscriptions = getSubscriptions;
				}
				else {
					subscriptions.subscriptions.addAll(getSubscriptions.subscriptions);
				}
				Pagination getPagination = getSubscriptions.pagination;
				// updateUi waits for the last page so the button logic below sees every
				// subscription.
				if (getPagination.last) {
					updateUi();
				}
				else {
					int nextPage = getPagination.current + 1;
					HttpRequester.requestUserSubscriptions(this,
							user.userInfo.id, nextPage, false);
				}
			}
			if (response.body() instanceof UserGroup) {
				UserGroup userGroup = (UserGroup) response.body();
				// Each page is appended to the adapter, and its pagination is stored so reload can
				// ask for the next one.
				channelAdapter.addAll(userGroup.channelsInfo);
				channelAdapter.notifyDataSetChanged();
				pagination = userGroup.pagination;
				progress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns early without a context or a group. Otherwise it fills the header, the plan label
	 * and the optional web description, sets the subscribe button's text, clickability and
	 * visibility, and finally starts loading channels.
	 */
	private void updateUi() {
		Context context = getContext();
		if (context == null || userGroupInfo == null) {
			return;
		}
		ImageLoader.load(context, userGroupInfo.thumb_url, icon);
		nameText.setText(userGroupInfo.name);
		descText.setText(userGroupInfo.description);
		durationText.setText(buildPlansLabel());
		removeChildFragments();
		String url = userGroupInfo.html_description;
		// The web fragment is added only for a non-empty html_description; the string is passed as
		// its fallback URL.
		if (url != null && !url.isEmpty()) {
			WebViewFragment webViewFragment = new WebViewFragment();
			webViewFragment.setFullWidth(true);
			webViewFragment.setInstance(instance);
			webViewFragment.setFallbackUrl(url);
			webViewFragment.setListener(this);
			// commitAllowingStateLoss lets the add go through even after the state has been saved,
			// at the cost of the add not being restored with that state.
			getChildFragmentManager().beginTransaction().add(htmlLayout.getId(), webViewFragment).commitAllowingStateLoss();
		}
		// Button rules: hidden when the instance has subscriptions off; editors always get a
		// non-clickable "subscribed" label; other users get "edit signature" for a recurrent group
		// they are in, "subscribed" for a non-recurrent one, and "subscribe plan" when they are
		// not subscribed.
		if (!EitvApplication.instanceInfo.subscription_enabled) {
			subscribeButton.setVisibility(View.GONE);
		}
		else if (userGroupInfo.subscribed) {
			if (userGroupInfo.recurrent) {
				if (canEdit) {
					subscribeButton.setText(getString(R.string.usergroup_subscribed));
					subscribeButton.setClickable(false);
				}
				else {
					subscribeButton.setText(getString(R.string.edit_signature));
				}
				subscribeButton.setVisibility(View.VISIBLE);
				// Looks for the group's id among the user's fetched subscriptions; when none were
				// fetched, nothing matches.
				boolean alreadySubscribed = false;
				if (subscriptions != null) {
					for (SubscriptionInfo info : subscriptions.subscriptions) {
						if (info.user_group_id.equals(userGroupInfo.id)) {
							alreadySubscribed = true;
							break;
						}
					}
				}
				// Without a matching subscription of the user, editing is not offered
				if (!alreadySubscribed) {
					if (canEdit) {
						subscribeButton.setText(getString(R.string.usergroup_subscribed));
						subscribeButton.setClickable(false);
						subscribeButton.setVisibility(View.VISIBLE);
					}
					else {
						subscribeButton.setVisibility(View.GONE);
					}
				}
			}
			else {
				subscribeButton.setText(getString(R.string.usergroup_subscribed));
				if (canEdit) {
					subscribeButton.setClickable(false);
				}
				subscribeButton.setVisibility(View.VISIBLE);
			}
		}
		else {
			if (canEdit) {
				subscribeButton.setText(getString(R.string.usergroup_subscribed));
				subscribeButton.setClickable(false);
				subscribeButton.setVisibility(View.VISIBLE);
			}
			else {
				subscribeButton.setText(getString(R.string.subscribe_plan));
				boolean multiple = true;
				if (subscriptions != null) {
					// The fetched subscriptions decide, given the instance's multiple-subscription
					// setting, whether another plan may be taken. With no fetched list, the button
					// is shown.
					multiple = subscriptions.canSubscribe(EitvApplication.instanceInfo.subscription_multiple);
				}
				subscribeButton.setVisibility(multiple ? View.VISIBLE : View.GONE);
			}
		}
		// Channel loading starts from page 1 after the header is filled; each response appends its
		// page.
		HttpRequester.requestUserGroup(this, userGroupInfo.id, 1);
	}

	/**
	 * Does nothing: the instance is fixed from the application's current one when the fragment is
	 * built.
	 */
	@Override
	public void setInstance(Instance instance) { }

	/**
	 * Must be called before onCreateView, which reads the user for the permission check and the
	 * subscriptions fetch.
	 */
	@Override
	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public void reloadData() {

	}

	@Override
	public void onPageRequested(String url) {

	}

	/**
	 * Passes URL requests from the web description fragment on to the callback, if one is set.
	 */
	@Override
	public void onUrlRequested(String url) {
		if (callback != null) {
			callback.onUrlRequested(url);
		}
	}

	/**
	 * Needs the views looked up in onCreateView, which calls it after they are found.
	 */
	public void applyInstanceStyle(Instance instance) {
		ViewStyler.styleLayout(mainScroll, instance);
		ViewStyler.styleLayout(infoLayout, instance);
		ViewStyler.styleProgressBar(progress, instance);
		ViewStyler.styleText(nameText, instance);
		ViewStyler.styleText(durationText, instance);
		ViewStyler.styleText(descText, instance);
		ViewStyler.styleButton(subscribeButton, instance);
	}
}
