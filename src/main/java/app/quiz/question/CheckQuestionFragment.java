/*
 * Builds one checkbox row per answer option of a multi-select quiz or poll question and pre-checks
 * rows from a saved answer string. When results are shown, it marks each row with an ok or cancel
 * icon and reloads the option text with a comment and, for polls, a percentage. onCreateView
 * parses the saved "|"-separated 1-based positions and adds rows in option order to the inherited
 * answersContainer. collectAnswer later walks those rows in the same order and re-encodes the
 * checked positions in that format. The shared errorText is set by onCreateView and read by
 * collectAnswer, so onCreateView must run first.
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
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.startup.AppUtils;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.quizzes.Answer;
import com.telraren.eitvcloudapi.model.quizzes.AnswerValue;
import com.telraren.eitvcloudapi.model.quizzes.Question;
import com.telraren.netondaplay.R;

import java.util.LinkedList;
import java.util.StringTokenizer;

public class CheckQuestionFragment extends QuestionFragment
{
    /**
     * Reassigned for every inflated row, so after onCreateView it refers to the required-field
     * view of the last row; collectAnswer shows or hides it.
     */
    private AppCompatTextView errorText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The parent's view is returned unchanged at the end; the option rows go into
        // answersContainer instead.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Holds the 1-based option positions found in the saved answer value.
        LinkedList<Integer> checks = new LinkedList<>();
        if (answer != null && answer.value != null)
        {
            try
            {
                // StringTokenizer merges consecutive delimiters and skips empty tokens, so the
                // "|1||3|" form written by collectAnswer yields just "1" and "3".
                StringTokenizer tokenizer = new StringTokenizer(answer.value, "|");
                while (tokenizer.hasMoreTokens())
                {
                    // Integer.valueOf throws NumberFormatException on a non-numeric token; the
                    // catch below ends parsing there, and positions already added stay in checks.
                    checks.add(Integer.valueOf(tokenizer.nextToken()));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Row position in the container equals the option index here, which collectAnswer relies
        // on when it writes index + 1.
        for (int index = 0; index < question.answers_values.size(); index++)
        {
            AnswerValue answerValue = question.answers_values.get(index);
            // attachToRoot is false, so the row only joins the layout through the addView call at
            // the end of the loop.
            View curView = inflater.inflate(R.layout.quiz_question_check, container, false);
            LinearLayout resultLayout = curView.findViewById(R.id.result_check_layout);
            AppCompatCheckBox resultCheck = curView.findViewById(R.id.result_check);
            AppCompatCheckBox resultBox = curView.findViewById(R.id.selection_check);
            WebView valueText = curView.findViewById(R.id.value_text);
            AppCompatImageView resultIcon = curView.findViewById(R.id.result_icon);
            errorText = curView.findViewById(R.id.required_radio_field);
            // With custom instance colors, color_body_font tints both checkboxes, and a 15%-alpha
            // version of it fills the row background; Color.parseColor throws
            // IllegalArgumentException on a malformed color string.
            if (getInstance() != null && ViewStyler.hasCustomColors())
            {
                resultLayout.setBackgroundColor(ViewStyler.adjustAlpha(Color.parseColor(getInstance().instanceInfo.color_body_font), 0.15f));
                resultCheck.setButtonTintList(ColorStateList.valueOf(Color.parseColor(getInstance().instanceInfo.color_body_font)));
                resultBox.setButtonTintList(ColorStateList.valueOf(Color.parseColor(getInstance().instanceInfo.color_body_font)));
                androidx.core.widget.CompoundButtonCompat.setButtonTintList(resultCheck, ColorStateList.valueOf(Color.parseColor(getInstance().instanceInfo.color_body_font)));
                androidx.core.widget.CompoundButtonCompat.setButtonTintList(resultBox, ColorStateList.valueOf(Color.parseColor(getInstance().instanceInfo.color_body_font)));
            }
            ViewStyler.styleWebView(valueText, getInstance());
            // Cleared first, then checked if any saved position minus one equals this 0-based
            // index; for example, saved position 3 checks index 2.
            resultBox.setChecked(false);
            for (Integer index2 : checks)
            {
                if (index2 - 1 == index)
                {
                    resultBox.setChecked(true);
                    break;
                }
            }
            boolean showFeedback = false;
            // Default content is the option text without a comment; only the fourth argument
            // differs between poll and non-poll. The result branches below may reload the same
            // WebView, replacing this content.
            if (questionType.equals("poll"))
            {
                AppUtils.loadDescriptionHtml(valueText, answerValue.text, "", true, "", question.answers_type, getInstance());
            }
            else
            {
                AppUtils.loadDescriptionHtml(valueText, answerValue.text, "", false, "", question.answers_type, getInstance());
            }
            // Both result widgets start hidden; only the non-poll result branch makes the icon
            // visible.
            resultIcon.setVisibility(View.GONE);
            resultCheck.setVisibility(View.GONE);
            if (showResult)
            {
                // Feedback mode is on only for the comment types correct_answers and all_answers.
                if (question.answers_comment_type.equals("correct_answers") || question.answers_comment_type.equals("all_answers"))
                {
                    showFeedback = true;
                }
                if (!questionType.equals("poll"))
                {
                    // The row's state is fixed while results are shown. The icon says whether the
                    // row's state matched: checked-correct and unchecked-incorrect get ok_icon in
                    // status_paid_color, while checked-incorrect and unchecked-correct get
                    // cancel_icon in status_expired_color.
                    resultBox.setClickable(false);
                    if (resultBox.isChecked())
                    {
                        if (answerValue.correct)
                        {
                            resultIcon.setImageResource(R.drawable.ok_icon);
                            if (getContext() != null)
                            {
                                resultIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.status_paid_color), PorterDuff.Mode.SRC_IN);
                            }
                            // A checked correct option shows its comment under either feedback
                            // type; the type test repeats what showFeedback already implies.
                            if (showFeedback && question.answers_comment &&
                                (question.answers_comment_type.equals("correct_answers") || question.answers_comment_type.equals("all_answers")))
                            {
                                AppUtils.loadDescriptionHtml(valueText, answerValue.text, answerValue.comment, false, "",
                                                             question.answers_type, getInstance());
                            }
                        }
                        else
                        {
                            resultIcon.setImageResource(R.drawable.cancel_icon);
                            if (getContext() != null)
                            {
                                resultIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.status_expired_color), PorterDuff.Mode.SRC_IN);
                            }
                            // A checked incorrect option shows its comment only under all_answers.
                            if (showFeedback && question.answers_comment && question.answers_comment_type.equals("all_answers"))
                            {
                                AppUtils.loadDescriptionHtml(valueText, answerValue.text, answerValue.comment, false, "",
                                                             question.answers_type, getInstance());
                            }
                        }
                        resultIcon.setVisibility(View.VISIBLE);
                        // When the comment type is neither feedback type, a checked row still gets
                        // its comment whenever answers_comment is true.
                        if (!showFeedback && question.answers_comment)
                        {
                            AppUtils.loadDescriptionHtml(valueText, answerValue.text, answerValue.comment, false, "",
                                                         question.answers_type, getInstance());
                        }
                    }
                    else
                    {
                        if (answerValue.correct)
                        {
                            resultIcon.setImageResource(R.drawable.cancel_icon);
                            if (getContext() != null)
                            {
                                resultIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.status_expired_color), PorterDuff.Mode.SRC_IN);
                            }
                        }
                        else
                        {
                            resultIcon.setImageResource(R.drawable.ok_icon);
                            if (getContext() != null)
                            {
                                resultIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.status_paid_color), PorterDuff.Mode.SRC_IN);
                            }
                        }
                        resultIcon.setVisibility(View.VISIBLE);
                        // An unchecked correct option shows its comment under either feedback
                        // type, and an unchecked incorrect one only under all_answers; with
                        // feedback off, unchecked rows keep the plain text.
                        if (showFeedback)
                        {
                            if (answerValue.correct && question.answers_comment &&
                                (question.answers_comment_type.equals("correct_answers") || question.answers_comment_type.equals("all_answers")))
                            {
                                AppUtils.loadDescriptionHtml(valueText, answerValue.text, answerValue.comment, false, "",
                                                             question.answers_type, getInstance());
                            }
                            else if (question.answers_comment && question.answers_comment_type.equals("all_answers"))
                            {
                                AppUtils.loadDescriptionHtml(valueText, answerValue.text, answerValue.comment, false, "",
                                                             question.answers_type, getInstance());
                            }
                        }
                    }
                }
                else if (!showFeedback)
                {
                    // Poll results append the percentage with fixed ",00" text; for example,
                    // percent 42 gives " (42,00%)". With feedback off, the comment depends only on
                    // answers_comment.
                    if (question.answers_comment)
                    {
                        AppUtils.loadDescriptionHtml(valueText, answerValue.text, answerValue.comment, true,
                                                     " (" + Integer.toString(answerValue.percent) + ",00%)", question.answers_type,
                                                     getInstance());
                    }
                    else
                    {
                        AppUtils.loadDescriptionHtml(valueText, answerValue.text, "", true,
                                                     " (" + Integer.toString(answerValue.percent) + ",00%)", question.answers_type,
                                                     getInstance());
                    }
                }
                else if (question.answers_comment && (question.answers_comment_type.equals("correct_answers") ||
                    question.answers_comment_type.equals("all_answers")))
                {
                    // Poll with feedback on: the comment is added when answers_comment is true;
                    // the type test matches the showFeedback condition.
                    AppUtils.loadDescriptionHtml(valueText, answerValue.text, answerValue.comment, true,
                                                 " (" + Integer.toString(answerValue.percent) + ",00%)", question.answers_type,
                                                 getInstance());
                }
                else
                {
                    AppUtils.loadDescriptionHtml(valueText, answerValue.text, "", true,
                                                 " (" + Integer.toString(answerValue.percent) + ",00%)", question.answers_type,
                                                 getInstance());
                }
            }
            // required is compared as a string. When it is "true" and locked is false, the box
            // becomes non-clickable, applied after any result-mode changes above.
            if (required.equals("true") && !locked)
            {
                resultBox.setClickable(false);
            }
            answersContainer.addView(curView);
        }
        return rootView;
    }

    @Override
    public Question collectAnswer()
    {
        StringBuilder values = new StringBuilder();
        AppCompatCheckBox resultBox;
        // Children are read in insertion order, so child index i maps back to option i from
        // onCreateView.
        for (int index = 0; index < answersContainer.getChildCount(); index++)
        {
            resultBox = answersContainer.getChildAt(index).findViewById(R.id.selection_check);
            // Children without a selection_check view are skipped by the null check.
            if (resultBox != null && resultBox.isChecked())
            {
                errorText.setVisibility(View.GONE);
                // Each checked row adds "|n|"; for example, checking the first and third rows
                // gives "|1||3|".
                values.append("|").append((index + 1)).append("|");
            }
        }
        // With nothing checked, the last row's error view turns red with white text and null
        // signals that no answer was collected; it is hidden only when some row is checked.
        if (values.length() == 0)
        {
            errorText.setBackgroundResource(R.color.red);
            errorText.setTextColor(Color.WHITE);
            errorText.setVisibility(View.VISIBLE);
            return null;
        }
        Answer answer = new Answer();
        // The saved answer's id carries over when one exists; otherwise the id is null.
        answer.id = this.answer != null ? this.answer.id : null;
        answer.type = "check_box";
        answer.value = values.toString();
        answer.question_id = question.id;
        // The question's answer list is replaced by a new list holding only this answer, and the
        // same question instance is returned.
        question.answers = new LinkedList<>();
        question.answers.add(answer);
        return question;
    }
}
