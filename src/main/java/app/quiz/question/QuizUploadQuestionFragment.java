/*
 * Builds a file-upload question from two child fragments. The first is a web view showing the file
 * already uploaded for this quiz result. The second is an UploadFragment configured with the
 * question's type, result mode, and required and locked flags. collectAnswer pulls the upload data
 * from that widget and stores it as the question's single "file_upload" answer, or marks the
 * widget and required label and returns null when nothing was uploaded.
 */
package app.quiz.question;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.fragment.WebViewFragment;
import app.upload.UploadFragment;

import com.telraren.eitvcloudapi.model.UploadData;
import com.telraren.eitvcloudapi.model.quizzes.Answer;
import com.telraren.eitvcloudapi.model.quizzes.Question;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.netondaplay.R;

import java.util.LinkedList;

public class QuizUploadQuestionFragment extends QuestionFragment
{
  private AppCompatTextView requiredLabel;
  private UploadFragment uploadFragment;


  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
  {
    View view = super.onCreateView(layoutInflater, viewGroup, bundle);

    View itemView = layoutInflater.inflate(R.layout.quiz_question_upload, viewGroup, false);
    RelativeLayout    uploadWebLayout = itemView.findViewById(R.id.upload_web_layout);
    LinearLayout uploadWidgetLayout = itemView.findViewById(R.id.upload_widget_layout);
    requiredLabel = itemView.findViewById(R.id.required_radio_field);

    // Show the previously uploaded file, unless it is the placeholder entry
    if(answer != null && answer.upload != null && quizResult.id != null
        && !answer.upload.id.equalsIgnoreCase("-upload-0"))
    {
      uploadWebLayout.setVisibility(View.VISIBLE);
      WebViewFragment webFragment = new WebViewFragment();
      // The viewer URL is built from statusLabel, the quiz result id and the uploaded file id.
      webFragment.setUrl(HttpRequester.getDefaultQuizUploadedUrl(statusLabel, quizResult.id, answer.upload.id));
      getChildFragmentManager().beginTransaction().add(uploadWebLayout.getId(), webFragment).commit();
    }
    else
    {
      uploadWebLayout.setVisibility(View.GONE);
    }

    uploadFragment = new UploadFragment();

    // This check also passes for the placeholder id, so the widget is given that id even though no
    // preview is shown for it.
    if(answer != null && answer.upload != null && answer.upload.id != null && !answer.upload.id.isEmpty())
      uploadFragment.setUploadedFileId(answer.upload.id);

    uploadFragment.setInstance(getInstance());
    // The widget gets an empty status label, while the preview URL above uses statusLabel.
    uploadFragment.setStatusLabel("");
    uploadFragment.setQuestionType(questionType);
    uploadFragment.setShowResult(showResult);
    uploadFragment.setRequired(required);
    uploadFragment.setLocked(locked);
    // Both child fragments target views inside the inflated row, which is added to
    // answersContainer right after.
    getChildFragmentManager().beginTransaction().add(uploadWidgetLayout.getId(), uploadFragment).commit();


    answersContainer.addView(itemView);

    return view;
  }


  @Override
  public Question collectAnswer()
  {
    UploadData uploadData = uploadFragment.getUploadData();

    if(uploadData == null)
    {
      // Missing upload data counts as unanswered; the message goes onto the upload widget.
      uploadFragment.setError(getString(R.string.quiz_must_answer_field));

      requiredLabel.setBackgroundResource(R.color.red);
      requiredLabel.setTextColor(Color.WHITE);
      requiredLabel.setVisibility(View.VISIBLE);

      return null;
    }
    else
      requiredLabel.setVisibility(View.GONE);

    Answer ans = new Answer();
    ans.id = (answer != null)? answer.id : null;
    ans.type = "file_upload";
    ans.question_id = question.id;
    // Unlike the other question types, this answer carries the upload data and leaves value unset.
    ans.uploadData = uploadData;
    question.answers = new LinkedList<>();
    // Replaces any earlier answers with this one and returns the changed question.
    question.answers.add(ans);

    return question;
  }
}
