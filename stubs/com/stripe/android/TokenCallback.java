// Stand-in for com.stripe.android.TokenCallback of the Stripe Android SDK (stripe-android 6.x-8.x): the answer
// of Stripe.createToken.
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {
    void onError(Exception error);

    void onSuccess(Token token);
}
