/*
 * Requests a quiz by id and receives the result through Retrofit's callback methods, because it
 * passes itself to HttpRequester.requestQuiz.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import com.telraren.eitvcloudapi.model.quizzes.QuizMedia;
import com.telraren.eitvcloudapi.network.HttpRequester;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnswerQuiz implements Callback{

    private String quizID;
    private String userID;

    public AnswerQuiz(String quizID, String userID){
        this.quizID = quizID;
        this.userID = userID;
    }

    public String getQuizID(){
        return this.quizID;
    }

    public String getUserID(){
        return this.userID;
    }

    @Override
    public void onFailure(Call call, Throwable e){
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response){
        // Only QuizMedia bodies are handled: a null body fails instanceof and is ignored. An
        // unsuccessful response with such a body is logged as a stack trace without returning
        // early.
        if (response.body() instanceof QuizMedia){
            if (!response.isSuccessful()) {
                try {
                    throw new Exception("Response from get quiz not successful");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            QuizMedia quiz = (QuizMedia)response.body();
        }
    }

    /**
     * Reads quizID at call time, so setQuizID must run before this call to change which quiz is
     * requested.
     */
    public void receiveQuiz(){
        HttpRequester.requestQuiz(this, quizID);
    }

    public void setQuizID(String quizID){this.quizID = quizID;}

    public void setUserID(String userID){this.userID = userID;}
}
