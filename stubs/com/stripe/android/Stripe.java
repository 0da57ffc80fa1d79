// Stand-in for com.stripe.android.Stripe of the Stripe Android SDK (stripe-android 6.x-8.x, an AAR that a plain
// Maven build can't use). It never reaches Stripe: card tokens are refused (unpaid) unless a test has set one.
package com.stripe.android;

import android.content.Context;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class Stripe {

    private static volatile String testTokenId;

    public Stripe(Context context, String publishableKey) {
    }

    /**
     * Makes createToken succeed with a token of this id; null (the default) makes it refuse the card again.
     * Only tests call this.
     */
    public static void setTestToken(String tokenId) {
        testTokenId = tokenId;
    }

    public void createToken(Card card, TokenCallback callback) {
        String tokenId = testTokenId;
        if (tokenId == null) {
            callback.onError(new Exception("Your card was declined."));
        } else {
            callback.onSuccess(new Token(tokenId));
        }
    }
}
