// Stand-in for com.facebook.CallbackManager of the Facebook Login SDK (a sign-in service; the served SDK doesn't
// resolve here). It carries the login's answer to the callback a LoginButton registered.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
