/*
 * Contract for receiving an access code once the server has accepted it.
 */
package app.accesscode;

import com.telraren.eitvcloudapi.model.AccessCode;

public interface AccessCodeCallback {
    void onAccessCodeValidated(AccessCode accessCode);
}
