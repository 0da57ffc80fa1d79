/*
 * Retrofit service that confirms an email with a PUT to a host-root path, where the verification
 * id fills the id segment and the form data goes as the body.
 */
package com.telraren.eitvcloudapi.network.requests.puts;

import com.telraren.eitvcloudapi.network.responses.EmailVerificationResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface EmailVerificationRequest {

    @PUT("/email_verifies/{id}.json")
    Call<EmailVerificationResponse> emailVerification(@Path("id") String verification_id, @Body EmailVerificationData emailVerificationData);

}
