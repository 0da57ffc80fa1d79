/*
 * Builds a single-choice quiz or poll question as one inflated row per answer option, each with a
 * selection radio, an HTML body in a WebView and a result icon, and turns the checked row back
 * into an Answer. onCreateView restores a saved 1-based choice and applies the instance colours.
 * When showResult is set, it marks rows right or wrong, or adds poll percentages, and shows
 * comments according to answers_comment and answers_comment_type. Every selection radio shares
 * this fragment as its checked listener, which keeps at most one checked. collectAnswer reads rows
 * back from answersContainer by position, so row order must match option order.
 */
package app.quiz.question;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.startup.AppUtils;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.quizzes.Answer;
import com.telraren.eitvcloudapi.model.quizzes.AnswerValue;
import com.telraren.eitvcloudapi.model.quizzes.Question;
import com.telraren.netondaplay.R;

import java.util.LinkedList;
import java.util.List;

public class QuizRadioQuestionFragment extends QuestionFragment implements CompoundButton.OnCheckedChangeListener
{
  /**
   * Filled by onCreateView with one entry per option, in option order; onCheckedChanged and
   * collectAnswer rely on it having been built there.
   */
  private List<AppCompatRadioButton> radioButtons;
  /**
   * Reassigned for every row, so it ends up holding the last row's required label, and
   * collectAnswer shows or hides only that one.
   */
  private AppCompatTextView          requiredLabel;


  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
  {
    View view = super.onCreateView(layoutInflater, viewGroup, bundle);

    // The stored answer value is the 1-based position of the chosen option
    int answer = -1;
    if (this.answer != null && this.answer.value != null)
    {
      try
      {
        // Turns the 1-based stored value into a row index, e.g. "2" becomes 1 so the second row
        // starts checked; a non-numeric value leaves -1 and no row is checked.
        answer = Integer.parseInt(this.answer.value)-1;
      }
      catch (NumberFormatException e)
      {
        e.printStackTrace();
      }
    }

    // Rows are added in answers_values order, and collectAnswer turns a child's position back into
    // the stored 1-based value, so the two orders must stay the same.
    for(int i=0;i<question.answers_values.size();i++)
    {
      AnswerValue questionValue = question.answers_values.get(i);

      View            itemView = layoutInflater.inflate(R.layout.quiz_question_radio, viewGroup, false);
      LinearLayout    resultRadioLayout = itemView.findViewById(R.id.result_radio_layout);
      AppCompatRadioButton    resultRadio = itemView.findViewById(R.id.result_radio);
      AppCompatRadioButton    selectionRadio = itemView.findViewById(R.id.selection_radio);
      WebView valueText = itemView.findViewById(R.id.value_text);
      AppCompatImageView      resultIcon = itemView.findViewById(R.id.result_icon);
      requiredLabel = itemView.findViewById(R.id.required_radio_field);

      // Tints the row background with the instance body font colour at 15% alpha and tints both
      // radios with the same colour, through the widget and through CompoundButtonCompat.
      if(getInstance() != null && ViewStyler.useTintedBackground())
      {
        resultRadioLayout.setBackgroundColor(ViewStyler.adjustAlpha(Color.parseColor(getInstance().instanceInfo.color_body_font), 0.15f));

        resultRadio.setButtonTintList(ColorStateList.valueOf(Color.parseColor(getInstance().instanceInfo.color_body_font)));
        selectionRadio.setButtonTintList(ColorStateList.valueOf(Color.parseColor(getInstance().instanceInfo.color_body_font)));
        androidx.core.widget.CompoundButtonCompat.setButtonTintList(resultRadio, ColorStateList.valueOf(Color.parseColor(getInstance().instanceInfo.color_body_font)));
        androidx.core.widget.CompoundButtonCompat.setButtonTintList(selectionRadio, ColorStateList.valueOf(Color.parseColor(getInstance().instanceInfo.color_body_font)));
      }
      ViewStyler.styleWebView(valueText, getInstance());

      if(answer >= 0 && answer == i)
        selectionRadio.setChecked(true);

      // True only for poll questions; it is passed to every loadDescriptionHtml call for this row.
      boolean resultsShown = (questionType.equals("poll") ? true : false);

      if(questionType.equals("poll"))
      {
        // Loads the option text without a comment first; the result branches below may load the
        // same WebView again with the comment or percentage added.
        AppUtils.loadDescriptionHtml(valueText, questionValue.text, "", resultsShown, "", question.answers_type, getInstance());
      }
      else
      {
        AppUtils.loadDescriptionHtml(valueText, questionValue.text, "", resultsShown, "", question.answers_type, getInstance());
      }

      // Icon and result radio start hidden; only the result branches below make the icon visible
      // again.
      resultIcon.setVisibility(View.GONE);
      resultRadio.setVisibility(View.GONE);
      if(showResult)
      {
        boolean showComment;

        // answers_comment_type is dereferenced here, so it must be non-null whenever showResult is
        // set.
        if(question.answers_comment_type.equals("correct_answers")
            || question.answers_comment_type.equals("all_answers"))
        {
          showComment = true;
        }
        else
        {
          showComment = false;
        }

        // Quiz results: the selection is locked, the chosen row gets an ok or cancel icon, and an
        // unchosen row gets an ok icon only if it is correct, so a wrong unchosen option shows no
        // icon.
        if(!questionType.equals("poll"))
        {
          selectionRadio.setClickable(false);
          if(selectionRadio.isChecked())
          {
            if(questionValue.correct)
            {
              resultIcon.setImageResource(R.drawable.ok_icon);
              if(getContext() != null)
                resultIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.status_paid_color), PorterDuff.Mode.SRC_IN);


              // A chosen correct option shows its comment for either comment type, while a chosen
              // wrong option shows it only for "all_answers".
              if(showComment && question.answers_comment
                          && (question.answers_comment_type.equals("correct_answers")
                                || question.answers_comment_type.equals("all_answers")))
              {
                AppUtils.loadDescriptionHtml(valueText, questionValue.text, questionValue.comment, resultsShown, "", question.answers_type, getInstance());
              }
            }
            else
            {
              resultIcon.setImageResource(R.drawable.cancel_icon);
              if(getContext() != null)
                resultIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.status_expired_color), PorterDuff.Mode.SRC_IN);

              if(showComment && question.answers_comment
                  && question.answers_comment_type.equals("all_answers"))
              {
                AppUtils.loadDescriptionHtml(valueText, questionValue.text, questionValue.comment, resultsShown, "", question.answers_type, getInstance());

              }
            }

            resultIcon.setVisibility(View.VISIBLE);

            // With any other comment type, the chosen row still shows its comment when
            // answers_comment is set, whether it is correct or not.
            if(!showComment && question.answers_comment)
            {
              AppUtils.loadDescriptionHtml(valueText, questionValue.text, questionValue.comment, resultsShown, "", question.answers_type, getInstance());
            }
          }
          else
          {
            // Unchosen rows with no matching comment type get no comment, only the ok icon if they
            // are correct.
            if(!showComment)
            {
              if(questionValue.correct)
              {
                resultIcon.setImageResource(R.drawable.ok_icon);
                if(getContext() != null)
                  resultIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.status_paid_color), PorterDuff.Mode.SRC_IN);

                resultIcon.setVisibility(View.VISIBLE);
              }
            }
            else
            {
              if(questionValue.correct)
              {
                resultIcon.setImageResource(R.drawable.ok_icon);
                if(getContext() != null)
                  resultIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.status_paid_color), PorterDuff.Mode.SRC_IN);
                resultIcon.setVisibility(View.VISIBLE);

                if(question.answers_comment && (question.answers_comment_type.equals("correct_answers")
                                  || question.answers_comment_type.equals("all_answers")))
                {
                  AppUtils.loadDescriptionHtml(valueText, questionValue.text, questionValue.comment, resultsShown, "", question.answers_type, getInstance());
                }
              }
              else
              {
                if(question.answers_comment && question.answers_comment_type.equals("all_answers"))
                {
                  AppUtils.loadDescriptionHtml(valueText, questionValue.text, questionValue.comment, resultsShown, "", question.answers_type, getInstance());
                }
              }
            }
          }
        }
        else
        {
          // Poll results append the option's percentage, e.g. percent 40 gives " (40,00%)". In
          // both branches the comment is added exactly when answers_comment is true, because
          // showComment already implies one of the two types.
          if(!showComment)
          {
            if(question.answers_comment)
              AppUtils.loadDescriptionHtml(valueText, questionValue.text, questionValue.comment, resultsShown, " (" + Integer.toString(questionValue.percent) + ",00%)", question.answers_type, getInstance());
            else
              AppUtils.loadDescriptionHtml(valueText, questionValue.text, "", resultsShown, " (" + Integer.toString(questionValue.percent) + ",00%)", question.answers_type, getInstance());
          }
          else
          {
            if(question.answers_comment && (question.answers_comment_type.equals("correct_answers")
                || question.answers_comment_type.equals("all_answers")))
            {
              AppUtils.loadDescriptionHtml(valueText, questionValue.text, questionValue.comment, resultsShown, " (" + Integer.toString(questionValue.percent) + ",00%)", question.answers_type, getInstance());
            }
            else
            {
              AppUtils.loadDescriptionHtml(valueText, questionValue.text, "", resultsShown, " (" + Integer.toString(questionValue.percent) + ",00%)", question.answers_type, getInstance());
            }
          }
        }
      }

      // required is compared as a string, so it must be non-null; a required, unlocked question
      // has its radios made unclickable.
      if(required.equals("true") && !locked)
        selectionRadio.setClickable(false);

      if(radioButtons == null)
        radioButtons = new LinkedList<>();

      // All rows share this listener, which enforces the single choice across rows.
      selectionRadio.setOnCheckedChangeListener(this);
      radioButtons.add(selectionRadio);

      answersContainer.addView(itemView);
    }

    return view;
  }


  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
  {
    // Checking one radio unchecks all the others. Those setChecked(false) calls re-enter this
    // method with checked false, which only clears errors, so the recursion stops after one level.
    for(AppCompatRadioButton radio: radioButtons)
    {
      if(compoundButton != radio)
      {
        if(checked)
          radio.setChecked(false);
      }

      // Clears any error marker on every radio on each change, whether checking or unchecking.
      radio.setError(null);
    }
  }


  @Override
  public Question collectAnswer()
  {
    String toAnswerValue;
    StringBuilder sb = new StringBuilder();
    // Builds the value from 1-based child positions, e.g. a checked third row gives "3"; if more
    // than one were checked, they would be joined with commas.
    for(int i = 0; i < answersContainer.getChildCount(); i++)
    {
      View itemView = answersContainer.getChildAt(i);
      AppCompatRadioButton radio = itemView.findViewById(R.id.selection_radio);

      if(radio != null && radio.isChecked())
      {
        // Any checked row hides the required label.
        requiredLabel.setVisibility(View.GONE);

        if(sb.length() > 0)
          sb.append(",");

        sb.append(Integer.toString(i+1));
      }
    }
    toAnswerValue = sb.toString();
    // With options but nothing checked, it shows the label in white on red and returns null; with
    // no options it goes on and submits an empty value.
    if(toAnswerValue.length() == 0 && radioButtons.size() > 0)
    {
      requiredLabel.setBackgroundResource(R.color.red);
      requiredLabel.setTextColor(Color.WHITE);
      requiredLabel.setVisibility(View.VISIBLE);
      return null;
    }

    Answer ans = new Answer();
    // Reuses the id of the stored answer when there is one, otherwise null.
    ans.id = (answer != null)? answer.id : null;
    ans.type = "radio_button";
    ans.value = toAnswerValue;
    ans.question_id = question.id;
    // Replaces the question's answers with this single answer and returns the fragment's own
    // question object.
    question.answers = new LinkedList<>();
    question.answers.add(ans);

    return question;
  }
}
