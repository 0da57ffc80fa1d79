/*
 * Submits quiz answers to quizzes/{quiz_id}.json as a multipart form and parses the reply as
 * QuizResponse.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import com.telraren.eitvcloudapi.network.responses.QuizResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface PostQuizRequest {

    @Multipart
    @POST("quizzes/{quiz_id}.json")
    Call<QuizResponse> postQuiz(@Path("quiz_id")String quizId,
                                @PartMap Map<String, RequestBody> parts,
                                @Part List<MultipartBody.Part> files);

}
