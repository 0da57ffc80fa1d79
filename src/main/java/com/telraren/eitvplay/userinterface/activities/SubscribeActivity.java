/*
 * Runs the checkout screen for a user-group subscription plan or for a single video sold as a
 * rental or purchase, and the management screen for a subscription that already exists. onCreate
 * reads the intent extras, then either fetches the group or video or goes straight to
 * populateSubscriptionView. The activity is the Retrofit Callback for most requests, so onResponse
 * dispatches on the body type to rebuild the view or start a follow-up request. A subscribe tap
 * goes through submitSelectedPayment to a card, boleto or coupon path; a new card is first turned
 * into a gateway token, by direct HTTP or by a WebView script that reports back through update.
 * Each purchase path ends in submitSubscription, and a card change ends in changeCreditCard.
 * Fields such as provider, publicApiKey, coupon, the selected plan and the PagSeguro hash, brand
 * and token carry state across these asynchronous steps, and the caller learns the outcome from
 * result codes 1100 or 2100.
 */
package com.telraren.eitvplay.userinterface.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.telraren.eitvcloudapi.model.GeneralMedia;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.PaymentGateway;
import com.telraren.eitvcloudapi.model.Subscription;
import com.telraren.eitvcloudapi.model.SubscriptionInfo;
import com.telraren.eitvcloudapi.model.Subscriptions;
import com.telraren.eitvcloudapi.model.TVODPrice;
import com.telraren.eitvcloudapi.model.TvOdInfoId;
import com.telraren.eitvcloudapi.model.UserGroup;
import com.telraren.eitvcloudapi.model.UserGroupInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.requests.posts.PagseguroFields;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.CardHolder;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.SubscriptionUserData;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.iugu.IuguCardData;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.iugu.IuguTokenError;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.iugu.IuguTokenRequestData;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.stripe.StripeCardData;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.stripe.StripeTokenResponse;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.vindi.VindiTokenError;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.vindi.VindiTokenRequestData;
import com.telraren.eitvcloudapi.network.responses.Coupon;
import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;
import com.telraren.eitvcloudapi.network.responses.DeleteSusbscriptionResponse;
import com.telraren.eitvcloudapi.network.responses.IuguTokenResponse;
import com.telraren.eitvcloudapi.network.responses.PagSeguroSessionIdResponse;
import com.telraren.eitvcloudapi.network.responses.PayTVODMediaResponse;
import com.telraren.eitvcloudapi.network.responses.ReactivateSubscriptionResponse;
import com.telraren.eitvcloudapi.network.responses.SubscribeUserGroupResponse;
import com.telraren.eitvcloudapi.network.responses.VindiTokenResponse;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.widgets.BankSlipFormWidget;
import com.telraren.eitvplay.userinterface.widgets.CouponWidget;
import com.telraren.eitvplay.userinterface.widgets.CreditCardFormWidget;
import com.telraren.eitvplay.userinterface.widgets.CustomInputField;
import com.telraren.eitvplay.userinterface.widgets.InvoicesWidget;
import com.telraren.eitvplay.userinterface.widgets.PaymentMethodWidget;
import com.telraren.netondaplay.R;

import app.startup.AppUtils;
import app.startup.ViewStyler;
import app.checkout.PlanDurationWidget;
import app.checkout.PlanSelectionList;
import app.dialogs.DialogHelper;
import app.dialogs.TextInputDialog;
import app.dialogs.TextInputListener;
import app.fragment.WebViewFragment;
import app.ui2.BaseActivity;

import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Widgets report back through the implemented listener interfaces: method changes, coupon results,
 * card-change clicks, plan selection, invoice download and errors. Passing this as the Callback
 * routes server replies into onResponse and onFailure below, and the Observer side receives
 * PagseguroFields changes in update.
 */
public class SubscribeActivity extends BaseActivity implements PaymentMethodWidget.PaymentMethodListener, CouponWidget.CouponListener, CreditCardFormWidget.CardWidgetListener, BankSlipFormWidget.BankSlipListener, PlanSelectionList.PlanSelectionListener, InvoicesWidget.InvoiceErrorListener, Callback, Observer {
    /**
     * Payer data from the user-payment-info request started in onCreate; when present it prefills
     * the bank slip form. It stays null if that request fails or returns no payment info.
     */
    private User.PaymentInfo paymentInfo;
    private CustomInputField payerCpf;
    private final String currencyKey;
    private final String providerKey;
    /**
     * Gateway provider name, such as "iugu", "stripe", "vindi" or "pagseguro", that picks the
     * tokenization path and the routing of error messages. For a group it comes from the group's
     * gateway; for a video it is replaced each time a price with a gateway is selected, so rental
     * and purchase can use different providers.
     */
    private String provider;
    /**
     * Gateway public key passed to the token requests: iugu account_id, Stripe publicKey and the
     * Vindi key. It is reassigned by buildDurationOptions and by onPlanSelected, so it holds
     * whatever the last of those calls wrote.
     */
    private String publicApiKey;
    private final String publicApiKeyKey;
    /**
     * Rental or purchase type of the selected video price. Only onPlanSelected sets it, and
     * requestPagseguroSession will not start a video session while it is null.
     */
    private String tvodType;
    private final String rentalKey;
    private final String purchaseKey;
    /**
     * Subscription currently on screen. Cancel, reactivate, card change and invoice download read
     * its id or its invoices, so those actions rely on an earlier response having set it.
     */
    private SubscriptionInfo currentSubscription;
    /**
     * True while onResponse must treat a Subscriptions page as an eligibility check before the
     * plans are shown. False means the page is scanned for the subscription that belongs to this
     * group.
     */
    private boolean loadingSubscriptionPages;
    private boolean showChangeCardButton;
    /**
     * Shared with the PagSeguro WebView as its JavaScript interface. The injected script reads the
     * card data and session id from it and writes back the sender hash, brand, token or error
     * flag.
     */
    private PagseguroFields pagseguroFields;
    /**
     * Together with cardBrand and senderHash, this arrives from the PagSeguro script in separate
     * callbacks. update waits until all three are non-empty, and processCardToken resets them to
     * empty strings once it has used them.
     */
    private String cardToken;
    private String cardBrand;
    private String senderHash;
    private User user;
    private UserGroupInfo userGroupInfo;
    private Instance instance;
    /**
     * Intent flag; when true, populateSubscriptionView takes the existing-subscription branch even
     * if the group reports that the user is not subscribed.
     */
    private boolean isUserConfig;
    private GeneralMediaInfo mediaInfo;
    /**
     * Plan to preselect in the options list. It comes from the intent and is replaced whenever the
     * user picks a group plan.
     */
    private UserGroupInfo.PlanItem selectedPlan;
    private TVODPrice selectedTvodPrice;
    /**
     * Coupon applied through the coupon widget. Its code is added to each submission, and it is
     * passed to the option widgets when they are rebuilt. onCouponError clears it.
     */
    private Coupon coupon;
    /**
     * Boleto request held while PagSeguro produces a sender hash; update hands it to
     * submitBoletoData once the hash arrives.
     */
    private SubscriptionUserData pendingBoletoData;
    private WebView planDescriptionWebView;

    // Declaração dos Widgets
    private Toolbar toolbar8;
    private LinearLayout mainLayout;
    private AppCompatTextView baseErrorText;
    private AppCompatTextView planNameText;
    private LinearLayout subscribeLayout;
    private PaymentMethodWidget paymentMethodWidget;
    private CreditCardFormWidget creditCardForm;
    private BankSlipFormWidget bankSlipForm;
    private CouponWidget couponWidget;
    private AppCompatTextView durationLabel;
    private RadioGroup durationsContainer;
    private LinearLayout agreementLayout;
    private AppCompatCheckBox agreementCheckbox;
    private AppCompatButton subscribeButton;
    private AppCompatButton subscriptionActionButton;
    private AppCompatButton finishPaymentPixButton;
    private InvoicesWidget invoicesWidget;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private LinearLayout buyerFormLayout;
    private LinearLayout ownerCardFormLayout;
    private CustomInputField payerCpfCnpj;
    private CustomInputField payerTelephone;
    private AppCompatImageButton backButton;
    private AppCompatImageView actionBarImage;
    private TextInputDialog cancelDialog;
    private AppCompatTextView trialText;
    private AppCompatTextView paymentMethodPixText;
    private PlanSelectionList planList;

    /**
     * Set by submitCardPayment so that the next gateway token replaces the card of the current
     * subscription instead of creating a new purchase. processCardToken clears it when it consumes
     * the token.
     */
    private boolean changingCard;

    /**
     * Marks that the last server reply was an error, so the next subscribe tap hides the old base
     * error text before it retries.
     */
    private boolean paymentFailed = false;

    {
        // Keys compared in getGatewayValue. rentalKey and purchaseKey also serve as the price type
        // that selects the rental or the purchase gateway of a video.
        currencyKey = "currency";
        providerKey = "provider";
        publicApiKeyKey = "public_api_key";
        rentalKey = "rental";
        purchaseKey = "purchase";
    }

