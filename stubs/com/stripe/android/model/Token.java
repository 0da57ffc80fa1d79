// Stand-in for com.stripe.android.model.Token of the Stripe Android SDK (stripe-android 6.x-8.x): a card token.
package com.stripe.android.model;

public class Token {

    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
