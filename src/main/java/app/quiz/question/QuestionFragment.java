/*
 * Base for question screens that holds the question, the saved answer, the quiz result and the
 * display flags, and builds the shared header of title, HTML title, score and comment. The setters
 * are meant to run before onCreateView, which reads question, showResult, quizResult, questionType
 * and answer directly. Subclasses call this onCreateView first, then add their answer rows to
 * answersContainer and implement collectAnswer to read them back.
 */
package app.quiz.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.base.BaseFragment;
import app.fragment.WebViewFragment;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.quizzes.Answer;
import com.telraren.eitvcloudapi.model.quizzes.Question;
import com.telraren.eitvcloudapi.model.quizzes.QuizResult;
import com.telraren.netondaplay.R;

import java.util.Locale;

public abstract class QuestionFragment extends BaseFragment
{
    /**
     * Assigned at the end of onCreateView; subclasses add one view per answer option to it.
     */
    protected LinearLayout answersContainer;
    protected Question question;
    protected String questionType;
    protected String statusLabel;
    /**
     * CheckQuestionFragment compares this against the string "true" rather than a boolean.
     */
    protected String required;
    protected boolean locked;
    protected Answer answer;
    protected QuizResult quizResult;
    protected boolean showResult;

    /**
     * Returns the question with the user's answer attached, or null when the input cannot be
     * accepted, as CheckQuestionFragment does when nothing is ticked.
     */
    public abstract Question collectAnswer();

    public void setAnswer(Answer answer)
    {
        this.answer = answer;
    }

    public void setRequired(String required)
    {
        this.required = required;
    }

    public void setQuestion(Question question)
    {
        this.question = question;
    }

    public void setStatusLabel(String statusLabel)
    {
        this.statusLabel = statusLabel;
    }

    public void setQuizResult(QuizResult quizResult)
    {
        this.quizResult = quizResult;
    }

    public void setQuestionType(String questionType)
    {
        this.questionType = questionType;
    }

    public void setShowResult(boolean showResult)
    {
        this.showResult = showResult;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.quiz_question_layout, container, false);
        AppCompatTextView title = rootView.findViewById(R.id.question_title);
        WebView titleHtml = rootView.findViewById(R.id.question_title_html);
        AppCompatTextView score = rootView.findViewById(R.id.question_score);
        AppCompatTextView comment = rootView.findViewById(R.id.question_comment);
        ViewStyler.styleText(title, getInstance());
        ViewStyler.styleText(score, getInstance());
        ViewStyler.styleText(comment, getInstance());
        // The plain and HTML titles are each hidden when null or empty, so either, both or neither
        // may show.
        if (question.question_text != null && !question.question_text.isEmpty())
        {
            title.setText(question.question_text);
        }
        else
        {
            title.setVisibility(View.GONE);
        }
        if (question.question_html_text != null && !question.question_html_text.isEmpty())
        {
            WebViewFragment.configureWebView(getActivity(), titleHtml, null, null);
            WebViewFragment.loadDescriptionHtml(getInstance(), titleHtml, question.question_html_text);
        }
        else
        {
            titleHtml.setVisibility(View.GONE);
        }
        // The score appears only when results are shown, the quiz result status is not "pending"
        // and the question is not a poll; every other case hides it.
        if (!(showResult && !quizResult.status.equals("pending") && !questionType.equals("poll")))
        {
            score.setVisibility(View.GONE);
        }
        else
        {
            // Both scores use two decimals in the device locale, giving for example "(label:
            // 1,50/2,00)", where the label comes from quiz_question_score.
            String scoreStr = String.format(Locale.getDefault(), "%.2f", answer.score);
            String qScore = String.format(Locale.getDefault(), "%.2f", question.question_score);
            score.setText(String.format(Locale.getDefault(), "(%s: %s/%s)", getString(R.string.quiz_question_score), scoreStr, qScore));
            if (answer != null && answer.comment != null)
            {
                comment.setText(answer.comment);
            }
        }
        answersContainer = rootView.findViewById(R.id.question_layout);
        return rootView;
    }
}
