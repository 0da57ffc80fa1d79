// Stand-in for com.stripe.android.model.Card of the Stripe Android SDK (stripe-android 6.x-8.x): the card to
// tokenize.
package com.stripe.android.model;

public class Card {

    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }
}
