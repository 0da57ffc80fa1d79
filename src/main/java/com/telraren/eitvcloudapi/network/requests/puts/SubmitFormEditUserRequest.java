/*
 * Retrofit service with four ways to update one user, all through a PUT to the same host-root
 * path. submitEditUser sends the FormUser object as one converter-encoded body. The three
 * multipart variants send each field as a named form part, extra custom fields through a part map,
 * and an image as a file part. They differ only in their identity parts: none, cpf with brazilian,
 * or international_id with brazilian.
 */
package com.telraren.eitvcloudapi.network.requests.puts;

import com.telraren.eitvcloudapi.network.requests.posts.login.FormUser;
import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import java.util.Map;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface SubmitFormEditUserRequest {

    /**
     * JSON variant: it carries no image, because the whole user travels as a single converted
     * body.
     */
    @PUT("/management/users/{user_id}.json")
    Call<DefaultStatusResponse> submitEditUser(@Path("user_id") String user_id, @Body FormUser formUser);

    @PUT("/management/users/{user_id}.json")
    @Multipart
    Call<DefaultStatusResponse> submitEditUserWithImage(@Path("user_id") String user_id, @Part("user[name]") RequestBody userName,
                                                        @Part("user[email]") RequestBody userEmail, @Part("user[email_confirmation]") RequestBody userEmailConfirmation,
                                                        @Part("user[password]") RequestBody userPassword, @Part("user[password_confirmation]") RequestBody userPasswordConfirmation,
                                                        @Part("user[language]") RequestBody userLanguage, @PartMap Map<String, RequestBody> customFields, @Part MultipartBody.Part userFile);

    /**
     * Adds user[cpf] and user[brazilian] parts before the custom fields.
     */
    @PUT("/management/users/{user_id}.json")
    @Multipart
    Call<DefaultStatusResponse> submitEditUserWithImageAndCPF(@Path("user_id") String user_id, @Part("user[name]") RequestBody userName,
                                                              @Part("user[email]") RequestBody userEmail, @Part("user[email_confirmation]") RequestBody userEmailConfirmation,
                                                              @Part("user[password]") RequestBody userPassword, @Part("user[password_confirmation]") RequestBody userPasswordConfirmation,
                                                              @Part("user[language]") RequestBody userLanguage, @Part("user[cpf]") RequestBody userCPF, @Part("user[brazilian]") RequestBody userBrazilian,
                                                              @PartMap Map<String, RequestBody> customFields, @Part MultipartBody.Part userFile);

    /**
     * Sends user[international_id] where the previous variant sends user[cpf], and keeps
     * user[brazilian].
     */
    @PUT("/management/users/{user_id}.json")
    @Multipart
    Call<DefaultStatusResponse> submitEditUserWithImageAndTaxID(@Path("user_id") String user_id, @Part("user[name]") RequestBody userName,
                                                                @Part("user[email]") RequestBody userEmail, @Part("user[email_confirmation]") RequestBody userEmailConfirmation,
                                                                @Part("user[password]") RequestBody userPassword, @Part("user[password_confirmation]") RequestBody userPasswordConfirmation,
                                                                @Part("user[language]") RequestBody userLanguage, @Part("user[international_id]") RequestBody userInternationIId, @Part("user[brazilian]") RequestBody userBrazilian,
                                                                @PartMap Map<String, RequestBody> customFields, @Part MultipartBody.Part userFile);
}
