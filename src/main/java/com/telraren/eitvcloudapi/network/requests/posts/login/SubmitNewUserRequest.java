/*
 * Declares four Retrofit calls that create a user at the same users endpoint. One sends the whole
 * form as a JSON body. The other three send multipart form data, so an avatar image can travel
 * with the fields. The multipart variants differ only in the identity field they add: none, a CPF,
 * or an international id, the last two paired with the brazilian flag. Part names use bracketed
 * keys such as user[name], so the fields arrive under a user prefix, matching the nesting of the
 * JSON call.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

import com.telraren.eitvcloudapi.network.responses.FormUserResponse;

import java.util.Map;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface SubmitNewUserRequest {

    /**
     * Serializes FormUser through the JSON converter, so this variant carries no avatar.
     */
    @POST("/management/users.json")
    Call<FormUserResponse> submitNewUser(@Body FormUser formUser);

    @Multipart
    @POST("/management/users.json")
    Call<FormUserResponse> submitNewUserWithImage(@Part("user[name]") RequestBody name,
                                                  @Part("user[email]") RequestBody email,
                                                  @Part("user[email_confirmation]") RequestBody emailConfirmation,
                                                  @Part("user[password]") RequestBody password,
                                                  @Part("user[password_confirmation]") RequestBody passwordConfirmation,
                                                  @Part("user[language]") RequestBody language,
                                                  @PartMap Map<String, RequestBody> propertiesAttributes,
                                                  @Part MultipartBody.Part avatar);

    /**
     * Adds user[cpf] and user[brazilian] to the base fields. The flag travels as a RequestBody, so
     * the caller must encode it as text.
     */
    @Multipart
    @POST("/management/users.json")
    Call<FormUserResponse> submitNewUserWithImageAndCPF(@Part("user[name]") RequestBody name,
                                                        @Part("user[email]") RequestBody email,
                                                        @Part("user[email_confirmation]") RequestBody emailConfirmation,
                                                        @Part("user[password]") RequestBody password,
                                                        @Part("user[password_confirmation]") RequestBody passwordConfirmation,
                                                        @Part("user[language]") RequestBody language,
                                                        @Part("user[cpf]") RequestBody cpf,
                                                        @Part("user[brazilian]") RequestBody brazilian,
                                                        @PartMap Map<String, RequestBody> propertiesAttributes,
                                                        @Part MultipartBody.Part avatar);

    /**
     * Same as the CPF variant, but user[international_id] takes the place of user[cpf], still sent
     * with the brazilian flag.
     */
    @Multipart
    @POST("/management/users.json")
    Call<FormUserResponse> submitNewUserWithImageAndTaxID(@Part("user[name]") RequestBody name,
                                                          @Part("user[email]") RequestBody email,
                                                          @Part("user[email_confirmation]") RequestBody emailConfirmation,
                                                          @Part("user[password]") RequestBody password,
                                                          @Part("user[password_confirmation]") RequestBody passwordConfirmation,
                                                          @Part("user[language]") RequestBody language,
                                                          @Part("user[international_id]") RequestBody internationalId,
                                                          @Part("user[brazilian]") RequestBody brazilian,
                                                          @PartMap Map<String, RequestBody> propertiesAttributes,
                                                          @Part MultipartBody.Part avatar);
}
