/*
 * Renders one quiz from a QuizMedia: its name, descriptions, score, status and remaining attempts,
 * then adds one child question fragment per question of a supported type and decides whether the
 * submit button is shown. setQuizMedia must be called before onCreateView, because every step
 * there reads quizMedia at once. setAnswerSubmitter must be called before a submit tap. A tap runs
 * submitQuiz, which gathers an answer from each child QuestionFragment and hands the list, with
 * the quiz id, to the submitter. If the answers are incomplete, submitQuiz shows an error dialog
 * instead. Polls (quiz_type "poll") hide the score, status and attempts views.
 */
package app.quiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telraren.eitvcloudapi.model.quizzes.Answer;
import com.telraren.eitvcloudapi.model.quizzes.Question;
import com.telraren.eitvcloudapi.model.quizzes.QuizMedia;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import app.base.BaseFragment;
import app.dialogs.DialogHelper;
import app.fragment.WebViewFragment;
import app.quiz.question.CheckQuestionFragment;
import app.quiz.question.QuestionFragment;
import app.quiz.question.QuizRadioQuestionFragment;
import app.quiz.question.QuizTextQuestionFragment;
import app.quiz.question.QuizUploadQuestionFragment;
import app.startup.ViewStyler;

public class QuizFragment extends BaseFragment {
    /**
     * Holds the quiz definition, the user's result and saved answers; both onCreateView and
     * submitQuiz dereference it without a null check.
     */
    private QuizMedia quizMedia;
    /**
     * When this is null, submitQuiz shows the error dialog instead of submitting.
     */
    private QuizAnswerSubmitter answerSubmitter;

