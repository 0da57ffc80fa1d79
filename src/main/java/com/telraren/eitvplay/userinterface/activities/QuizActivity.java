/*
 * Shows one quiz in a fragment and posts the user's answers. onCreate reads the quiz id and flags
 * from the launching intent. It then shows the static pendingQuizMedia straight away if one is
 * set, or else requests the quiz by id. Every request reports back to onResponse, which tells the
 * two kinds of answer apart by body type. A QuizMedia body shows the quiz, and a QuizResponse
 * body, which follows submitAnswers, shows the outcome and fetches the quiz again. The result code
 * returned to the caller is set in onCreate, replaced after a successful post, and replaced again
 * on back.
 */
package com.telraren.eitvplay.userinterface.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.dialogs.DialogHelper;
import app.quiz.QuizAnswerSubmitter;
import app.quiz.QuizFragment;
import app.startup.ViewStyler;
import app.ui2.BaseActivity;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.instance.TypeInfo;
import com.telraren.eitvcloudapi.model.quizzes.Question;
import com.telraren.eitvcloudapi.model.quizzes.QuizMedia;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.responses.QuizResponse;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizActivity extends BaseActivity implements Callback, QuizAnswerSubmitter
{
    /**
     * Static, so it is shared across launches: a caller can set it before starting the activity to
     * skip the network fetch, and onBackPressed clears it so the next launch fetches by id.
     */
    public static QuizMedia pendingQuizMedia;
    private Toolbar toolbar7;
    private AppCompatImageView actionBarImage;
    private AppCompatImageButton backButton;
    private String quizId;
    private ProgressBar progressBar;
    private LinearLayout mainLayout;
    private Instance instance;
    private User user;
    private Serializable userObject;
    /**
     * Read from the "closeAfterAnswer" extra and defaulting to false; after a successful post it
     * chooses between a dialog that finishes the activity and one that keeps it open.
     */
    private boolean closeAfterAnswer;
    /**
     * Becomes true after the first successful post and is sent back only in the result set by
     * onBackPressed.
     */
    private boolean externalActivityFinished;
    /**
     * The quiz's own message, captured in showQuiz and used as the success text when non-empty.
     */
    private String quizMessage;


    /**
     * Empty; this activity shows and hides progressBar directly instead.
     */
    @Override
    public void setLoading(boolean loading)
    {

    }

    /**
     * Uses replace rather than add, so the quiz re-fetched after each post takes the old
     * fragment's place instead of stacking on it. commitAllowingStateLoss lets the commit go
     * through even when it runs from a network callback after the state has been saved.
     */
    private void showQuiz(QuizMedia quizMedia)
    {
        QuizFragment quizFragment = new QuizFragment();
        quizFragment.setInstance(instance);
        quizFragment.setUser(user);
        quizFragment.setQuizMedia(quizMedia);
        quizFragment.setAnswerSubmitter(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.quiz_main_layout, quizFragment);
        transaction.setPrimaryNavigationFragment(quizFragment);
        transaction.commitAllowingStateLoss();
        quizMessage = quizMedia.quiz.message;
    }

    public void applyInstanceStyle(Instance i)
    {
        ViewStyler.styleLayout(mainLayout, i);
        ViewStyler.styleToolbar(toolbar7, i);
        ViewStyler.styleBackButton(backButton, i);
        ViewStyler.styleProgressBar(progressBar, i);
    }

    @Override
    public void onBackPressed()
    {

        // Cancelling makes onFailure see isCanceled() and return without showing an error dialog.
        if(pendingCall!=null)
            pendingCall.cancel();

        Intent intent = new Intent();
        intent.putExtra("externalActivityFinished", externalActivityFinished);
        // Replaces any result set earlier (5200 or 5100) with one carrying only the
        // externalActivityFinished extra.
        setResult(5000, intent);

        pendingQuizMedia = null;

        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_activity);

        instance = EitvApplication.getApplicationInstance().getCurrentInstance();
        user = EitvApplication.getApplicationInstance().getCurrentUser();
        mainLayout = (LinearLayout) findViewById(R.id.quiz_main_layout);

        //toolbar
        toolbar7 = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar7);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setCustomView(R.layout.actionbar);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);

            View customToolbar = actionBar.getCustomView();
            actionBarImage = customToolbar.findViewById(R.id.action_bar_image);
            actionBarImage.setOnClickListener(this::returnToMain);
        }

        backButton = (AppCompatImageButton) findViewById(R.id.back_bt);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.quiz_progress_bar);

        quizId = getIntent().getStringExtra("quiz_id");

        userObject = getIntent().getSerializableExtra("userObj");

        closeAfterAnswer = getIntent().getBooleanExtra("closeAfterAnswer", false);

        applyInstanceStyle(instance);

        // A pending media also overrides the intent's quiz id, so the re-fetch after a post asks
        // for that quiz.
        if(pendingQuizMedia!=null)
        {
            quizId = pendingQuizMedia.quiz.id;
            showQuiz(pendingQuizMedia);
            progressBar.setVisibility(View.GONE);
        }
        else
            pendingCall = HttpRequester.requestQuiz(this, quizId);

        // Default result when the user leaves without a successful post; a successful post
        // replaces it with 5100.
        Intent intent = new Intent();
        intent.putExtra("userObj", userObject);
        setResult(5200, intent);
    }

    @Override
    public void onFailure(Call call, Throwable t)
    {
        if(call.isCanceled())//canceled
            return;

        showErrorDialog(instance, getString(R.string.general_fail_message));
    }

    @Override
    public void onResponse(Call call, Response response)
    {
        if(response.isSuccessful())
        {
            // Both the fetch and the post use this activity as the callback, so the body's type
            // decides how the response is handled.
            if(response.body() instanceof QuizMedia)
            {
                showQuiz((QuizMedia) response.body());
                progressBar.setVisibility(View.GONE);
            }


            if(response.body() instanceof QuizResponse)
            {
                QuizResponse quizResponse = (QuizResponse) response.body();

                // Stays empty when the instance has no quizInfo, so the dialog title becomes "".
                String quizTitle = "";

                TypeInfo quizInfo = EitvApplication.instanceInfo.quizInfo;

                if(quizInfo!=null)
                    quizTitle = quizInfo.title;

                if(quizResponse.status)
                {
                    Intent intent = new Intent();
                    intent.putExtra("userObj", userObject);
                    setResult(5100, intent);

                    clearFragments2();

                    String resultMessage;

                    // For example, a quiz message "Thanks!" is shown as is, while a null or ""
                    // message falls back to quiz_post_success.
                    if(quizMessage!=null && !quizMessage.isEmpty())
                        resultMessage = quizMessage;
                    else
                        resultMessage = getString(R.string.quiz_post_success);

                    if(closeAfterAnswer)
                        showDialogAndFinish(instance, quizTitle.toUpperCase(), resultMessage);
                    else
                        DialogHelper.showInfoDialog(this, instance, quizTitle.toUpperCase(), resultMessage);

                    externalActivityFinished = true;
                }
                else
                    DialogHelper.showErrorDialog(this, instance, getString(R.string.quiz_post_fail));

                // After either outcome the spinner returns and the quiz is fetched again; its
                // QuizMedia answer replaces the fragment and hides the spinner.
                progressBar.setVisibility(View.VISIBLE);

                pendingCall = HttpRequester.requestQuiz(this, quizId);
            }
        }
        else
            DialogHelper.showErrorDialog(this, instance, getString(R.string.general_fail_message));
    }

    @Override
    public void showFragment(Fragment fragment) {

    }

    @Override
    public void submitAnswers(String quizId, List<Question> questionsToPost)
    {
        // The fragments are removed before posting so the old form is gone while the request runs;
        // user must already be loaded for its id.
        clearFragments2();
        progressBar.setVisibility(View.VISIBLE);
        pendingCall = HttpRequester.postQuiz(this, user.userInfo.id, quizId, questionsToPost);
    }

    @Override
    public void onCookiesCleanup() {
        User aux = user;
        logout(aux,false,"signout");
    }

    @Override
    public void restartActivity() {

    }
}
