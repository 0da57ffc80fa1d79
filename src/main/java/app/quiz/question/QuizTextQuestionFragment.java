/*
 * Shows a single text input for a free-text quiz question, prefilled from the stored answer, and
 * turns its content into a "text_box" answer on the question when collected. An empty field
 * instead flags the field and the required label and yields null.
 */
package app.quiz.question;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.quizzes.Answer;
import com.telraren.eitvcloudapi.model.quizzes.Question;
import com.telraren.eitvplay.userinterface.widgets.CustomInputField;
import com.telraren.netondaplay.R;

import java.util.LinkedList;

public class QuizTextQuestionFragment extends QuestionFragment
{
  private CustomInputField textField;
  private AppCompatTextView requiredLabel;


  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
  {
    View view = super.onCreateView(layoutInflater, viewGroup, bundle);

    View itemView = layoutInflater.inflate(R.layout.quiz_question_text, viewGroup, false);
    textField = itemView.findViewById(R.id.text_field);
    // Lets the input show at most twenty lines.
    textField.getTextInputField().setMaxLines(20);
    requiredLabel = itemView.findViewById(R.id.required_radio_field_text);

    ViewStyler.styleInputField(textField, getInstance());
    if(answer != null && answer.value != null)
      textField.setText(answer.value);

    // Graded questions become read-only in results mode, while polls stay editable.
    if(showResult && !questionType.equals("poll"))
      textField.setEnabled(false);

    if(required.equals("true") && !locked)
      textField.setEnabled(false);

    answersContainer.addView(itemView);

    return view;
  }


  @Override
  public Question collectAnswer()
  {
    String toAnswerValue = textField.getText();

    // Null and empty text both count as unanswered, and the message goes into both the error and
    // the hint.
    if(toAnswerValue == null || toAnswerValue.isEmpty())
    {
      textField.setError(getString(R.string.quiz_must_answer_field));
      textField.setHint(getString(R.string.quiz_must_answer_field));

      requiredLabel.setBackgroundResource(R.color.red);
      requiredLabel.setTextColor(Color.WHITE);
      requiredLabel.setVisibility(View.VISIBLE);

      return null;
    }
    else
      requiredLabel.setVisibility(View.GONE);

    Answer ans = new Answer();
    ans.id = (answer != null)? answer.id : null;
    ans.type = "text_box";
    ans.value = toAnswerValue;
    ans.question_id = question.id;
    // Replaces any earlier answers with this one and returns the changed question.
    question.answers = new LinkedList<>();
    question.answers.add(ans);

    return question;
  }
}
