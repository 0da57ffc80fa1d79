/*
 * Reply to a quiz submit whose errors nest as errors.quiz_result. That object holds a general
 * FIELD message list and, under the literal key quiz.questions.answers, one entry per rejected
 * question with its id and value messages.
 */
package com.telraren.eitvcloudapi.network.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuizResponse {

    @SerializedName("status")
    public boolean status;

    @SerializedName("errors")
    public Errors errors;

    public class Errors {

        @SerializedName("quiz_result")
        public QuizResult quizResult;

    }

    public class QuizResult {
        /**
         * Gson matches the dotted name as one literal key, not as a nested path.
         */
        @SerializedName("quiz.questions.answers")
        public List<QuizQuestionAnswers> quizQuestionAnswers;

        @SerializedName("FIELD")
        public List<String> field;
    }

    public class QuizQuestionAnswers {

        @SerializedName("question_id")
        public String question_id;

        @SerializedName("errors")
        public ErrorsQuiz errors;

    }

    public class ErrorsQuiz {

        @SerializedName("value")
        public List<String> value;

    }
}
