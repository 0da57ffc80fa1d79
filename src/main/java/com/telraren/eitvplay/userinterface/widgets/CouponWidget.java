/*
 * Applies or removes a discount coupon for either a user-group subscription or a TVOD media
 * purchase, depending on which of userGroup or mediaInfo the caller set. One button toggles on
 * couponApplied: it sends the typed code to apply it, or sends an empty code to remove the current
 * one. This widget is the Retrofit callback for both kinds of request. A success updates the field
 * and button from the returned coupon and passes it to the CouponListener. An error shows the
 * first coupon error from the JSON body, returns to the add state and calls onCouponError.
 */
package com.telraren.eitvplay.userinterface.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.UserGroupInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.responses.Coupon;
import com.telraren.eitvcloudapi.network.responses.PayTVODMediaResponse;
import com.telraren.eitvcloudapi.network.responses.SubscribeUserGroupResponse;
import com.telraren.netondaplay.R;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponWidget extends LinearLayout implements Callback {
    public interface CouponListener{
        void onUserGroupCouponApplied(Coupon coupon, UserGroupInfo userGroup);
        void onTvodCouponApplied(Coupon coupon, GeneralMediaInfo mediaInfo);
        void onCouponError();
    }

    private LinearLayout mainLayout;
    private AppCompatTextView  couponInfoText;
    private CustomInputField couponCode;
    private AppCompatTextView  addCouponButton;
    private ProgressBar progressBar;
    private RelativeLayout couponLayout;

    private String paymentMethod;
    private String tvodType;

    private UserGroupInfo userGroup;
    private GeneralMediaInfo mediaInfo;
    private CouponListener   listener;

    /**
     * True while a coupon is shown; it decides whether the button applies or removes.
     */
    private boolean couponApplied;

    public CouponWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.user_group_coupom_layout, this);

        mainLayout = findViewById(R.id.coupom_main_layout);
        couponInfoText = findViewById(R.id.coupon_info_text);
        couponLayout = findViewById(R.id.coupom_layout);
        couponCode = findViewById(R.id.coupom_code);
        addCouponButton = findViewById(R.id.add_coupom);
        progressBar = findViewById(R.id.coupon_progress);

        progressBar.setVisibility(GONE);
        couponInfoText.setVisibility(GONE);

        addCouponButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(couponApplied) {
                    sendCouponRemoval();
                }else{
                    sendCouponRequest();
                }
            }
        });
    }

    private void sendCouponRequest(){
        String couponText = couponCode.getText();

        // An empty code sends nothing. Otherwise the field and button stay disabled until
        // onResponse or onFailure enables them again, and the user group takes precedence over the
        // media when both are set.
        if (!couponText.isEmpty()){
            couponCode.setEnabled(false);
            addCouponButton.setEnabled(false);
            progressBar.setVisibility(VISIBLE);
            if(userGroup != null)
                HttpRequester.userGroupAddCoupon(this, userGroup.id, couponText, paymentMethod);
            else if(mediaInfo != null)
                HttpRequester.tvodAddCoupon(this, mediaInfo.collection, mediaInfo.id, couponText, paymentMethod, tvodType);
        }
    }

    /**
     * A null coupon puts the widget back in the add state. A coupon shows its description in the
     * locked field and turns the button into a remove action.
     */
    private void showCoupon(Coupon coupon){
        if (coupon == null){
            couponCode.setText("");
            addCouponButton.setText(getContext().getString(R.string.add));
            couponCode.setEnabled(true);
            addCouponButton.setEnabled(true);
            couponApplied = false;
        }else {
            couponCode.setText(coupon.description);
            addCouponButton.setText(getContext().getString(R.string.remove));
            couponCode.setEnabled(false);
            addCouponButton.setEnabled(true);
            couponApplied = true;
        }
    }

    // Sending an empty coupon code removes the applied coupon
    private void sendCouponRemoval(){
        progressBar.setVisibility(VISIBLE);

        if(userGroup != null)
            HttpRequester.userGroupAddCoupon(this, userGroup.id, "", paymentMethod);
        if(mediaInfo != null)
            HttpRequester.tvodAddCoupon(this, mediaInfo.collection, mediaInfo.id, "", paymentMethod, tvodType);
    }

    public void applyInstance(Instance instance){
        ViewStyler.styleLayout(mainLayout, instance);
        ViewStyler.styleText(couponInfoText, instance);
        ViewStyler.styleButton(addCouponButton, instance);

        ViewStyler.styleInputField(couponCode, instance);
        ViewStyler.styleProgressBar(progressBar, instance);
    }

    public void showCouponInfo(){
        couponInfoText.setVisibility(VISIBLE);
        couponLayout.setVisibility(GONE);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Only the inputs are re-enabled; couponApplied and the button text stay as they were
        // before the request.
        couponCode.setEnabled(true);
        addCouponButton.setEnabled(true);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()){
            // The body type tells which kind of request this reply answers.
            if (response.body() instanceof SubscribeUserGroupResponse){
                SubscribeUserGroupResponse subscribeResponse = (SubscribeUserGroupResponse)response.body();
                showCoupon(subscribeResponse.coupon);
                if(listener != null)
                    listener.onUserGroupCouponApplied(subscribeResponse.coupon, subscribeResponse.user_group);
            }
            if (response.body() instanceof PayTVODMediaResponse){
                PayTVODMediaResponse tvodResponse = (PayTVODMediaResponse)response.body();
                showCoupon(tvodResponse.coupon);
                if(listener != null)
                    listener.onTvodCouponApplied(tvodResponse.coupon, tvodResponse.mediaInfo);
            }
        }else{
            try {
                // The error body is parsed as the matching response class, to read its
                // coupon_errors. Any parse or read failure is caught and logged, and the reset
                // below still runs.
                String errorString = response.errorBody().string();
                if (userGroup != null){
                    SubscribeUserGroupResponse.Errors errors = new Gson().fromJson(errorString, SubscribeUserGroupResponse.class).errors;
                    if (errors != null){
                        List<String> couponErrors = errors.coupon_errors;
                        if (couponErrors != null){
                            // Only the first coupon error is shown.
                            couponCode.setError(couponErrors.get(0));
                        }
                    }
                }
                if(mediaInfo != null){
                    PayTVODMediaResponse.Errors errors = new Gson().fromJson(errorString, PayTVODMediaResponse.class).errors;
                    if (errors != null){
                        List<String> couponErrors = errors.coupon_errors;
                        if (couponErrors != null){
                            couponCode.setError(couponErrors.get(0));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After any error response, the coupon counts as removed and the widget returns to the
            // add state.
            couponCode.setText("");
            addCouponButton.setText(getContext().getString(R.string.add));
            couponApplied = false;
            couponCode.setEnabled(true);
            addCouponButton.setEnabled(true);
            if(listener != null){
                listener.onCouponError();
            }
        }
        progressBar.setVisibility(GONE);
    }

    /**
     * Sets the message only when no code has been typed.
     */
    public void setCouponRequiredError(String message){
        if (couponCode.getText().isEmpty())
            couponCode.setError(message);
    }

    public void setMediaInfo(GeneralMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void setPaymentMethod(String paymentMethod) {
        // While the widget is not visible, the method is not stored and no removal is sent. While
        // visible, a change of method clears any applied coupon.
        if(getVisibility() == VISIBLE){
            this.paymentMethod = paymentMethod;
            couponCode.setError(null);
            sendCouponRemoval();
        }
    }

    public void setTvodType(String tvodType) {
        this.tvodType = tvodType;
    }

    public void setUserGroup(UserGroupInfo userGroup) {
        this.userGroup = userGroup;
    }

    public void setWidgetListener(CouponListener listener){
        this.listener = listener;
    }
}