    /**
     * Switches the screen to show an existing subscription: the widgets for its payment method, a
     * read-only duration widget, invoices and the cancel or reactivate button, while the subscribe
     * controls are hidden. Currency comes from the group gateway for "UserGroup" and from the
     * video price gateway for "Video"; any other type leaves it empty.
     */
    private void applySubscriptionInfo(SubscriptionInfo subscriptionInfo) {

        paymentMethodWidget.showSubscriptionStatus(subscriptionInfo);
        // Existing options are removed first, so only the subscription's own duration widget
        // remains in the container.
        durationsContainer.removeAllViews();
        PlanDurationWidget durationWidget = new PlanDurationWidget(this,instance);
        String currency = "";

        if (subscriptionInfo.subscriptable_type.equals("UserGroup")) {
            currency = getGatewayValue(currencyKey, null);
        } else if (subscriptionInfo.subscriptable_type.equals("Video")) {
            // For a video, the subscription's duration is passed as the price type.
            // getGatewayValue returns the rental currency only when it equals "rental", and the
            // purchase currency for any other value.
            currency = getGatewayValue(currencyKey, subscriptionInfo.duration);
        }
        switch (subscriptionInfo.payment_method) {
            case "card":
                // Saved card details are shown only for recurrent card subscriptions.
                if (subscriptionInfo.recurrent) {
                    creditCardForm.setSavedCardHidden(false);
                } else {
                    creditCardForm.setSavedCardHidden(true);
                }
                creditCardForm.setCardLastDigits(subscriptionInfo.card_last_digits);
                creditCardForm.setVisibility(View.VISIBLE);
                bankSlipForm.setVisibility(View.GONE);
                couponWidget.setVisibility(View.GONE);
                durationWidget.bindSubscription(currency, subscriptionInfo, true);
                showTrialText(subscriptionInfo);
                updateCancelButton(subscriptionInfo);
                break;
            case "boleto":
                creditCardForm.setVisibility(View.GONE);
                bankSlipForm.setVisibility(View.VISIBLE);
                // For a group boleto subscription, mediaInfo is pointed at the group info.
                // downloadInvoice then takes a mediaInfo branch and names the file after the group
                // id.
                if (userGroupInfo != null && subscriptionInfo.subscriptable_type.equals("UserGroup")) {
                    mediaInfo = userGroupInfo;
                }
                bankSlipForm.showSlipInfo(subscriptionInfo);
                couponWidget.setVisibility(View.GONE);
                durationWidget.bindSubscription(currency, subscriptionInfo, true);
                showTrialText(subscriptionInfo);
                updateCancelButton(subscriptionInfo);
                // Finishing the screen from here reports result 1100 to the caller.
                setResult(1100);
                break;
            case "coupon":
                creditCardForm.setVisibility(View.GONE);
                bankSlipForm.setVisibility(View.GONE);
                // A coupon subscription shows the coupon details instead of a card or slip form.
                couponWidget.showCouponInfo();
                couponWidget.setVisibility(View.VISIBLE);
                durationWidget.bindSubscription(currency, subscriptionInfo, false);
                break;
            case "ios":
                creditCardForm.setVisibility(View.GONE);
                couponWidget.setVisibility(View.GONE);
                durationLabel.setVisibility(View.GONE);
                bankSlipForm.setVisibility(View.GONE);
                paymentMethodPixText.setVisibility(View.VISIBLE);
                paymentMethodPixText.setText(R.string.subscribed_ios);
                break;

            case "pix":
                creditCardForm.setVisibility(View.GONE);
                couponWidget.setVisibility(View.GONE);
                durationLabel.setVisibility(View.GONE);
                bankSlipForm.setVisibility(View.GONE);
                // Only a pending PIX payment offers the finish button, which opens the PIX URL in
                // a web view. The button and the PIX text may be absent from the layout, hence the
                // null checks.
                if (subscriptionInfo.status != null && subscriptionInfo.status.equals("pending")) {
                    if (finishPaymentPixButton != null) {
                        finishPaymentPixButton.setVisibility(View.VISIBLE);
                        finishPaymentPixButton.setOnClickListener(view -> openPixUrl(subscriptionInfo, view));
                    }
                } else {
                    if (finishPaymentPixButton != null) {
                        finishPaymentPixButton.setVisibility(View.GONE);
                    }
                }
                if(paymentMethodPixText != null){
                    paymentMethodPixText.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

        // PIX and iOS subscriptions get no duration widget, so durationsContainer stays empty
        // after the removeAllViews above.
        if (subscriptionInfo.payment_method.equals("pix") || subscriptionInfo.payment_method.equals("ios")) {
            // do nothing
        } else {
            durationWidget.applyTheme(instance);
            durationsContainer.addView(durationWidget);
        }

        // Invoices are listed only when the subscription has at least one; a null or empty list
        // hides the widget.
        if (subscriptionInfo.invoices != null && subscriptionInfo.invoices.size() > 0) {
            invoicesWidget.populateInvoices(instance,subscriptionInfo, currency);
            invoicesWidget.setVisibility(View.VISIBLE);
        } else {
            invoicesWidget.setVisibility(View.GONE);
        }

        // An existing subscription is not bought again from this screen, so the terms checkbox and
        // the subscribe button are hidden before loading ends.
        agreementLayout.setVisibility(View.GONE);
        subscribeButton.setVisibility(View.GONE);
        setLoading(false);
    }

    /**
     * Sends the final payment request once the terms box is ticked; otherwise it shows the terms
     * error and ends the loading state the caller set. A group target calls subscribeUserGroup and
     * a video target calls payTVODVideos. Each non-null target gets a request, and pendingCall
     * keeps the last one started. Replies arrive in onResponse as SubscribeUserGroupResponse or
     * PayTVODMediaResponse.
     */
    private void submitSubscription(SubscriptionUserData data) {
        if (agreementCheckbox.isChecked()) {
            setLoading(true);
            // inscreve no user group
            if (userGroupInfo != null) {
                pendingCall = HttpRequester.subscribeUserGroup(this, userGroupInfo.id, data);
            }

            // paga tvod
            if (mediaInfo != null) {
                pendingCall = HttpRequester.payTVODVideos(this, mediaInfo.collection, mediaInfo.id, data);
            }
        } else {
            DialogHelper.showErrorDialog(this, instance, getString(R.string.must_accept_terms));
            setLoading(false);
        }
    }

    /**
     * Rebuilds the radio list of priced options from scratch, so repeated calls from method
     * changes and coupon updates do not duplicate entries. Group plans priced at zero or less are
     * skipped. A video gets one option for rental and one for purchase, each only when that price
     * exists.
     */
    private void buildDurationOptions() {
        durationsContainer.removeAllViews();
        this.planList.clear();

        if (userGroupInfo != null) {

            String currency = getGatewayValue(currencyKey, null);
            // publicApiKey is refreshed from the group gateway here, so the token requests use the
            // group's key.
            publicApiKey = getGatewayValue(publicApiKeyKey, null);

            if (userGroupInfo.plans != null) {


                for (UserGroupInfo.PlanItem itemSub : userGroupInfo.plans.getPlans()) {
                    if (itemSub.price > 0) {
                        PlanDurationWidget rb = new PlanDurationWidget(this,instance);
                        rb.bindPlanItem(itemSub, currency, this.userGroupInfo, coupon);
                        rb.applyTheme(instance);
                        durationsContainer.addView(rb);
                        this.planList.addWidget(rb);
                    }
                }
                // With no priced plan the list is hidden. While the coupon method is selected the
                // list is cleared and hidden; otherwise it is shown and the previous selection is
                // restored.
                if (this.planList.size() == 0) {
                    durationsContainer.setVisibility(View.GONE);
                    durationLabel.setVisibility(View.GONE);
                } else if (this.paymentMethodWidget.getCurrentSelectedMethod().equals("coupon")) { // ajuste para remover planos se o select for setado em cupom
                    this.planList.clear();
                    durationsContainer.setVisibility(View.GONE);
                    durationLabel.setVisibility(View.GONE);
                } else {
                    durationsContainer.setVisibility(View.VISIBLE);
                    durationLabel.setVisibility(View.VISIBLE);
                    this.planList.selectPlan(selectedPlan);
                }
            }

            // Outside the coupon method, a group with a trial shows the free-day count when
            // trial_user is false. Exactly 1 day uses the singular string ("1 " +
            // number_free_day), and 7 days gives "7 " + number_free_days. When trial_user is true
            // it shows the unavailable notice instead.
            if (!this.paymentMethodWidget.getCurrentSelectedMethod().equals("coupon")) {
                if (userGroupInfo.trial && !userGroupInfo.trial_user) {
                    if (userGroupInfo.trial_days == 1) {
                        trialText.setText(userGroupInfo.trial_days + " " + getResources().getString(R.string.number_free_day));
                    } else {
                        trialText.setText(userGroupInfo.trial_days + " " + getResources().getString(R.string.number_free_days));
                    }
                    ViewStyler.styleText(trialText,instance);
                    trialText.setVisibility(View.VISIBLE);
                }
                if (userGroupInfo.trial && userGroupInfo.trial_user) {
                    trialText.setText(getResources().getString(R.string.evaluation_unavailable));
                    ViewStyler.styleText(trialText,instance);
                    trialText.setVisibility(View.VISIBLE);
                }
            } else {
                trialText.setVisibility(View.GONE);
            }
        }
        // Video options: rental is added before purchase, and each addition overwrites
        // publicApiKey. With both prices present, the purchase key remains until onPlanSelected
        // sets the key of the chosen price.
        if (mediaInfo != null) {
            if (mediaInfo.tvOdRentalPrice != null) {
                String currency = getGatewayValue(currencyKey, rentalKey);
                publicApiKey = getGatewayValue(publicApiKeyKey, rentalKey);
                PlanDurationWidget rb = new PlanDurationWidget(this,instance);
                rb.bindTvodPrice(mediaInfo.tvOdRentalPrice, currency, coupon);
                rb.applyTheme(instance);
                durationsContainer.addView(rb);
                planList.addWidget(rb);
            }

            if (mediaInfo.tvOdPurchasePrice != null) {
                String currency = getGatewayValue(currencyKey, purchaseKey);
                publicApiKey = getGatewayValue(publicApiKeyKey, purchaseKey);
                PlanDurationWidget rb = new PlanDurationWidget(this,instance);
                rb.bindTvodPrice(mediaInfo.tvOdPurchasePrice, currency, coupon);
                rb.applyTheme(instance);
                durationsContainer.addView(rb);
                planList.addWidget(rb);
            }
            // Reselects the last chosen video price; before any choice selectedTvodPrice is null.
            this.planList.selectPlan(selectedTvodPrice);
        }
    }

    /**
     * Fills the screen for the group or the video. A group the user is not subscribed to leads to
     * a subscriptions request that checks eligibility before payment options appear. A subscribed
     * group, or isUserConfig, leads to a request that locates the existing subscription. A video
     * shows its HTML description and then either its existing subscription or the payment options,
     * without a network round trip. With neither a group nor a video, the activity finishes.
     */
    private void populateSubscriptionView() {
        if (userGroupInfo != null) {
            // Only a call made while provider is unset reads it from the gateway and applies the
            // country defaults. When onResponse has already set provider from a fetched group,
            // this step is skipped.
            if (provider == null) {
                provider = getGatewayValue(providerKey, null);
                applyCountryDefaults();
            }
            planNameText.setText(userGroupInfo.name);
            creditCardForm.clearFields();
            bankSlipForm.resetStateField();
            if (!userGroupInfo.subscribed && !isUserConfig) { //caso nao seja usuario inscrito, nao exibe invoices
                setLoading(true);

                // The saved card is hidden when the user has no stored last digits, whether null
                // or empty, and its layout is hidden with it.
                if (user != null) {
                    creditCardForm.setCardLastDigits(user.userInfo.payment_card_last_4_digits);
                    if (user.userInfo.payment_card_last_4_digits != null) {
                        if (user.userInfo.payment_card_last_4_digits.equals("")) {
                            creditCardForm.setSavedCardHidden(true);
                        }
                    } else {
                        creditCardForm.setSavedCardHidden(true);
                    }
                    if(creditCardForm.isSavedCardHidden()) {
                        creditCardForm.findViewById(R.id.default_card_data_layout).setVisibility(View.GONE);
                    }
                } else {
                    creditCardForm.setCardLastDigits("");
                }
                // Without a user there are no subscriptions to check, so the payment options are
                // shown directly.
                if (user == null) {
                    configurePaymentOptions();
                    return;
                }
                pendingCall = HttpRequester.requestUserSubscriptions(this, user.userInfo.id, 1, false);
                // With this flag set, onResponse checks whether another subscription blocks this
                // one, paging through results before it calls configurePaymentOptions.
                loadingSubscriptionPages = true;
            } else {
                setLoading(true);
                //exibeinvoices caso inscrito
                subscriptionActionButton.setVisibility(View.GONE);
                // The flag stays false here, so onResponse scans the pages for the subscription
                // whose user_group_id matches this group and then loads that subscription.
                pendingCall = HttpRequester.requestUserSubscriptions(this, user.userInfo.id, 1, false);
            }
        } else {
            if (mediaInfo != null) {
                planNameText.setText(mediaInfo.name);
                // The description WebView is shown only for a non-empty tvod_html_description.
                if (mediaInfo.tvod_html_description != null && !mediaInfo.tvod_html_description.isEmpty()) {
                    WebViewFragment.configureWebView(this,planDescriptionWebView,null,null);
                    WebViewFragment.loadDescriptionHtml(instance, planDescriptionWebView, mediaInfo.tvod_html_description);
                    planDescriptionWebView.setVisibility(View.VISIBLE);
                } else {
                    planDescriptionWebView.setVisibility(View.GONE);
                }
                creditCardForm.clearFields();
                bankSlipForm.resetStateField();
                creditCardForm.setCardLastDigits(user != null ? user.userInfo.payment_card_last_4_digits : "");
                creditCardForm.setChangeCardButtonHidden(true);
                // An existing video subscription is displayed instead of the payment form.
                // Otherwise the card form starts visible and the slip form hidden, until
                // onMethodSelected adjusts them.
                if (mediaInfo.tvod_subscription != null) {
                    creditCardForm.setSavedCardHidden(true);
                    applySubscriptionInfo(mediaInfo.tvod_subscription);
                } else {
                    creditCardForm.setVisibility(View.VISIBLE);
                    if (user != null && user.userInfo.payment_card_last_4_digits != null) {
                        if (user.userInfo.payment_card_last_4_digits.equals("")) {
                            creditCardForm.setSavedCardHidden(true);
                        }
                    } else {
                        creditCardForm.setSavedCardHidden(true);
                    }
                    bankSlipForm.setVisibility(View.GONE);
                    configurePaymentOptions();
                }
                if(creditCardForm.isSavedCardHidden()) {
                    creditCardForm.findViewById(R.id.default_card_data_layout).setVisibility(View.GONE);
                }
                // The video path needs no network round trip, so loading ends here.
                setLoading(false);
            } else {
                // Neither a group nor a video was supplied or fetched, so there is nothing to
                // show.
                finish();
            }
        }
    }

    /**
     * Asks for confirmation before cancelling. Users whose userInfo has the facebook or google
     * flag get a plain confirm dialog; others must type their password, which is sent with the
     * cancel request. When the instance defines a cancellation quiz, openQuiz runs instead of the
     * direct cancel request.
     */
    @SuppressLint("InflateParams")
    private void showCancelSubscriptionDialog() {
        setLoading(false);
        if (user.userInfo.facebook || user.userInfo.google) {
            DialogHelper.showOkCancelDialog(this, instance, getString(R.string.cancelation_confirmation), getString(R.string.delete_susbscription_warning), new Runnable() {
                @Override
                public void run() {
                    if(EitvApplication.instanceInfo.cancellation_quiz != null) {
                        openQuiz(instance , user, EitvApplication.instanceInfo.cancellation_quiz.id, null, null, true);
                    } else {
                        pendingCall = HttpRequester.cancelSubscription(SubscribeActivity.this, user.userInfo.id, currentSubscription.id,null);
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    setLoading(false);
                }
            }, false, true);
        } else {

            cancelDialog = DialogHelper.createTextInputDialog(this, instance, getString(R.string.cancelation_confirmation), getString(R.string.delete_susbscription_warning), getString(R.string.password_hint), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, new TextInputListener() {
                @Override
                public void onConfirm(String text) {
                    if(EitvApplication.instanceInfo.cancellation_quiz != null) {
                        openQuiz(instance , user, EitvApplication.instanceInfo.cancellation_quiz.id, null, text, true);
                    } else {
                        // This cancel request has its own callback so that a 400 reply can mark
                        // the password field. A DeleteSusbscriptionResponse with status 200 and no
                        // parsed default error shows a toast and finishes with result 1100.
                        pendingCall = HttpRequester.cancelSubscription(new Callback() {
                            @Override
                            public void onFailure(Call call, Throwable e) {
                                showErrorDialog(instance, getString(R.string.error_try_again_later));
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                DefaultStatusResponse defaultResponse = HttpRequester.parseDefaultError(response);
                                if (response.body() instanceof DeleteSusbscriptionResponse) {
                                    if ((defaultResponse == null) && (response.code() == 200)) {
                                        Toast.makeText(SubscribeActivity.this, R.string.subscription_canceled, Toast.LENGTH_SHORT).show();
                                        finishWithResult(1100);
                                    }
                                } else if (response.message() != null) {
                                    // A 400 status is shown as an input error on the dialog; other
                                    // failures show the generic retry message.
                                    if (response.code() == 400) {
                                        cancelDialog.showInputError();
                                    } else {
                                        showErrorDialog(instance, getString(R.string.error_try_again_later));
                                    }
                                }
                            }
                        }, user.userInfo.id, currentSubscription.id, text);
                    }
                }
            });

            cancelDialog.show();
        }
    }

    /**
     * Replaces the card of the current group subscription with the new token. With no group or no
     * current subscription, nothing is sent. The reply comes to onResponse.
     */
    private void changeCreditCard(String token) {
        if (userGroupInfo != null && currentSubscription != null) {
            pendingCall = HttpRequester.changeCreditCard(this, user.userInfo.id, currentSubscription.id, token);
        }
    }

    /**
     * Completes a PagSeguro boleto request after the sender hash is known. Card holder and card
     * fields are filled with empty strings and card_token is "default". Duration and coupon are
     * added here because submitBoletoPayment stored only the method and the payer.
     */
    private void submitBoletoData(SubscriptionUserData data) {
        CardHolder cardHolder = new CardHolder();
        cardHolder.name = "";
        cardHolder.date_of_birth = "";
        cardHolder.cpf_cnpj = "";
        cardHolder.phone_area_code = "";
        cardHolder.phone_number = "";
        data.card_holder = cardHolder;
        // The hash is left unset when it is empty.
        if (senderHash != null && !senderHash.isEmpty()) {
            data.sender_hash = senderHash;
        }
        data.card_brand = "";
        data.card_last_4_digits = "";
        data.card_token = "default";
        data.reload = "false";
        data.duration = getSelectedItemName();
        if (coupon != null) {
            data.coupon = coupon.code;
        }
        submitSubscription(data);
    }

    /**
     * Applies the instance theme to each widget and styled view; onCreate calls it once after the
     * views are bound.
     */
    private void bindInstanceStyles(Instance instance) {
        paymentMethodWidget.applyTheme(instance);
        creditCardForm.applyInstance(instance);
        bankSlipForm.applyInstance(instance);
        couponWidget.applyInstance(instance);
        invoicesWidget.applyTheme(instance);
        ViewStyler.styleToolbar(toolbar8,instance);
        ViewStyler.styleBackButton(backButton,instance);
        ViewStyler.styleLayout(mainLayout,instance);
        ViewStyler.styleText(planNameText,instance);
        ViewStyler.styleText(paymentMethodPixText,instance);
        ViewStyler.styleText(durationLabel,instance);
        ViewStyler.styleCompoundButton(agreementCheckbox,instance);
        ViewStyler.styleButton(subscribeButton,instance);
        ViewStyler.styleButton(subscriptionActionButton,instance);
        ViewStyler.styleProgressBar(progressBar,instance);
        ViewStyler.styleButton(finishPaymentPixButton,instance);
    }

    /**
     * Loads the server's payment page in the PagSeguro WebView and, when the page finishes,
     * injects a script that works with PagSeguro's JavaScript library through pagseguroFields. The
     * script sets the session id and asks for the sender hash. For cards it also resolves the
     * brand from the first six digits and then creates a card token. Each result or error is
     * written back through the interface, and update picks it up.
     */
    private void loadPagseguroWebView(PagseguroFields pagseguroFields) {

        WebView pagseguroWebView = (WebView) findViewById(R.id.pagseguroWebView);
        WebSettings webSettings = pagseguroWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);

        // Exposes pagseguroFields to page scripts under the name AccessPagseguroAPI; the injected
        // script calls its getters and setters by that name.
        pagseguroWebView.addJavascriptInterface(pagseguroFields, "AccessPagseguroAPI");

        // A group loads user_groups/<id>/subscription and a video loads <collection>/<id>/payment
        // under SERVER_ADDR_HTTPS. If both were set, the second load replaces the first.
        if (userGroupInfo != null) {
            pagseguroWebView.loadUrl(HttpRequester.SERVER_ADDR_HTTPS + "user_groups/" + userGroupInfo.id+ "/subscription");
        }

        if(mediaInfo != null){
            pagseguroWebView.loadUrl(HttpRequester.SERVER_ADDR_HTTPS + mediaInfo.collection + "/"  + mediaInfo.id + "/payment");
        }

        pagseguroWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                // The token is requested only after getBrand succeeds and the brand read back
                // through the interface is non-empty, because createCardToken is given that brand.
                pagseguroWebView.loadUrl("javascript:(function() { "
                        + "console.log(AccessPagseguroAPI.getSession_id());"
                        + "var isCard = AccessPagseguroAPI.isCard();"
                        + "var session_id = AccessPagseguroAPI.getSession_id();"
                        + "PagSeguroDirectPayment.setSessionId(session_id);"
                        + "PagSeguroDirectPayment.onSenderHashReady(function(response){"
                        + "if(response.status == 'error') {"
                        + "AccessPagseguroAPI.setPagseguro_error(true);" + "console.log(response.message);" + "return false;}"
                        + "var hash = response.senderHash;"
                        + "console.log('sender hash: ' + hash);"
                        + "AccessPagseguroAPI.setSender_hash(hash);});"
                        + "if(isCard) " + "{"
                        + "PagSeguroDirectPayment.getBrand({" + "cardBin: AccessPagseguroAPI.getFirst_6_digits()," + "success: function(response) {"
                        + "var card_brand = response.brand.name;"
                        + "AccessPagseguroAPI.setCard_brand(card_brand);"
                        + "var card_brand_getter = '';"
                        + "console.log('size card_brand_getter: ' + card_brand_getter.length);"
                        + "card_brand_getter = AccessPagseguroAPI.getCard_brand();" + "console.log('size card_brand_getter: ' + card_brand_getter.length);"
                        + "if(card_brand_getter.length != 0) {PagSeguroDirectPayment.createCardToken({" + "cardNumber: AccessPagseguroAPI.getCard_number()," + "brand: AccessPagseguroAPI.getCard_brand()," + "cvv: AccessPagseguroAPI.getCvv()," + "expirationMonth: AccessPagseguroAPI.getExpirationMonth()," + "expirationYear: AccessPagseguroAPI.getExpirationYear()," + "success: function(response) {"
                        + "var card_token = response.card.token;"
                        + "AccessPagseguroAPI.setCard_token(card_token);},"
                        + "error: function(response) {" + "AccessPagseguroAPI.setPagseguro_error(true);},"
                        + "complete: function(response) {}});}},"
                        + "error: function(response) {" + "AccessPagseguroAPI.setPagseguro_error(true);},"
                        + "complete: function(response) {}});}})()");
            }
        });
    }

    /**
     * Sets the payer country to "Brasil" and disables editing. "iugu" affects only the bank slip
     * form, while "pagseguro" and "vindi" affect both forms. provider must be non-null here.
     */
    private void applyCountryDefaults() {

        if (provider.equals("iugu")) {
            bankSlipForm.getPayer_country().setText("Brasil");
            bankSlipForm.getPayer_country().setEnabled(false);
        }

        if (provider.equals("pagseguro") || provider.equals("vindi")) {
            creditCardForm.getPayer_country().setText("Brasil");
            creditCardForm.getPayer_country().setEnabled(false);

            bankSlipForm.getPayer_country().setText("Brasil");
            bankSlipForm.getPayer_country().setEnabled(false);
        }
    }

    /**
     * Configures the action button from the subscription status, and only for recurrent groups.
     * Pending, paid and trial offer cancellation through showCancelSubscriptionDialog, canceled
     * offers reactivation, and any other status leaves the button as it was.
     */
    private void updateCancelButton(SubscriptionInfo item) {

        if (userGroupInfo == null) {
            subscriptionActionButton.setVisibility(View.GONE);
            return;
        }

        if (userGroupInfo != null && !userGroupInfo.recurrent) {
            subscriptionActionButton.setVisibility(View.GONE);
            return;
        }

        switch (item.status) {
            case "pending":
                subscriptionActionButton.setVisibility(View.VISIBLE);
                subscriptionActionButton.setText(getString(R.string.cancel_signature));
                subscriptionActionButton.setBackgroundColor(getResources().getColor(R.color.status_expired_color));
                subscriptionActionButton.setTextColor(getResources().getColor(R.color.white));

                subscriptionActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelSubscriptionDialog();
                    }
                });
                break;
            case "paid":
                subscriptionActionButton.setVisibility(View.VISIBLE);
                subscriptionActionButton.setText(getString(R.string.cancel_signature));
                subscriptionActionButton.setBackgroundColor(getResources().getColor(R.color.status_expired_color));
                subscriptionActionButton.setTextColor(getResources().getColor(R.color.white));

                subscriptionActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelSubscriptionDialog();
                    }
                });
                break;
            case "canceled":
                subscriptionActionButton.setVisibility(View.VISIBLE);
                subscriptionActionButton.setText(getString(R.string.subscription_reactivate));

                // The reactivate button uses the instance colors when custom colors exist;
                // otherwise it takes the default confirm button look.
                if(instance != null && ViewStyler.hasCustomColors()) {
                    ViewStyler.styleButton(subscriptionActionButton,instance);
                } else {
                    subscriptionActionButton.setBackground(getResources().getDrawable(R.drawable.general_confirm_button_background));
                    subscriptionActionButton.setTextColor(getResources().getColor(R.color.general_confirm_button_text_color));
                }
                subscriptionActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reactivateSubscription();
                    }
                });
                break;
            case "trial":
                subscriptionActionButton.setVisibility(View.VISIBLE);
                subscriptionActionButton.setText(getString(R.string.cancel_signature));
                subscriptionActionButton.setBackgroundColor(getResources().getColor(R.color.status_expired_color));
                subscriptionActionButton.setTextColor(getResources().getColor(R.color.white));

                subscriptionActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelSubscriptionDialog();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Downloads the first invoice of the relevant subscription as a PDF; a request made while a
     * download is in progress only shows an info dialog. A video subscription takes precedence.
     * Otherwise currentSubscription is used, and the file is named after the media id when
     * mediaInfo is set and after the subscription id when it is not. The invoice list must be
     * non-empty, since get(0) is read directly.
     */
    private void downloadInvoice(String paymentProvider){
        if(downloadInProgress){
            DialogHelper.showInfoDialog(this, instance, "", getString(R.string.downloading_slip));
        }
        else {

            if (mediaInfo != null && mediaInfo.tvod_subscription != null) {
                String url = mediaInfo.tvod_subscription.invoices.get(0).url;
                if (paymentProvider.equals("pagseguro")) {
                    // For "pagseguro", the last "print.jhtml" (11 characters) in the URL becomes
                    // "print_pdf.jhtml", so .../print.jhtml?c=1 turns into
                    // .../print_pdf.jhtml?c=1. The URL must contain that text, since lastIndexOf
                    // would return -1 and substring would then throw.
                    int pos =  url.lastIndexOf("print.jhtml");
                    String finalStr = url.substring(0, pos) + "print_pdf.jhtml" + url.substring(pos + 11);
                    downloadPdf(getString(R.string.downloading_slip), "invoice_", mediaInfo.id, finalStr);
                } else {
                    downloadPdf(getString(R.string.downloading_slip), "invoice_", mediaInfo.id, url);
                }
                return;
            }

            if (currentSubscription != null && mediaInfo != null) {
                String url = currentSubscription.invoices.get(0).url;
                if (paymentProvider.equals("pagseguro")) {
                    int pos =  url.lastIndexOf("print.jhtml");
                    String finalStr = url.substring(0, pos) + "print_pdf.jhtml" + url.substring(pos + 11);
                    downloadPdf(getString(R.string.downloading_slip), "invoice_", mediaInfo.id, finalStr);
                } else {
                    downloadPdf(getString(R.string.downloading_slip), "invoice_", mediaInfo.id, url);
                }
            }

            if (currentSubscription != null && mediaInfo == null) {
                String url = currentSubscription.invoices.get(0).url;
                if (paymentProvider.equals("pagseguro")) {
                    int pos = url.lastIndexOf("print.jhtml");
                    String finalStr = url.substring(0, pos) + "print_pdf.jhtml" + url.substring(pos + 11);
                    downloadPdf(getString(R.string.downloading_slip), "invoice_", currentSubscription.id, finalStr);
                } else {
                    downloadPdf(getString(R.string.downloading_slip), "invoice_", currentSubscription.id, url);
                }
            }
        }
    }

    /**
     * Value sent as the duration field: the plan name for a group plan, the tvod_type for a video
     * price, and an empty string when nothing is selected.
     */
    private String getSelectedItemName() {
        Object obj = this.planList.getSelectedPlanObject();
        if ( obj != null ) {
            if ( obj instanceof  UserGroupInfo.PlanItem ) {
                return  ((UserGroupInfo.PlanItem) obj).getName();
            } if ( obj instanceof  TVODPrice ) {
                return  ((TVODPrice) obj).tvod_type;
            }
        }
        return  "";
    }

    /**
     * Builds the PIX payment URL for this user and subscription and opens it with openWebView.
     */
    private void openPixUrl( SubscriptionInfo subscriptionInfo,View view){
        String mUrl = HttpRequester.getDefaultWebViewSubscribePixUrl(user,subscriptionInfo);
        openWebView(mUrl,6000);
    }

    /**
     * Turns a gateway card token, or "default" for the saved card, into the final request; during
     * a card change it goes to changeCreditCard instead. Other providers submit the data built
     * here. PagSeguro instead builds the request from the card form, adds the sender hash and
     * brand collected by update, and clears the three stored values before it submits.
     */
    private void processCardToken(String token) {
        String provider = this.provider;
        if (changingCard) {
            changingCard = false;
            changeCreditCard(token);
            return;
        }

        SubscriptionUserData data = new SubscriptionUserData();
        data.payment_method = "card";
        data.card_token = token;
        data.installments = this.planList.getSelectedInstallments();
        data.reload = "false";
        data.duration = getSelectedItemName();

        if (coupon != null) {
            data.coupon = coupon.code;
        }

        if (!provider.equals("pagseguro")) {
            submitSubscription(data);
        }

        if (provider.equals("pagseguro")) {
            SubscriptionUserData subscriptionData = (SubscriptionUserData) creditCardForm.buildPaymentData("pagseguro"); // criar subscription data tbm
            subscriptionData.sender_hash = senderHash;
            subscriptionData.card_brand = cardBrand;
            subscriptionData.card_token = token;
            subscriptionData.payment_method = "card";
            subscriptionData.installments = this.planList.getSelectedInstallments();
            subscriptionData.reload = "false";
            subscriptionData.duration = getSelectedItemName();

            if (coupon != null) {
                subscriptionData.coupon = coupon.code;
            }
            this.senderHash = "";
            cardBrand = "";
            cardToken = "";

            submitSubscription(subscriptionData);
        }
    }

    /**
     * Entry point of the subscribe button: it sets loading and sends the selected method down its
     * path, and the card path decides between a new card and the saved one. The coupon messages
     * set afterwards depend only on the group's coupon flags and the selected method, not on the
     * outcome of the path just started.
     */
    private void submitSelectedPayment() {
        setLoading(true);
        switch (paymentMethodWidget.getCurrentSelectedMethod()) {
            case "card":
                submitCreditCardPayment(); // verifica se é card token ou cartão manual
                break;
            case "boleto":
                submitBoletoPayment();
                break;
            case "coupon":
                submitCouponPayment();
                break;
            default:
                break;
        }
        if (userGroupInfo != null) {
            if (userGroupInfo.coupon && userGroupInfo.coupon_required) {
                couponWidget.setCouponRequiredError(getResources().getString(R.string.coupon_field_required));
            }
            if (paymentMethodWidget.getCurrentSelectedMethod().equals("coupon")) {
                if (userGroupInfo.coupon && !userGroupInfo.coupon_required) {
                    couponWidget.setCouponRequiredError(getResources().getString(R.string.coupon_field_invalid));
                }
            }
        }
    }

    /**
     * Validates the bank slip form for the provider. PagSeguro needs a sender hash first, so the
     * partial request is held in pendingBoletoData and a session is requested; update completes it
     * later. Other providers submit at once, with duration and coupon.
     */
    private void submitBoletoPayment() {
        String provider = this.provider;
        if (bankSlipForm.validate(provider)) {
            if (provider.equals("pagseguro")) {
                pendingBoletoData = new SubscriptionUserData();
                pendingBoletoData.payment_method = "boleto";
                pendingBoletoData.payer = bankSlipForm.buildPayer(provider);
                pagseguroFields.setCard(false);
                requestPagseguroSession();
            } else {
                SubscriptionUserData data = new SubscriptionUserData();
                data.payment_method = "boleto";
                data.payer = bankSlipForm.buildPayer(provider);
                data.reload = "false";
                data.duration = getSelectedItemName();
                if (coupon != null) {
                    data.coupon = coupon.code;
                }

                submitSubscription(data);
            }
        } else {
            setLoading(false);
        }
    }

    /**
     * Card-change flow started from the card form's button. It validates the fields and asks the
     * gateway for a token with changingCard set, so processCardToken routes the token to
     * changeCreditCard. Only iugu, stripe and vindi are handled; any other provider shows an error
     * and clears the flag.
     */
    private void submitCardPayment() {
        setLoading(true);
        if (creditCardForm.validateFields()) {
            changingCard = true;

            switch (provider) {
                case "iugu":
                    submitIuguCardPayment();
                    break;
                case "stripe":
                    submitStripeCardPayment();
                    break;
                case "vindi":
                    submitVindiCardPayment();
                    break;

                default:
                    DialogHelper.showErrorDialog(this, instance, getString(R.string.unsuported_subscription_type));
                    changingCard = false;
                    break;

            }
        } else {
            setLoading(false);
        }
    }

    /**
     * New-card mode validates the form and gets a token from the provider; PagSeguro starts a
     * session and finishes in update. Saved-card mode skips this step and submits the token
     * "default".
     */
    private void submitCreditCardPayment() {
        if (creditCardForm.isNewCardMode()) {
            if (creditCardForm.validateFields()) {
                switch (provider) {
                    case "iugu":
                        submitIuguCardPayment();
                        break;
                    case "stripe":
                        submitStripeCardPayment();
                        break;
                    case "vindi":
                        submitVindiCardPayment();
                        break;
                    case "pagseguro":
                        pagseguroFields.setCard(true);
                        requestPagseguroSession();
                        break;
                    default:
                        DialogHelper.showErrorDialog(this, instance, getString(R.string.unsuported_subscription_type));
                        break;
                }
            } else {
                setLoading(false);
            }
        } else {
            processCardToken("default");
        }
    }

    /**
     * A coupon purchase carries no card or payer data: only method, installments, duration and the
     * applied coupon code, if any.
     */
    private void submitCouponPayment() {
        SubscriptionUserData data = new SubscriptionUserData();
        data.payment_method = "coupon";
        data.installments = this.planList.getSelectedInstallments();
        data.reload = "false";
        data.duration = getSelectedItemName();

        if (coupon != null) {
            data.coupon = coupon.code;
        }
        submitSubscription(data);
    }

    /**
     * Requests an iugu card token with publicApiKey as account_id; test is true when
     * HttpRequester.SERVER equals "modolo". A token goes to processCardToken, and error replies
     * are parsed with Gson into a dialog message.
     */
    private void submitIuguCardPayment() {
        setLoading(true);
        IuguCardData cardData = (IuguCardData)creditCardForm.buildPaymentData("iugu");
        IuguTokenRequestData tokenReq = new IuguTokenRequestData();
        tokenReq.account_id = publicApiKey;
        tokenReq.data = cardData;
        tokenReq.test = HttpRequester.SERVER.equals("modolo");
        pendingCall = HttpRequester.requestIuguCardToken(new Callback() {
            @Override
            public void onFailure(Call call, Throwable e) {
                // Cancelled calls, such as those stopped by cancelAllRequests on back, end
                // silently.
                if (call.isCanceled()) {
                    return;
                }
                DialogHelper.showErrorDialog(SubscribeActivity.this, instance, e.getMessage());
                setLoading(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    Object responseObj =  response.body();
                    if(responseObj instanceof  IuguTokenResponse) {
                        IuguTokenResponse tk = (IuguTokenResponse)responseObj;
                        processCardToken(tk.token);
                    }
                } else {
                    try {
                        String errorStr = response.errorBody().string();
                        Gson g = new Gson();
                        int errorCode = response.raw().code();

                        // Statuses other than 422 are first read as a DefaultError. If that parse
                        // throws, the code falls through to the 422 format below.
                        if (errorCode != 422) {
                            try {
                                IuguTokenError.DefaultError error =  g.fromJson(errorStr, IuguTokenError.DefaultError.class);
                                DialogHelper.showErrorDialog(SubscribeActivity.this, instance, error.errors);
                                setLoading(false);
                                return;
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                            }
                        }

                        IuguTokenError.Error422 error = g.fromJson(errorStr, IuguTokenError.Error422.class);
                        // A 422 reply with card number messages shows the first one, prefixed with
                        // the number label, and marks the card number field. Any other 422 content
                        // gives the generic retry message.
                        if (error.errors != null && error.errors.number != null) {
                            if (error.errors.number.size() > 0) {
                                String msg = error.errors.number.get(0);
                                DialogHelper.showErrorDialog(SubscribeActivity.this, instance, getString(R.string.number) + " " + msg);
                                creditCardForm.showCardNumberError();
                                setLoading(false);
                                return;
                            }
                        }
                        DialogHelper.showErrorDialog(SubscribeActivity.this, instance, getString(R.string.error_try_again_later));
                        setLoading(false);

                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogHelper.showErrorDialog(SubscribeActivity.this, instance, e.getMessage());
                        setLoading(false);
                    }
                }
            }
        },tokenReq);
    }

    /**
     * Gets a PagSeguro session id from the server, for the selected video price type or for the
     * group. It stores the id in pagseguroFields, copies the card form fields there when the card
     * method is selected, and loads the WebView that produces the hash and token.
     */
    private void requestPagseguroSession() {
        setLoading(true);
        if (mediaInfo != null) {

            // Without a selected price type there is no video session to request.
            if (tvodType == null) {
                DialogHelper.showErrorDialog(this, instance, getString(R.string.error_try_again_later));
                setLoading(false);
                return;
            }

            HttpRequester.NewPagSeguroSessionIdTVOD(new Callback() {
                @Override
                public void onFailure(Call call, Throwable e) {
                    DialogHelper.showErrorDialog(SubscribeActivity.this, instance, getString(R.string.error_try_again_later));
                    setLoading(false);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful() && response.body() instanceof PagSeguroSessionIdResponse) {
                        // Empty-field error flags from a previous attempt are reset before the new
                        // session is used.
                        pagseguroFields.setFieldsEmptyErrorsFalse();
                        String session_id = ((PagSeguroSessionIdResponse) response.body()).pagseguro_session_id;
                         pagseguroFields.setSession_id(session_id);

                        // The card number, CVV and expiry are copied into pagseguroFields so the
                        // injected script can read them.
                        if (paymentMethodWidget.getCurrentSelectedMethod().equals("card")) { // insere os campos comuns no formulario de cartao
                            creditCardForm.fillPagseguroFields(pagseguroFields);
                        }

                        loadPagseguroWebView(pagseguroFields);

                    } else {
                        DialogHelper.showErrorDialog(SubscribeActivity.this, instance, getString(R.string.error_try_again_later));
                        setLoading(false);
                    }
                }
            }, mediaInfo.collection, mediaInfo.id, tvodType);
        } else if (userGroupInfo != null) {
            HttpRequester.NewPagSeguroSessionId(new Callback() {
                @Override
                public void onFailure(Call call, Throwable e) {
                    DialogHelper.showErrorDialog(SubscribeActivity.this, instance, getString(R.string.error_try_again_later));
                    setLoading(false);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful() && response.body() instanceof PagSeguroSessionIdResponse) {
                        pagseguroFields.setFieldsEmptyErrorsFalse();
                        String session_id = ((PagSeguroSessionIdResponse) response.body()).pagseguro_session_id;
                        pagseguroFields.setSession_id(session_id);

                        if (paymentMethodWidget.getCurrentSelectedMethod().equals("card")) { // insere os campos comuns no formulario de cartao
                            creditCardForm.fillPagseguroFields(pagseguroFields);
                        }

                        loadPagseguroWebView(pagseguroFields);

                    } else {
                        DialogHelper.showErrorDialog(SubscribeActivity.this, instance, getString(R.string.error_try_again_later));
                        setLoading(false);
                    }
                }
            }, userGroupInfo.id);
        }

    }

    /**
     * Requests a Stripe card token with publicApiKey as publicKey; the token of a
     * StripeTokenResponse goes to processCardToken.
     */
    private void submitStripeCardPayment() {
        setLoading(true);
        StripeCardData cardData = (StripeCardData)creditCardForm.buildPaymentData("stripe");
        cardData.publicKey = publicApiKey;
        HttpRequester.requestStripeCardToken(new Callback() {
            @Override
            public void onFailure(Call call, Throwable e) {
                // isCanceled is guarded by a try, so an exception there still leads to the error
                // dialog.
                try {
                    if (call.isCanceled()) {
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                DialogHelper.showErrorDialog(SubscribeActivity.this, instance, e.getMessage());
                setLoading(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    Object objResponse = response.body();

                    if(objResponse instanceof StripeTokenResponse){
                        StripeTokenResponse tokenResp = (StripeTokenResponse)objResponse;
                        processCardToken(tokenResp.token);
                    }
                }
            }
        }, cardData);
    }

    /**
     * Requests a Vindi payment profile with publicApiKey; the profile's gateway_token goes to
     * processCardToken. Error replies are turned into one dialog message with one line per error.
     */
    private void submitVindiCardPayment() {
        setLoading(true);
        VindiTokenRequestData data = (VindiTokenRequestData)creditCardForm.buildPaymentData("vindi");
        pendingCall = HttpRequester.requestVindiCardToken(publicApiKey, new Callback() {
            @Override
            public void onFailure(Call call, Throwable e) {
                if (call.isCanceled()) {
                    return;
                }
                DialogHelper.showErrorDialog(SubscribeActivity.this, instance, e.getMessage());
                setLoading(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful() && response.body() instanceof VindiTokenResponse) {
                    Object objResponse = response.body();
                    if( objResponse instanceof  VindiTokenResponse){
                        VindiTokenResponse tk = (VindiTokenResponse)objResponse;
                        processCardToken(tk.payment_profile.gateway_token);
                    }

                } else {
                    try {
                        String errorStr = response.errorBody().string();
                        Gson g = new Gson();
                        VindiTokenError error = g.fromJson(errorStr, VindiTokenError.class);
                        if (error.errors != null && !error.errors.isEmpty()) {
                            // For invalid_parameter entries, each error contributes an optional
                            // field label followed by its message, with newlines between errors. A
                            // card_number error m1 followed by a card_cvv error m2 gives "Número
                            // do cartão m1\nCódigo de segurança m2".
                            int errorCount = error.errors.size();
                            String errorMsg = "";
                            for (int i = 0; i < errorCount; i++) {
                                VindiTokenError.DefaultError error1 = error.errors.get(i);
                                if (error1.id.equals("unauthorized") && error1.parameter.equals("authorization")) {
                                    errorMsg += "";
                                }
                                if (error1.id.equals("invalid_parameter")) {
                                    if (error1.parameter.equals("card_number")) {
                                        errorMsg += "Número do cartão ";
                                    }
                                    if (error1.parameter.equals("card_cvv")) {
                                        errorMsg += "Código de segurança ";
                                    }
                                    if (error1.parameter.equals("card_expiration")) {
                                        errorMsg += "Data de vencimento do cartão ";
                                    }
                                    if (error1.parameter.equals("holder_name")) {
                                        errorMsg += "Código de segurança ";
                                    }
                                }
                                errorMsg += error1.message;
                                if ((i + 1) < errorCount) {
                                    errorMsg += "\n";
                                }
                            }
                            DialogHelper.showErrorDialog(SubscribeActivity.this, instance, errorMsg);
                            setLoading(false);
                        } else {
                            DialogHelper.showErrorDialog(SubscribeActivity.this, instance, getString(R.string.error_try_again_later));
                            setLoading(false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogHelper.showErrorDialog(SubscribeActivity.this, instance, e.getMessage());
                        setLoading(false);
                    }
                }
            }
        }, data);
    }

    /**
     * Result 1100 is set before the request, so the caller receives it however the screen is left.
     * The reply is a ReactivateSubscriptionResponse, handled in onResponse.
     */
    private void reactivateSubscription() {
        setLoading(true);
        setResult(1100);
        pendingCall = HttpRequester.reactivateSubscription(this, user.userInfo.id, currentSubscription.id);
    }

    /**
     * Shows the free-day count only for a subscription in status "trial"; other statuses leave
     * trialText unchanged.
     */
    private void showTrialText(SubscriptionInfo subscription) {
        if (subscription != null) {
            if (subscription.status.equals("trial")) {
                if (subscription.trial_days == 1) {
                    trialText.setText(subscription.trial_days + " " + getResources().getString(R.string.number_free_day));
                } else {
                    trialText.setText(subscription.trial_days + " " + getResources().getString(R.string.number_free_days));
                }
                ViewStyler.styleText(trialText,instance);
                trialText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Joins server error messages with newlines: ["too short", "invalid"] gives "too
     * short\ninvalid", and a null or empty list gives "".
     */
    private String joinErrors(LinkedList<String> errors) {
        String baseStr = "";
        if(errors != null) {
            for (int i = 0; i < errors.size(); i++) {
                baseStr += errors.get(i);

                if ((i + 1) < errors.size()) {
                    baseStr += "\n";
                }
            }
        }
        return baseStr;
    }

    /**
     * Swaps the form for the progress layout and hides the keyboard. Request paths set it true,
     * and their reply handlers set it false.
     */
    public void setLoading(boolean loading) {
        subscribeLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
        if (progressLayout != null) {
            progressLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        hideKeyboard();
    }

    /**
     * Prepares the purchase form: payment methods from the group or from the video, coupon
     * visibility, button text, the options list and the terms link. It ends by calling
     * onMethodSelected with the current method, which sets form visibility and rebuilds the
     * options once more.
     */
    private void configurePaymentOptions() {

        if (userGroupInfo != null) {

            paymentMethodWidget.configureMethods(userGroupInfo.payment_methods);

            // ajusta planos mediante o metodo de pagamento
            planList.setPaymentMethod(paymentMethodWidget.getCurrentSelectedMethod());

            if (userGroupInfo.coupon) {
                couponWidget.setVisibility(View.VISIBLE);
            } else {
                couponWidget.setVisibility(View.GONE);
            }

            couponWidget.setUserGroup(userGroupInfo);
            subscribeButton.setText(getString(R.string.subscribe_plan));
        } else if (mediaInfo != null) {
            // Rental payment methods are preferred; the purchase list is used only when the rental
            // list is null.
            if (mediaInfo.tvod_rental_payment_methods != null) {
                paymentMethodWidget.configureMethods(mediaInfo.tvod_rental_payment_methods);
            } else if(mediaInfo.tvod_purchase_payment_methods != null) {
                paymentMethodWidget.configureMethods(mediaInfo.tvod_purchase_payment_methods);
            }

            // For a video, the rental price's coupon flag is checked first, and the purchase price
            // is consulted only when there is no rental price. A price whose coupon flag is false
            // leaves the widget's visibility unchanged.
            if (mediaInfo.tvOdRentalPrice != null) {
                if (mediaInfo.tvOdRentalPrice.coupon) {
                    couponWidget.setVisibility(View.VISIBLE);
                }
            } else if (mediaInfo.tvOdPurchasePrice != null) {
                if (mediaInfo.tvOdPurchasePrice.coupon) {
                    couponWidget.setVisibility(View.VISIBLE);
                }
            } else {
                couponWidget.setVisibility(View.GONE);
            }

            couponWidget.setMediaInfo(mediaInfo);
            subscribeButton.setText(getString(R.string.pay));
        } else {
            couponWidget.setVisibility(View.GONE);
        }

        buildDurationOptions();
        agreementLayout.setVisibility(View.VISIBLE);
        subscribeButton.setVisibility(View.VISIBLE);
        invoicesWidget.setVisibility(View.GONE);
        subscriptionActionButton.setVisibility(View.GONE);

        AppCompatTextView termsTextView = (AppCompatTextView) findViewById(R.id.terms_textview);
        // Tapping the terms text opens the terms dialog. Its accept and decline actions tick or
        // untick the agreement box that submitSubscription checks.
        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable checkBox = new Runnable() {
                    @Override
                    public void run() {
                        agreementCheckbox.setChecked(true);
                    }
                };

                Runnable unCheckBox = new Runnable() {
                    @Override
                    public void run() {
                        agreementCheckbox.setChecked(false);
                    }
                };
                DialogHelper.showTermsOfServiceWithActions(SubscribeActivity.this, instance ,checkBox, unCheckBox);
            }
        });

        // provider may still be null for a video before a price is chosen; onMethodSelected then
        // falls back to the instance subscription type.
        onMethodSelected(paymentMethodWidget.getCurrentSelectedMethod(), provider);
        setLoading(false);
    }

    /**
     * Reads the currency, provider or public key from the group gateway, or for a video from the
     * gateway of the rental or purchase price named by priceType; a missing value gives "". The
     * currency branch converts its result with AppUtils.currencySymbol. For a group, priceType is
     * ignored.
     */
    public String getGatewayValue(String key, String priceType) {
        String value = "";
        if (key.equals(currencyKey)) {
            if (userGroupInfo != null) {
                if (userGroupInfo.payment_gateway != null) {
                    value = userGroupInfo.payment_gateway.currency;
                }
            } else if (mediaInfo != null) {
                // For a video, priceType "rental" gives the rental currency, or the purchase
                // currency when there is no rental price; "purchase" or any other value gives the
                // purchase currency.
                String purchaseCurrency = "";
                if (priceType.equals(purchaseKey) && mediaInfo.tvOdPurchasePrice != null && mediaInfo.tvOdPurchasePrice.payment_gateway != null) {
                    purchaseCurrency = mediaInfo.tvOdPurchasePrice.payment_gateway.currency;
                }
                if (priceType.equals(rentalKey)) {
                    if (mediaInfo.tvOdRentalPrice != null) {
                        if (mediaInfo.tvOdRentalPrice.payment_gateway != null) {
                            value = mediaInfo.tvOdRentalPrice.payment_gateway.currency;
                        }
                    } else {
                        value = purchaseCurrency;
                    }
                } else {
                    value = purchaseCurrency;
                }
            }
            return AppUtils.currencySymbol(value);
        }

        // For a video, a provider is found only for "purchase" or "rental" with that price
        // present; otherwise control falls through and the method returns "".
        if (key.equals(providerKey)) {
            if (userGroupInfo != null) {
                return userGroupInfo.payment_gateway != null ? userGroupInfo.payment_gateway.provider : value;
            }
            if (mediaInfo != null) {
                if (priceType.equals(purchaseKey) && mediaInfo.tvOdPurchasePrice != null) {
                    return mediaInfo.tvOdPurchasePrice.payment_gateway != null ? mediaInfo.tvOdPurchasePrice.payment_gateway.provider : value;
                }
                if (priceType.equals(rentalKey) && mediaInfo.tvOdRentalPrice != null) {
                    return mediaInfo.tvOdRentalPrice.payment_gateway != null ? mediaInfo.tvOdRentalPrice.payment_gateway.provider : value;
                }
            }
        }

        if (key.equals(publicApiKeyKey)) {
            if (userGroupInfo != null) {
                return userGroupInfo.payment_gateway != null ? userGroupInfo.payment_gateway.public_api_key : value;
            }
            if (mediaInfo != null) {
                if (priceType.equals(purchaseKey) && mediaInfo.tvOdPurchasePrice != null) {
                    return mediaInfo.tvOdPurchasePrice.payment_gateway != null ? mediaInfo.tvOdPurchasePrice.payment_gateway.public_api_key : value;
                }
                // The rental public key is kept in value and returned at the end.
                if (priceType.equals(rentalKey) && mediaInfo.tvOdRentalPrice != null) {
                    if (mediaInfo.tvOdRentalPrice.payment_gateway != null) {
                        value = mediaInfo.tvOdRentalPrice.payment_gateway.public_api_key;
                    }
                }
            }
        }
        return value;
    }

    @Override
    public void restartActivity() {
    }

    /**
     * For request code 5000 with result 5100 or 5200, sends the cancel request. A String in the
     * "userObj" extra is passed as its last argument; otherwise an empty string is passed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 5000) {
            if (resultCode == 5100 || resultCode == 5200) {
                Object obj = data.getSerializableExtra("userObj");
                if(obj instanceof String) {
                    String token = (String)obj;
                    pendingCall = HttpRequester.cancelSubscription(SubscribeActivity.this, user.userInfo.id, currentSubscription.id, token);
                } else{
                    pendingCall = HttpRequester.cancelSubscription(SubscribeActivity.this, user.userInfo.id, currentSubscription.id,"");
                }
            }
        }
    }

    @Override
    public void onMethodSelected(String method, String subscriptionType) {
        if(subscriptionType == null) {
            subscriptionType = provider != null ? provider : EitvApplication.getApplicationInstance().getCurrentInstance().instanceInfo.subscription_type;
        }

        switch (method) {

            case "card":
                if (subscriptionType.equals("pagseguro")) {
                    buyerFormLayout.setVisibility(View.VISIBLE);
                    ownerCardFormLayout.setVisibility(View.VISIBLE);
                    creditCardForm.findViewById(R.id.default_card_data_layout).setVisibility(View.GONE);
                } else {
                    buyerFormLayout.setVisibility(View.GONE);
                    ownerCardFormLayout.setVisibility(View.GONE);
                    creditCardForm.findViewById(R.id.default_card_data_layout).setVisibility(View.VISIBLE);
                }
                creditCardForm.setVisibility(View.VISIBLE);
                if(creditCardForm.isSavedCardHidden()) {
                    creditCardForm.findViewById(R.id.default_card_data_layout).setVisibility(View.GONE);
                }
                bankSlipForm.setVisibility(View.GONE);
                durationLabel.setVisibility(View.VISIBLE);
                durationsContainer.setVisibility(View.VISIBLE);
                break;

            case "boleto":
                creditCardForm.setVisibility(View.GONE);
                bankSlipForm.setVisibility(View.VISIBLE);
                bankSlipForm.showFieldsFor(subscriptionType);
                durationLabel.setVisibility(View.VISIBLE);
                durationsContainer.setVisibility(View.VISIBLE);
                break;
            case "coupon":
                creditCardForm.setVisibility(View.GONE);
                bankSlipForm.setVisibility(View.GONE);
                durationLabel.setVisibility(View.GONE);
                durationsContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // The method is passed on before the rebuild, so buildDurationOptions and the plan list
        // see the new method.
        couponWidget.setPaymentMethod(method);
        planList.setPaymentMethod(method);
        buildDurationOptions();
    }

    @Override
    public void onCouponError() {
        // Drops the coupon, so later requests carry no coupon code; the options are not rebuilt
        // here.
        coupon = null;
    }

    @Override
    public void onPlanSelected(Object plan) {
        if (plan instanceof  UserGroupInfo.PlanItem) {
            selectedPlan = (UserGroupInfo.PlanItem) plan;
        }

        if (plan instanceof TVODPrice) {
            selectedTvodPrice = (TVODPrice)plan;

            PaymentGateway gateway = selectedTvodPrice.payment_gateway;
            if (gateway != null) {
                provider = gateway.provider;
                tvodType = selectedTvodPrice.tvod_type;
                publicApiKey = gateway.public_api_key;
                applyCountryDefaults();

                // update payment methods
                if (
                    (paymentMethodWidget != null) &&
                    (!paymentMethodWidget.matchesSubscriptionType(provider)) && (mediaInfo != null)
                ) {
                    paymentMethodWidget.setSubscriptionType(provider);
                    if (mediaInfo.tvod_rental_payment_methods != null) {
                        paymentMethodWidget.configureMethods(mediaInfo.tvod_rental_payment_methods);
                    } else if(mediaInfo.tvod_purchase_payment_methods != null) {
                        paymentMethodWidget.configureMethods(mediaInfo.tvod_purchase_payment_methods);
                    }
                }
            }
            // The coupon widget is told the chosen price type.
            couponWidget.setTvodType(selectedTvodPrice.tvod_type);
        }
    }

    @Override
    public void onDownloadRequested() {
        // Uses the current provider, so PagSeguro invoice URLs are rewritten to their PDF form.
        downloadInvoice(provider);
    }

    /**
     * Sets the result and closes the screen; used with results 1100 and 2100.
     */
    public void finishWithResult(int result){
        setResult(result);
        finish();
    }

    @Override
    public void showFragment(Fragment fragment) {
    }

    @Override
    public void onTvodCouponApplied(Coupon coupon, GeneralMediaInfo mediaInfo) {
        if (this.coupon != coupon) {
            this.coupon = coupon;
            this.mediaInfo = mediaInfo;
            buildDurationOptions();
        }
    }

    @Override
    public void onUserGroupCouponApplied(Coupon coupon, UserGroupInfo userGroupInfo) {
        // Same as the video case, but the group info from the coupon widget replaces the current
        // one.
        if (this.coupon != coupon) {
            this.coupon = coupon;
            this.userGroupInfo = userGroupInfo;
            buildDurationOptions();
        }
    }

    @Override
    public void onCookiesCleanup() {
        // Logs the user out through logout with "signout".
        logout(user, false, "signout");
    }

    @Override
    public void onChangeCardButtonClick() {
        // The change-card button of the card form starts the card-change flow.
        submitCardPayment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.subscribe_activity);

        user = (User) getIntent().getSerializableExtra("user");
        instance = EitvApplication.getApplicationInstance().getCurrentInstance();

        UserGroupInfo userGroupInfo0 = (UserGroupInfo) getIntent().getSerializableExtra("userGroupInfo");
        this.userGroupInfo = userGroupInfo0;
        this.selectedPlan = (UserGroupInfo.PlanItem)getIntent().getSerializableExtra("selectedPlan");
        this.mediaInfo = (GeneralMediaInfo) getIntent().getSerializableExtra("mediaInfo");

        if (getIntent().hasExtra("showChangeCardButton")) {
            showChangeCardButton = (boolean) getIntent().getSerializableExtra("showChangeCardButton");
        }
        if (getIntent().hasExtra("isUserConfig")) {
            isUserConfig = (boolean) getIntent().getSerializableExtra("isUserConfig");
        }

        // finish() only schedules the close; the rest of onCreate still runs.
        if(EitvApplication.getApplicationInstance().isConfigLoaded()) {
            finish();
        }

        paymentMethodPixText = (AppCompatTextView)findViewById(R.id.payment_method_pix);
        finishPaymentPixButton = (AppCompatButton)findViewById(R.id.finish_payment_btn_pix);
        mainLayout = (LinearLayout) findViewById(R.id.subscribe_main_layout);
        baseErrorText = (AppCompatTextView) findViewById(R.id.base_error);
        planNameText = (AppCompatTextView) findViewById(R.id.subscribe_plan_name);
        planDescriptionWebView = (WebView) findViewById(R.id.subscribe_plan_html_desc);
        subscribeLayout = (LinearLayout) findViewById(R.id.subscribe_layout);
        paymentMethodWidget = (PaymentMethodWidget) findViewById(R.id.paymentMethod);
        creditCardForm = (CreditCardFormWidget) findViewById(R.id.credit_card_form);
        bankSlipForm = (BankSlipFormWidget) findViewById(R.id.bank_slip_form);
        couponWidget = (CouponWidget) findViewById(R.id.coupom_widget);
        durationLabel = (AppCompatTextView) findViewById(R.id.duration_label);
        durationsContainer = (RadioGroup) findViewById(R.id.durations_container);
        agreementLayout = (LinearLayout) findViewById(R.id.agreement_layout);
        agreementCheckbox = (AppCompatCheckBox) findViewById(R.id.agreement_checkbox);
        subscribeButton = (AppCompatButton) findViewById(R.id.subscribe_bt);
        subscriptionActionButton = (AppCompatButton) findViewById(R.id.subscription_action_bt);
        invoicesWidget = (InvoicesWidget) findViewById(R.id.invoice_widget);
        this.progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The buyer and card-holder sections live inside the card form; onMethodSelected shows
        // them only for PagSeguro.
        this.buyerFormLayout = (LinearLayout) creditCardForm.findViewById(R.id.buyer_form_layout);
        this.ownerCardFormLayout = (LinearLayout) creditCardForm.findViewById(R.id.owner_card_form_layout);
        payerCpfCnpj = (CustomInputField) bankSlipForm.findViewById(R.id.payer_cpf_cnpj);
        payerCpf = (CustomInputField) bankSlipForm.findViewById(R.id.payer_cpf);
        payerTelephone = (CustomInputField) bankSlipForm.findViewById(R.id.payer_telephone);
        trialText = (AppCompatTextView) findViewById(R.id.trial_text);

        cardToken = "";
        cardBrand = "";
        senderHash = "";
        // PagseguroFields is given this activity, and update later casts its Observable argument
        // to PagseguroFields.
        pagseguroFields = new PagseguroFields(this);
        toolbar8 = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar8);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setCustomView(R.layout.actionbar);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);

            View v = actionBar.getCustomView();
            actionBarImage = (AppCompatImageView) v.findViewById(R.id.action_bar_image);

            actionBarImage.setOnClickListener(this::returnToMain);
        }
        backButton = (AppCompatImageButton)findViewById(R.id.back_bt);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bindInstanceStyles(instance);
        final String userGroupId = getIntent().getStringExtra("userGroupId");
        final String tvodId = getIntent().getStringExtra("tvodId");

        boolean mustReloadOnBack = getIntent().getBooleanExtra("mustReloadOnBack",false);

        // When the caller asks for a reload on back, result 1100 is set before anything else
        // happens.
        if(mustReloadOnBack) {
            setResult(1100);
        }

        // Setup event listeners
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed previous attempt leaves the base error visible; it is hidden before the
                // retry.
                if (paymentFailed) {
                    paymentFailed = false;
                    baseErrorText.setVisibility(View.GONE);
                }
                submitSelectedPayment();
            }
        });

        if (showChangeCardButton) {
            creditCardForm.setShowChangeCardButton(showChangeCardButton);
        }

        creditCardForm.setWidgetListener(this);
        paymentMethodWidget.setInstance(instance);
        paymentMethodWidget.setPaymentMethodWidgetListener(this);
        couponWidget.setWidgetListener(this);
        invoicesWidget.setWidgetListener(this);
        invoicesWidget.setBankSlipWidgetListener(this);
        bankSlipForm.setWidgetListener(this);

        // planList must exist before the first populate call, since buildDurationOptions clears
        // it.
        this.planList = new PlanSelectionList();
        this.planList.setListener(this);

        setLoading(true);

        // The tvodId branch is reached only when the group branch does not apply, and it reads the
        // user's id, so it needs a user.
        if (userGroupInfo == null && (userGroupId!=null && !userGroupId.isEmpty())) {
            pendingCall = HttpRequester.requestUserGroup(this, userGroupId, 1);
        } else if (tvodId!=null && !tvodId.isEmpty()) {
            pendingCall = HttpRequester.requestTvOdUser(this, user.userInfo.id,tvodId);
        } else {

            // Runs alongside populateSubscriptionView. Its reply only prefills the bank slip
            // fields, and failures are ignored.
            HttpRequester.requestUserPaymentInfo(new Callback() {
                @Override
                public void onFailure(Call call, Throwable e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful() && response.body() instanceof User) {

                            Object obj = response.body();
                            User user = (User)obj;

                            User.PaymentInfo paymentInfo = user.payment_info;

                        if(paymentInfo != null) {
                            SubscribeActivity.this.paymentInfo = paymentInfo;
                            SubscribeActivity.this.bankSlipForm.setFieldsInitialValues(SubscribeActivity.this.paymentInfo);
                        }
                    }
                }
            });

            populateSubscriptionView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( planDescriptionWebView != null) {
            planDescriptionWebView.clearCache(true);
            planDescriptionWebView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
       HttpRequester.cancelAllRequests();
       finishWithResult(1100);
       super.onBackPressed();
    }

    @Override
    public void onErrorsRequested(String errors) {
        DialogHelper.showErrorDialog(this, instance, errors);
    }

    @Override
    public void update(Observable observable, Object arg) {
        PagseguroFields fields = (PagseguroFields) observable;
        if (fields != null) {

            if (fields.isPagseguro_error()) {
                DialogHelper.showErrorDialog(this, instance, getString(R.string.error_try_again_later));
                setLoading(false);
            } else {

                if (fields.getSender_hash() != null && !fields.getSender_hash().isEmpty()) {
                    senderHash = fields.getSender_hash();
                    if (paymentMethodWidget.getCurrentSelectedMethod().equals("boleto")) {
                        submitBoletoData(pendingBoletoData);
                    }
                }

                if (paymentMethodWidget.getCurrentSelectedMethod().equals("card")) {

                    if (fields.getCard_brand() != null && !fields.getCard_brand().isEmpty()) {
                        cardBrand = fields.getCard_brand();
                    }

                    if (fields.getCard_token() != null && !fields.getCard_token().isEmpty()) {
                        cardToken = fields.getCard_token();
                    }

                    if (senderHash != null && cardBrand != null && cardToken != null && !senderHash.isEmpty() && !cardBrand.isEmpty() && !cardToken.isEmpty()) {
                        processCardToken(cardToken);
                    }
                }
            }
        }
    }

    /**
     * Single handler for most requests of this screen, dispatched on the body type. Successful
     * replies either update the view or start a follow-up request, often returning early so
     * loading stays on until the follow-up answers. Failed replies are parsed as payment errors
     * and spread across the form fields; anything that cannot be parsed falls back to a dialog.
     */
    @Override
    public void onResponse(Call call, Response response) {

        if (response.isSuccessful()) {
            baseErrorText.setVisibility(View.GONE);
            // After a successful group subscription the group is fetched again. Its UserGroup
            // reply repopulates the screen, which now takes the subscribed path and shows the new
            // subscription.
            if (response.body() instanceof SubscribeUserGroupResponse && ((SubscribeUserGroupResponse) response.body()).status) {
                pendingCall = HttpRequester.requestUserGroup(this, userGroupInfo.id, 1);
                setResult(1100);
                return;
            } else if (response.body() instanceof TvOdInfoId) {
                TvOdInfoId tvOdInfoId = (TvOdInfoId) response.body();
                planNameText.setText(tvOdInfoId.tvod.name);
                currentSubscription = tvOdInfoId.tvod;
                applySubscriptionInfo(currentSubscription);
                subscriptionActionButton.setVisibility(View.GONE);
                return;
            } else if (response.body() instanceof Subscription) {
                Subscription singleResponse = (Subscription) response.body();
                currentSubscription = singleResponse.info;
                applySubscriptionInfo(currentSubscription);
                return;
            } else if (response.body() instanceof Subscriptions) {

                Subscriptions subscriptions = (Subscriptions) response.body();

                // Eligibility check: when the instance does not allow multiple subscriptions,
                // canSubscribe(false) decides, and pages are walked up to the last one before the
                // payment options appear. For example, page 1 of 3 passes, so page 2 is requested
                // with the flag set again.
                if (loadingSubscriptionPages) {
                    loadingSubscriptionPages = false;

                    if (subscriptions.subscriptions.size() > 0) {

                        if (!EitvApplication.instanceInfo.subscription_multiple) {

                            if (!subscriptions.canSubscribe(false)) {
                                showErrorDialog(instance, getString(R.string.cannot_subscribe_more_than_one));
                                setLoading(false);
                            } else if (subscriptions.pagination.last) {
                                configurePaymentOptions();
                                //show plans
                            } else {
                                int last_page = subscriptions.pagination.current + 1;
                                loadingSubscriptionPages = true;
                                pendingCall = HttpRequester.requestUserSubscriptions(this, user.userInfo.id, last_page, false);
                            }
                        } else {
                            configurePaymentOptions();
                        }

                    } else {
                        configurePaymentOptions();
                    }

                } else {
                    // Search mode: the subscription of this group is looked up page by page, and
                    // on a match its full record is requested and arrives as a Subscription.
                    // Reaching the last page without a match just ends loading.
                    for (SubscriptionInfo item : subscriptions.subscriptions) {
                        if (item.user_group_id.equals(userGroupInfo.id)) {
                            currentSubscription = item;

                            pendingCall = HttpRequester.requestUserSubscription(this, user.userInfo.id, item.id);
                            return;
                        }
                    }
                    //if it gets here, then it wasn't found, must request next page, if any
                    if (subscriptions.pagination.last) {
                        setLoading(false);
                        return;
                    }
                    int last_page = subscriptions.pagination.current + 1;
                    pendingCall = HttpRequester.requestUserSubscriptions(this, user.userInfo.id, last_page, false);
                    return;
                }
            } else if (response.body() instanceof UserGroup) {
                this.userGroupInfo = ((UserGroup) response.body()).userGroupInfo;
                // The provider is taken from the fetched group's gateway before populating, which
                // then skips its own provider lookup.
                this.provider = this.userGroupInfo.payment_gateway.provider;
                populateSubscriptionView();
                return;
            } else if (response.body() instanceof DeleteSusbscriptionResponse) {
                DefaultStatusResponse deleteSubscription = (DeleteSusbscriptionResponse) response.body();
                // A successful cancellation closes the screen with result 1100.
                if (deleteSubscription.isSuccessful()) {
                    finishWithResult(1100);
                } else {
                    DialogHelper.showErrorDialog(SubscribeActivity.this, instance, deleteSubscription.message);
                }
                setLoading(false);
                return;
            } else if (response.body() instanceof ReactivateSubscriptionResponse) {
                DefaultStatusResponse reactivateResponse = (ReactivateSubscriptionResponse) response.body();
                // A successful reactivation refreshes the group, which repopulates the screen with
                // the reactivated subscription.
                if (reactivateResponse.isSuccessful()) {
                     pendingCall = HttpRequester.requestUserGroup(this, userGroupInfo.id, 1);
                } else {
                    DialogHelper.showErrorDialog(SubscribeActivity.this, instance, reactivateResponse.message);
                }
                setLoading(false);
                return;
            } else if (response.body() instanceof PayTVODMediaResponse) {
                PayTVODMediaResponse tvodResponse = (PayTVODMediaResponse) response.body();
                // A successful video payment reloads the media; its GeneralMedia reply decides
                // between finishing and showing the pending subscription.
                if (tvodResponse.success) {
                    pendingCall = HttpRequester.requestMedia(this, mediaInfo.collection, mediaInfo.id, 1, true, false);
                } else {
                    DialogHelper.showErrorDialog(this, instance, getString(R.string.buy_tvod_error));
                }
                return;
            } else if (response.body() instanceof GeneralMedia) {
                GeneralMedia media = (GeneralMedia) response.body();
                if (media.info.tvod_subscription != null) {

                    // A paid video closes with result 2100. Any other status, such as pending, is
                    // shown, and result 2100 is set for when the screen closes.
                    if (media.info.tvod_subscription.status.equals("paid")) {
                        finishWithResult(2100);
                    } else {
                        applySubscriptionInfo(media.info.tvod_subscription);
                        currentSubscription = media.info.tvod_subscription;
                        setResult(2100);
                    }
                } else {
                    DialogHelper.showErrorDialog(this, instance, getString(R.string.buy_tvod_error));
                }
            } else if (response.body() instanceof DefaultStatusResponse) {
                DefaultStatusResponse resp = (DefaultStatusResponse) response.body();
                if (resp.isSuccessful()) {
                    pendingCall = HttpRequester.requestUserGroup(this, userGroupInfo.id, 1);
                    return;
                } else {
                    DialogHelper.showErrorDialog(this, instance, resp.message);
                }
            }
        } else {
            // paymentFailed lets the next subscribe tap clear the base error. Parsed payment
            // errors go to the field they name.
            paymentFailed = true;
            baseErrorText.setVisibility(View.GONE);
            String paymentProvider = this.provider;
            SubscribeUserGroupResponse parsed = HttpRequester.parsePaymentError(response);
            if (parsed != null) {
                Log.d("SubscribeActivity", parsed.toString());
                if (parsed.errors != null) {
                    if (parsed.errors.base != null) {
                        String baseStr = joinErrors(parsed.errors.base);
                        baseErrorText.setText(baseStr);
                        baseErrorText.setVisibility(View.VISIBLE);
                    }

                    // Field errors are routed only for boleto or PagSeguro. PagSeguro with card
                    // writes to the card form's buyer and payer fields; everything else goes to
                    // the bank slip form.
                    if (paymentMethodWidget.getCurrentSelectedMethod().equals("boleto") || paymentProvider.equals("pagseguro")) {

                        String errorForm = "";

                        if (parsed.errors.payer_name != null) {
                            errorForm = joinErrors(parsed.errors.payer_name);

                            if (paymentProvider.equals("pagseguro") && paymentMethodWidget.getCurrentSelectedMethod().equals("card")) {
                                creditCardForm.getBuyer_name().setError(errorForm);
                            } else {
                                bankSlipForm.getPayer_name().setError(errorForm);
                            }
                        }

                        if (parsed.errors.payer_address_street != null) {
                            errorForm = joinErrors(parsed.errors.payer_address_street);

                            if (paymentProvider.equals("pagseguro") && paymentMethodWidget.getCurrentSelectedMethod().equals("card")) {
                                creditCardForm.getPayer_street().setError(errorForm);
                            } else {
                                bankSlipForm.getPayer_street().setError(errorForm);
                            }
                        }

                        if (parsed.errors.payer_address_number != null) {
                            errorForm = joinErrors(parsed.errors.payer_address_number);

                            if (paymentProvider.equals("pagseguro") && paymentMethodWidget.getCurrentSelectedMethod().equals("card")) {
                                creditCardForm.getPayer_street_number().setError(errorForm);
                            } else {
                                bankSlipForm.getPayer_street_number().setError(errorForm);
                            }
                        }

                        if (parsed.errors.payer_address_complement != null) {
                            errorForm = joinErrors(parsed.errors.payer_address_complement);

                            if (paymentProvider.equals("pagseguro") && paymentMethodWidget.getCurrentSelectedMethod().equals("card")) {
                                creditCardForm.getPayer_street_complement().setError(errorForm);
                            } else {
                                bankSlipForm.getPayer_street_complement().setError(errorForm);
                            }
                        }

                        if (parsed.errors.payer_address_district != null) {
                            errorForm = joinErrors(parsed.errors.payer_address_district);

                            if (paymentProvider.equals("pagseguro") && paymentMethodWidget.getCurrentSelectedMethod().equals("card")) {
                                creditCardForm.getPayer_district().setError(errorForm);
                            } else {
                                bankSlipForm.getPayer_district().setError(errorForm);
                            }
                        }

                        if (parsed.errors.payer_address_zip_code != null) {
                            errorForm = joinErrors(parsed.errors.payer_address_zip_code);

                            if (paymentProvider.equals("pagseguro") && paymentMethodWidget.getCurrentSelectedMethod().equals("card")) {
                                creditCardForm.getPayer_cep().setError(errorForm);
                            } else {
                                bankSlipForm.getPayer_cep().setError(errorForm);
                            }
                        }

                        if (parsed.errors.payer_address_city != null) {
                            errorForm = joinErrors(parsed.errors.payer_address_city);

                            if (paymentProvider.equals("pagseguro") && paymentMethodWidget.getCurrentSelectedMethod().equals("card")) {
                                creditCardForm.getPayer_city().setError(errorForm);
                            } else {
                                bankSlipForm.getPayer_city().setError(errorForm);
                            }
                        }

                        if (parsed.errors.payer_address_state != null) {
                            errorForm = joinErrors(parsed.errors.payer_address_state);

                            if (paymentProvider.equals("pagseguro") && paymentMethodWidget.getCurrentSelectedMethod().equals("card")) {
                                creditCardForm.getPayer_state_error().setError(errorForm);
                            } else {
                                bankSlipForm.getPayer_state_error().setError(errorForm);
                            }
                        }

                        // CPF/CNPJ errors go to the card buyer field for PagSeguro card, to the
                        // combined CPF/CNPJ field for iugu and stripe, and to the CPF field
                        // otherwise.
                        if (parsed.errors.payer_cpf_cnpj != null) {
                            errorForm = joinErrors(parsed.errors.payer_cpf_cnpj);

                            if (paymentProvider.equals("pagseguro") && paymentMethodWidget.getCurrentSelectedMethod().equals("card")) {
                                creditCardForm.getBuyer_cpf().setError(errorForm);
                            } else if (paymentProvider.equals("iugu") || paymentProvider.equals("stripe")) {
                                bankSlipForm.getPayer_cpf_cnpj().setError(errorForm);
                            } else {
                                bankSlipForm.getPayer_cpf().setError(errorForm);
                            }
                        }

                        if (paymentProvider.equals("pagseguro")) {
                            String telephoneErrors = "";

                            if (parsed.errors.payer_phone_area_code != null) {
                                telephoneErrors = joinErrors(parsed.errors.payer_phone_area_code);

                                if (paymentMethodWidget.getCurrentSelectedMethod().equals("boleto")) {
                                    bankSlipForm.getPayer_telephone().setError(telephoneErrors);
                                }

                                if (paymentMethodWidget.getCurrentSelectedMethod().equals("card")) {
                                    creditCardForm.getBuyer_telephone().setError(telephoneErrors);
                                }
                            }

                            // Area-code and number errors are joined into one telephone message:
                            // "invalid area" and "too short" give "invalid area\ntoo short".
                            if (parsed.errors.payer_phone_number != null) {
                                if (parsed.errors.payer_phone_area_code != null) {
                                    telephoneErrors += "\n";
                                    telephoneErrors += joinErrors(parsed.errors.payer_phone_number);
                                } else {
                                    telephoneErrors = joinErrors(parsed.errors.payer_phone_number);
                                }

                                if (paymentMethodWidget.getCurrentSelectedMethod().equals("boleto")) {
                                    bankSlipForm.getPayer_telephone().setError(telephoneErrors);
                                }

                                if (paymentMethodWidget.getCurrentSelectedMethod().equals("card")) {
                                    creditCardForm.getBuyer_telephone().setError(telephoneErrors);
                                }
                            }

                            // Card-holder and card-number errors are routed only for PagSeguro
                            // card payments.
                            if (paymentMethodWidget.getCurrentSelectedMethod().equals("card")) {
                                if (parsed.errors.card_holder_name != null) {
                                    errorForm = joinErrors(parsed.errors.card_holder_name);

                                    creditCardForm.getCard_name().setError(errorForm);
                                }

                                if (parsed.errors.card_holder_date_of_birth != null) {
                                    errorForm = joinErrors(parsed.errors.card_holder_date_of_birth);

                                    creditCardForm.getBirth_owner_card().setError(errorForm);
                                }

                                if (parsed.errors.card_holder_cpf_cnpj != null) {
                                    errorForm = joinErrors(parsed.errors.card_holder_cpf_cnpj);

                                    creditCardForm.getCpf_owner_card().setError(errorForm);
                                }

                                if (parsed.errors.card_holder_phone_area_code != null) {
                                    telephoneErrors = joinErrors(parsed.errors.card_holder_phone_area_code);

                                    creditCardForm.getTelephone_owner_card().setError(telephoneErrors);
                                }

                                if (parsed.errors.card_holder_phone_number != null) {
                                    if (parsed.errors.card_holder_phone_area_code != null) {
                                        telephoneErrors += "\n";
                                        telephoneErrors += joinErrors(parsed.errors.card_holder_phone_number);
                                    } else {
                                        telephoneErrors = joinErrors(parsed.errors.card_holder_phone_number);
                                    }

                                    creditCardForm.getTelephone_owner_card().setError(telephoneErrors);
                                }

                                if (parsed.errors.card_number != null) {
                                    String errorStr = joinErrors(parsed.errors.card_number);
                                    creditCardForm.getCard_number().setError(errorStr);
                                }

                            }
                        }

                        // Country errors are routed only outside PagSeguro.
                        if (!paymentProvider.equals("pagseguro")) {
                            if (parsed.errors.payer_address_country != null) {
                                String str = joinErrors(parsed.errors.payer_address_country);
                                bankSlipForm.getPayer_country().setError(str);
                            }
                        }
                    }
                } else {
                    // With no field errors, a parsed default error message is shown. When none can
                    // be parsed, the generic retry dialog appears and the method returns before
                    // setLoading(false).
                    DefaultStatusResponse defaultReponse = HttpRequester.parseDefaultError(response);
                    if (defaultReponse == null) {
                        showErrorDialog(instance, getString(R.string.error_try_again_later));
                        return;
                    } else {
                        DialogHelper.showErrorDialog(SubscribeActivity.this, instance, defaultReponse.message);
                    }
                }
            } else {
                DefaultStatusResponse defaultReponse = HttpRequester.parseDefaultError(response);
                if (defaultReponse == null) {
                    showErrorDialog(instance, getString(R.string.error_try_again_later));
                    return;
                } else {
                    DialogHelper.showErrorDialog(SubscribeActivity.this, instance, defaultReponse.message);
                }
            }
        }
        // Reached by failures and by success replies that start no follow-up request.
        setLoading(false);
    }

    @Override
    public void onFailure(Call call, Throwable e) {
        if (call.isCanceled()) {
            return;
        }
        setLoading(false);
        showErrorDialog(instance, getString(R.string.general_fail_message));
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }
}
