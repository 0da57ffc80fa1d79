package com.telraren.eitvcloudapi.network.requests.posts.subscriptions.stripe;

import com.stripe.android.model.Card;

/**
 * The card to tokenize with Stripe, with the publishable key of the instance's account.
 */
public class StripeCardData extends Card {

    public String publicKey;

    public StripeCardData(String number, Integer expMonth, Integer expYear, String cvc) {
        super(number, expMonth, expYear, cvc);
    }
}