    /**
     * Only the question fragments that onCreateView added to the child fragment manager
     * contribute. A quiz whose questions were not rendered therefore yields an empty list.
     */
    private void submitQuiz() {
        EitvApplication.logMessage(this.getClass().getSimpleName(), "submitQuiz");
        boolean isValid = true;
        List<Question> answerList = new LinkedList<>();
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof QuestionFragment) {
                QuestionFragment questionFragment = (QuestionFragment) fragment;
                Question answer = questionFragment.collectAnswer();
                // A null answer marks the whole submission invalid, but the loop still visits the
                // remaining fragments.
                if (answer != null) {
                    answerList.add(answer);
                } else {
                    isValid = false;
                }
            }
        }
        // Any missing answer, a missing submitter or an empty list gives the same error. For
        // example, a quiz whose questions all have unsupported types produces no fragments and so
        // an empty list.
        if (!isValid || answerSubmitter == null || answerList.size() <= 0) {
            DialogHelper.showErrorDialog(getContext(), getInstance(), getString(R.string.quiz_post_failed_answers));
            return;
        }
        answerSubmitter.submitAnswers(quizMedia.quiz.id, answerList);
    }

    /**
     * Returns true only when the result's max_attempts flag is false, the quiz's valid_interval is
     * true and score_percent is not exactly 100. For example, 80 gives true and 100 gives false.
     */
    private boolean canRetry() {
        boolean attemptValid = false;
        if (!quizMedia.quiz_result.max_attempts && quizMedia.quiz.valid_interval) {
            attemptValid = quizMedia.quiz_result.score_percent != 100;
        }
        return attemptValid;
    }

    public void setQuizMedia(QuizMedia quizMedia) {
        this.quizMedia = quizMedia;
    }

    public void setAnswerSubmitter(QuizAnswerSubmitter answerSubmitter) {
        this.answerSubmitter = answerSubmitter;
    }

    /**
     * Does a linear scan with a case-insensitive id match and returns the first hit, or null when
     * no saved answer matches.
     */
    private Answer findAnswer(String questionId) {
        for (Answer answer : quizMedia.answers) {
            if (answer.question_id.equalsIgnoreCase(questionId)) {
                return answer;
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached to the container; the fragment manager
        // attaches it after this method returns.
        rootView = inflater.inflate(R.layout.quiz_fragment_layout, container, false);

        EitvApplication.logMessage(this.getClass().getSimpleName(),
                "onCreateView - Type: " + quizMedia.quiz.quiz_type + " - ID: " + quizMedia.quiz.id);

        AppCompatTextView quizName = (AppCompatTextView) rootView.findViewById(R.id.quiz_name);
        AppCompatTextView quizDesc = (AppCompatTextView) rootView.findViewById(R.id.quiz_desc);
        WebView quizHtmlDesc = (WebView) rootView.findViewById(R.id.quiz_html_desc);
        AppCompatTextView quizScore = (AppCompatTextView) rootView.findViewById(R.id.quiz_score);
        AppCompatTextView quizStatus = (AppCompatTextView) rootView.findViewById(R.id.quiz_status);
        AppCompatTextView quizAttempts = (AppCompatTextView) rootView.findViewById(R.id.quiz_attempts);
        LinearLayout quizQuestions = (LinearLayout) rootView.findViewById(R.id.quiz_questions);
        AppCompatButton quizSubmitButton = (AppCompatButton) rootView.findViewById(R.id.quiz_submit_btn);
        AppCompatTextView messageText = (AppCompatTextView) rootView.findViewById(R.id.message_text_view);

        ViewStyler.styleText(quizName, getInstance());
        ViewStyler.styleText(quizDesc, getInstance());
        ViewStyler.styleText(quizScore, getInstance());
        ViewStyler.styleText(quizStatus, getInstance());
        ViewStyler.styleText(quizAttempts, getInstance());
        ViewStyler.styleButton(quizSubmitButton, getInstance());

        quizName.setText(quizMedia.quiz.name);

        // A null or empty plain description hides its text view instead of leaving a blank line.
        if (quizMedia.quiz.description != null && !quizMedia.quiz.description.isEmpty()) {
            quizDesc.setText(quizMedia.quiz.description);
        } else {
            quizDesc.setVisibility(View.GONE);
        }

        // The HTML description goes through the shared WebViewFragment helpers; without one, the
        // WebView is hidden.
        if (quizMedia.quiz.html_description != null && !quizMedia.quiz.html_description.isEmpty()) {
            WebViewFragment.configureWebView(getActivity(), quizHtmlDesc, null, null);
            WebViewFragment.loadDescriptionHtml(getInstance(), quizHtmlDesc, quizMedia.quiz.html_description);
        } else {
            quizHtmlDesc.setVisibility(View.GONE);
        }

        boolean isPoll = quizMedia.quiz.quiz_type.equals("poll");
        if (!isPoll) {
            // Worked example: a score of 7.5 on two questions worth 5 each, at 75 percent, gives
            // "<label> 7.50/10.00 (75.00%)", with the decimal separator taken from the default
            // locale. The "%%" prints a literal percent sign.
            String userScoreStr = String.format(Locale.getDefault(), "%.2f", quizMedia.quiz_result.score);
            String userPercent = String.format(Locale.getDefault(), "%.2f", quizMedia.quiz_result.score_percent);
            double maxQuizScore = 0;
            // The maximum score is the sum of every question's question_score, not a value taken
            // from the result.
            for (int i = 0; i < quizMedia.quiz.questions.size(); i++) {
                maxQuizScore += quizMedia.quiz.questions.get(i).question_score;
            }
            String maxQuizScoreStr = String.format(Locale.getDefault(), "%.2f", maxQuizScore);
            quizScore.setText(String.format(Locale.getDefault(), "%s %s/%s (%s%%)", getString(R.string.quiz_your_score), userScoreStr, maxQuizScoreStr, userPercent));
        } else {
            quizScore.setVisibility(View.GONE);
        }

        boolean quizPassed = false;
        String quizStatusPrefix = null;
        // Only "passed" sets quizPassed, which later decides the submit button. "pending" also
        // replaces the score text with the bare label, which hides the numbers built above.
        if (quizMedia.quiz_result.status != null && !isPoll) {
            switch (quizMedia.quiz_result.status) {
                case "passed":
                    quizStatusPrefix = getString(R.string.quiz_passed);
                    quizStatus.setBackgroundColor(getResources().getColor(R.color.status_paid_color));
                    quizPassed = true;
                    break;
                case "pending":
                    quizStatusPrefix = getString(R.string.quiz_pending);
                    quizStatus.setBackgroundColor(getResources().getColor(R.color.status_pending_color));
                    quizScore.setText(getString(R.string.quiz_your_score));
                    quizPassed = false;
                    break;
                case "failed":
                    quizStatusPrefix = getString(R.string.quiz_failed);
                    quizStatus.setBackgroundColor(getResources().getColor(R.color.status_expired_color));
                    quizPassed = false;
                    break;
            }
            // an unknown status leaves the label text untouched
            if (quizStatusPrefix != null) {
                quizStatus.setText(quizStatusPrefix);
            }
        } else {
            quizStatus.setVisibility(View.GONE);
        }

        // Example: a quiz max_attempts of 3 with num_attempts of 1 shows "<label> 2".
        int remainingAttempts = quizMedia.quiz.max_attempts - quizMedia.quiz_result.num_attempts;
        if (quizMedia.quiz.quiz_type.equals("poll")) {
            quizAttempts.setVisibility(View.GONE);
        } else if (!quizMedia.quiz_result.max_attempts && quizMedia.quiz.max_attempts > 0) {
            if (quizMedia.quiz_result.score_percent == 100) {
                quizAttempts.setVisibility(View.GONE);
            } else {
                quizAttempts.setText(String.format(Locale.getDefault(), "%s %d", getString(R.string.quiz_attempts), remainingAttempts));
                quizAttempts.setVisibility(View.VISIBLE);
            }
        } else {
            quizAttempts.setVisibility(View.GONE);
        }

        // The transaction is begun in every case but committed only inside the branch below.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Questions are rendered only when a retry is allowed or the quiz shows results. Otherwise
        // nothing is added and the submit button is hidden.
        if (canRetry() || quizMedia.quiz.show_result) {
            for (Question question : quizMedia.quiz.questions) {
                QuestionFragment quizQuestionFragment = null;
                // A question_type outside these four leaves the fragment null, so the question is
                // skipped.
                switch (question.question_type) {
                    case "text_box":
                        quizQuestionFragment = new QuizTextQuestionFragment();
                        break;
                    case "radio_button":
                        quizQuestionFragment = new QuizRadioQuestionFragment();
                        break;
                    case "check_box":
                        quizQuestionFragment = new CheckQuestionFragment();
                        break;
                    case "file_upload":
                        quizQuestionFragment = new QuizUploadQuestionFragment();
                        break;
                }
                if (quizQuestionFragment != null) {
                    quizQuestionFragment.setInstance(getInstance());
                    quizQuestionFragment.setQuestion(question);
                    quizQuestionFragment.setAnswer(findAnswer(question.id));
                    quizQuestionFragment.setStatusLabel(quizMedia.quiz.id);
                    quizQuestionFragment.setQuizResult(quizMedia.quiz_result);
                    quizQuestionFragment.setQuestionType(quizMedia.quiz.quiz_type);

                    quizQuestionFragment.setRequired(quizMedia.quiz.duration);
                    quizQuestionFragment.setLocked(quizMedia.quiz.valid_interval);

                    // For polls, results show only with show_result set and a "passed" status; a
                    // null status leaves setShowResult uncalled. For other quizzes, a full score
                    // follows show_result. Below a full score, show_result, the result's
                    // max_attempts flag and a status other than "pending" are all required. For
                    // example, 60 percent, flag true and "failed" shows results.
                    if (quizMedia.quiz.quiz_type != null) {
                        if (quizMedia.quiz.quiz_type.equals("poll")) {
                            if (quizMedia.quiz_result.status != null) {
                                quizQuestionFragment.setShowResult(quizMedia.quiz.show_result && quizMedia.quiz_result.status.equals("passed"));
                            }
                        } else {
                            if (quizMedia.quiz_result.score_percent == 100) {
                                quizQuestionFragment.setShowResult(quizMedia.quiz.show_result);
                            } else {
                                quizQuestionFragment.setShowResult(quizMedia.quiz.show_result && quizMedia.quiz_result.max_attempts && !quizMedia.quiz_result.status.equals("pending"));
                            }
                        }
                    }
                    // Fragments are added to the questions container in the order of
                    // quiz.questions, and that order is how submitQuiz later finds them.
                    fragmentTransaction.add(quizQuestions.getId(), quizQuestionFragment);
                }
            }
            // commit() is asynchronous, so the child fragments exist only after this method has
            // returned.
            fragmentTransaction.commit();
            // The quiz message is shown only for polls that already have a non-empty result id and
            // a non-empty message.
            if(quizMedia.quiz.quiz_type.equals("poll")
                    && quizMedia.quiz_result != null && quizMedia.quiz_result.id != null && !quizMedia.quiz_result.id.isEmpty()
                    && quizMedia.quiz.message != null && !quizMedia.quiz.message.isEmpty()) {
                messageText.setText(quizMedia.quiz.message);
                ViewStyler.styleText(messageText, getInstance());
                messageText.setVisibility(View.VISIBLE);
            }
            // duration is a string compared against "true" and "false". Any other value leaves the
            // button in its layout state with no click listener.
            if (quizMedia.quiz.duration.equals("true")) {
                if (quizMedia.quiz.valid_interval) {
                    if (quizMedia.quiz.questions.size() > 0) {
                        // A true max_attempts flag on the result hides the button.
                        if (!quizMedia.quiz_result.max_attempts) {
                            // Only a passed quiz at exactly 100 percent hides the button. Both
                            // other branches show it and attach the same submitQuiz listener.
                            if (quizPassed && quizMedia.quiz_result.score_percent == 100) {
                                quizSubmitButton.setVisibility(View.GONE);
                            } else if (quizPassed && quizMedia.quiz_result.score_percent != 100) {
                                quizSubmitButton.setVisibility(View.VISIBLE);
                                quizSubmitButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        submitQuiz();
                                    }
                                });
                            } else {
                                quizSubmitButton.setVisibility(View.VISIBLE);
                                quizSubmitButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        submitQuiz();
                                    }
                                });
                            }
                        } else {
                            quizSubmitButton.setVisibility(View.GONE);
                        }
                    } else {
                        quizSubmitButton.setVisibility(View.GONE);
                    }
                } else {
                    quizSubmitButton.setVisibility(View.GONE);
                }
            }

            // This matches the "true" branch above, except that valid_interval is not checked.
            if (quizMedia.quiz.duration.equals("false")) {
                if (quizMedia.quiz.questions.size() > 0) {
                    if (!quizMedia.quiz_result.max_attempts) {
                        if (quizPassed && quizMedia.quiz_result.score_percent == 100) {
                            quizSubmitButton.setVisibility(View.GONE);
                        } else if (quizPassed && quizMedia.quiz_result.score_percent != 100) {
                            quizSubmitButton.setVisibility(View.VISIBLE);
                            quizSubmitButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    submitQuiz();
                                }
                            });
                        } else {
                            quizSubmitButton.setVisibility(View.VISIBLE);
                            quizSubmitButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    submitQuiz();
                                }
                            });
                        }
                    } else {
                        quizSubmitButton.setVisibility(View.GONE);
                    }
                } else {
                    quizSubmitButton.setVisibility(View.GONE);
                }
            }
        } else {
            // With neither a retry allowed nor results shown, no questions exist to submit, so the
            // button is hidden.
            quizSubmitButton.setVisibility(View.GONE);
        }
        return rootView;
    }
}
