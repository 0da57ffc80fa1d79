/*
 * Drives QuizActivity under Robolectric against a local cloud server. The tests cover answering
 * and scoring a quiz, building its choices without instance colours, a file answer picked through
 * ActionOpenDocumentActivity, running out of attempts, an unknown quiz id, and quiz carousels on
 * the home screen and on a channel. Most tests log a fixture user in, reach MainActivity through
 * the splash screen, then launch the quiz with the extras a player would send. Views are found by
 * id through a recursive walk of the window, dialogs through ShadowDialog, and outcomes through
 * the activity shadow's result code and result intent.
 */
package com.telraren.eitvplay.userinterface.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.upload.ActionOpenDocumentActivity;
import com.telraren.eitvplay.userinterface.widgets.CustomInputField;
import com.telraren.netondaplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cloudserver.EitvCloudServer;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * Created fresh for each test and stopped after it.
     */
    private EitvCloudServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        AppDriver.stopServer(server);
    }

    /** Ana's app at its main screen, then the quiz as a player opens it (request 5000 with these extras). */
    private QuizActivity openQuiz(String quizId, String quizName) throws Exception {
        AppDriver.login("ana@example.com", "ana12345");
        // The splash must lead to MainActivity, so a failed login stops the test here.
        assertTrue(AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000) instanceof MainActivity);
        // userObj is an opaque string the quiz must return unchanged in its result;
        // closeAfterAnswer false keeps the screen open after a submit so its result can be read.
        Intent intent = new Intent().putExtra("quiz_id", quizId).putExtra("userObj", "kept").putExtra("closeAfterAnswer", false);
        QuizActivity quiz = AppDriver.launch(QuizActivity.class, intent);
        // The quiz counts as ready once its title text appears, within ten seconds.
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(quiz).contains(quizName), 10000));
        return quiz;
    }

    private static List<View> views(View root, int id) {
        // Depth-first walk that collects every view with the id, root included, in layout order,
        // so index 0 is the first question's control; unlike findViewById it returns all matches.
        List<View> found = new ArrayList<>();
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
        return found;
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the latest one is no longer showing, so a
        // dismissed dialog's message does not count.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void submit(Activity quiz) {
        // performClick returns true only when a click listener ran, so a submit button with no
        // listener fails here.
        assertTrue(quiz.findViewById(R.id.quiz_submit_btn).performClick());
    }

    @Test
    public void answerAQuiz() throws Exception {
        QuizActivity quiz = openQuiz("1", "News Quiz");
        // Right after loading, before any answer, the quiz already reports result 5200.
        assertEquals(5200, shadowOf(quiz).getResultCode());

        // every question must be answered: nothing is sent
        submit(quiz);
        assertEquals(quiz.getString(R.string.quiz_post_failed_answers), dialogMessage());
        assertTrue(AppDriver.texts(quiz).contains(quiz.getString(R.string.quiz_must_answer_field)));
        // The unanswered submit shows a failure dialog and a per-field message, and no POST to
        // quiz 1 may have been made.
        assertFalse(server.requests().stream().anyMatch(r -> r.startsWith("POST /quizzes/1")));
        ShadowDialog.getLatestDialog().dismiss();

        // Index 0 of each control is used: the first radio, the first check box and the first text
        // field.
        View root = quiz.getWindow().getDecorView();
        ((CompoundButton) views(root, R.id.selection_radio).get(0)).setChecked(true);
        ((CompoundButton) views(root, R.id.selection_check).get(0)).setChecked(true);
        ((CustomInputField) views(root, R.id.text_field).get(0)).setText("Marathon");
        submit(quiz);

        // the server scored the answers; the quiz comes back with the result
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(quiz).contains(quiz.getString(R.string.quiz_passed)), 10000));
        assertEquals(quiz.getString(R.string.quiz_post_success), dialogMessage());
        assertTrue(server.lastBody("quizzes/1.json").contains("Marathon"));
        assertEquals(5100, shadowOf(quiz).getResultCode());
        // The result intent carries back the userObj given at launch.
        assertEquals("kept", shadowOf(quiz).getResultIntent().getSerializableExtra("userObj"));
        // A passed quiz hides its submit button.
        assertEquals(View.GONE, quiz.findViewById(R.id.quiz_submit_btn).getVisibility());

        quiz.onBackPressed();
        // Back replaces the result code with 5000, flags externalActivityFinished and finishes.
        assertEquals(5000, shadowOf(quiz).getResultCode());
        assertTrue(shadowOf(quiz).getResultIntent().getBooleanExtra("externalActivityFinished", false));
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void anInstanceWithoutItsOwnColoursShowsTheQuizChoices() throws Exception {
        // With the body font colour removed from the instance info, the choice controls must still
        // be built.
        server.instanceInfo().remove("color_body_font");
        QuizActivity quiz = openQuiz("1", "News Quiz");
        View root = quiz.getWindow().getDecorView();
        assertFalse(views(root, R.id.selection_radio).isEmpty());
        assertFalse(views(root, R.id.selection_check).isEmpty());
    }

    @Test
    public void uploadADocumentAsAnAnswer() throws Exception {
        QuizActivity quiz = openQuiz("2", "Photo Contest");
        // Choose file starts ActionOpenDocumentActivity, not the system picker directly.
        assertTrue(AppDriver.clickText(quiz.getWindow().getDecorView(), quiz.getString(R.string.upload_choose_file)));
        Intent pick = shadowOf(quiz).getNextStartedActivity();
        assertEquals(ActionOpenDocumentActivity.class.getName(), pick.getComponent().getClassName());

        // the document picker hands back a document of a provider
        ActionOpenDocumentActivity picker = AppDriver.launch(ActionOpenDocumentActivity.class, pick);
        assertTrue(picker.findViewById(R.id.archive_icon).performClick());
        Intent chooser = shadowOf(picker).getNextStartedActivity();
        // The archive icon starts a chooser that wraps an ACTION_OPEN_DOCUMENT intent.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File photo = new File(picker.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "city.jpg");
        Files.write(photo.toPath(), "a photo of the city".getBytes());
        // A real file under the app's external pictures directory is exposed through the app's
        // FileProvider authority, the package name plus .provider, and used as the picked
        // document.
        Uri document = FileProvider.getUriForFile(picker, picker.getPackageName() + ".provider", photo);
        // Returning RESULT_OK with the document's uri makes the picker finish with RESULT_OK too.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(document));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The picker's result intent is handed to the quiz as the pick's answer, and the file name
        // then shows.
        shadowOf(quiz).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(AppDriver.texts(quiz).contains("city.jpg"));
        submit(quiz);

        // the file went with the answers; a photo is corrected by hand
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(quiz).contains(quiz.getString(R.string.quiz_pending)), 10000));
        String body = server.lastBody("quizzes/2.json");
        assertNotNull(body);
        // The multipart body must carry both the file name and the file's bytes.
        assertTrue(body.contains("filename=\"city.jpg\"") && body.contains("a photo of the city"));
        assertEquals("Thanks! Your photo is in the contest.", dialogMessage());
    }

    @Test
    public void wrongAnswersUseUpTheAttemptsAndAMissingQuizIsAnError() throws Exception {
        QuizActivity quiz = openQuiz("1", "News Quiz");
        // Two wrong submits: the first leaves one attempt, the second uses the last one.
        for (int attempt = 1; attempt <= 2; attempt++) {
            View root = quiz.getWindow().getDecorView();
            ((CompoundButton) views(root, R.id.selection_radio).get(1)).setChecked(true);
            ((CompoundButton) views(root, R.id.selection_check).get(1)).setChecked(true);
            ((CustomInputField) views(root, R.id.text_field).get(0)).setText("Football");
            submit(quiz);
            // failed; after the last attempt the quiz only shows its result
            int button = attempt == 2 ? View.GONE : View.VISIBLE;
            assertTrue(AppDriver.runUntil(() -> quiz.findViewById(R.id.quiz_submit_btn) != null
                    && quiz.findViewById(R.id.quiz_submit_btn).getVisibility() == button
                    && AppDriver.texts(quiz).contains(quiz.getString(R.string.quiz_failed)), 10000));
            // The attempts text ending in 1 shows only after the first failure.
            assertEquals(attempt == 1, AppDriver.texts(quiz).contains(quiz.getString(R.string.quiz_attempts) + " 1"));
            ShadowDialog.getLatestDialog().dismiss();
        }

        // An id the server doesn't know, launched with no other extras, ends in the general
        // failure dialog.
        QuizActivity missing = AppDriver.launch(QuizActivity.class, new Intent().putExtra("quiz_id", "99"));
        assertTrue(AppDriver.runUntil(() -> missing.getString(R.string.general_fail_message).equals(dialogMessage()), 10000));
    }

    @Test
    public void theQuizCarouselsOfTheHomeAndAChannelOpenTheirQuiz() throws Exception {
        AppDriver.login("ana@example.com", "ana12345");
        // Cast to MainActivity so openMenuItem can be called below.
        MainActivity main = (MainActivity) AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        View content = main.findViewById(R.id.main_container);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(content).contains("News Quiz"), 10000));
        assertTrue(AppDriver.clickText(content, "News Quiz"));
        // the quiz goes through the player, which loads it and opens the quiz screen
        Activity player = AppDriver.follow(main, 10000);
        Activity quiz = AppDriver.follow(player, 10000);
        assertTrue(quiz instanceof QuizActivity);
        assertEquals("1", quiz.getIntent().getStringExtra("quiz_id"));

        com.telraren.eitvcloudapi.model.instance.EitvMenuItem channel = new com.telraren.eitvcloudapi.model.instance.EitvMenuItem();
        channel.setUrl("channels/1");
        // A menu item for channels/1 is opened as the menu would, and the channel's content
        // replaces the container with a carousel holding the second quiz.
        main.openMenuItem(channel);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(content).contains("Photo Contest"), 10000));
        assertTrue(AppDriver.clickText(content, "Photo Contest"));
        // Two follows again: first the player, then quiz 2.
        Activity contest = AppDriver.follow(AppDriver.follow(main, 10000), 10000);
        assertEquals("2", contest.getIntent().getStringExtra("quiz_id"));
    }
}
