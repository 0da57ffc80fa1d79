/*
 * Defines a single callback that receives one quiz's id and its collected answers.
 */
package app.quiz;

import com.telraren.eitvcloudapi.model.quizzes.Question;

import java.util.List;

public interface QuizAnswerSubmitter {
    void submitAnswers(String quizId, List<Question> answers);
}
