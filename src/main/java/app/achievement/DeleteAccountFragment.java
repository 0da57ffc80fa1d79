/*
 * Shows a delete-account screen that asks for confirmation and, for password-based accounts, a
 * password of at least six characters, then sends a removal request through HttpRequester. setUser
 * must run before onCreateView, because view setup reads the user's login flags and the confirm
 * action reads the user's id. The fragment is itself the Retrofit callback for that request. Its
 * onResponse and onFailure hide the progress overlay that removeUser shows, then either notify the
 * AccountDeleteListener set through setListener or show an error dialog.
 */
package app.achievement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import app.base.BaseFragment;
import app.dialogs.DialogHelper;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.widgets.CustomInputField;
import com.telraren.netondaplay.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeleteAccountFragment extends BaseFragment implements Callback {

	/*
	 * Internal references
	 */ 
	private AccountDeleteListener deleteListener;
	private User user;
	/**
	 * Captured once when the fragment is constructed and reused for styling and for every dialog;
	 * when it is null, the views keep their layout styling.
	 */
	private Instance instance = EitvApplication.getApplicationInstance().getCurrentInstance();
	/**
	 * Cleared in onCreateView for Google or Facebook logins; it then decides both the click
	 * validation and the password value sent.
	 */
	private boolean requiresPassword = true;
	private RelativeLayout progressLayout;
	
	/*
	 * Progress control
	 */
	private void setProgressVisible(boolean visible){
		// The guard covers callbacks that arrive before onCreateView has looked up the overlay.
		if(progressLayout != null){
			progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	private void removeUser(String userId, String password, boolean requiresPassword) {
		// Accounts without a password send an empty string instead of whatever was typed. The
		// answer comes later through this fragment's onResponse or onFailure, so the overlay shown
		// next stays up until then.
		HttpRequester.removeUser(this, userId, requiresPassword ? password : "", requiresPassword);
		setProgressVisible(true);
	}

	public void setListener(AccountDeleteListener listener) {
		this.deleteListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_user_delete, container, false);
		AppCompatTextView labelView = (AppCompatTextView)rootView.findViewById(R.id.delete_account_label);
		AppCompatTextView introLabelView = (AppCompatTextView)rootView.findViewById(R.id.delete_account_txt);
		final CustomInputField passwordView = (CustomInputField) rootView.findViewById(R.id.delete_account_pass_field);
		AppCompatButton deleteAccountBtn = (AppCompatButton) rootView.findViewById(R.id.delete_account_btn);
		
		progressLayout = (RelativeLayout)rootView.findViewById(R.id.delete_progress_layout);
		ProgressBar progressBar = (ProgressBar)rootView.findViewById(R.id.delete_progress_bar);
		
		// Setup common styling
		if(instance != null){
			ViewStyler.styleProgressBar(progressBar, instance);
			ViewStyler.styleButton(deleteAccountBtn, instance);
			ViewStyler.styleInputField(passwordView, instance);
			ViewStyler.styleText(labelView, instance);
			ViewStyler.styleText(introLabelView, instance);
		}

		// Social logins have no app password, so the field is hidden and the length check is
		// skipped on click.
		if (user.userInfo.google || user.userInfo.facebook) {
			passwordView.setVisibility(View.GONE);
			requiresPassword = false;
		}

		// Add listener
		deleteAccountBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// getActivity returns null once the fragment is detached; in that case the click
				// only hides the keyboard.
				final Context context = getActivity();

				// A failure to hide the keyboard is only printed, so validation still runs.
				try {
					final InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (context != null) {
					final String password = passwordView.getText();
					// For example, a five-character password such as abc12 fails and shows the
					// invalid password dialog, while six or more characters pass.
					boolean passwordOk = !password.isEmpty() && password.length() >= 6;

					if (!requiresPassword || passwordOk) {
						// Deletion starts only when the user confirms this dialog; cancelling
						// leaves everything unchanged.
						DialogHelper.showOkCancelDialog(context, instance, context.getString(R.string.delete_my_account), context.getString(R.string.delete_account_confirm),
								new Runnable() {
									@Override
									public void run() {
										removeUser(user.userInfo.id, password, requiresPassword);
									}
								}, null, true, true);
					} else {
						DialogHelper.showErrorDialog(context,instance, context.getString(R.string.invalid_password));
					}
				}
			}
		});
		return rootView;
	}

	@Override
	public void onFailure(final Call call, final Throwable t) {
		// On a network or conversion failure the overlay is hidden even if the fragment is
		// detached, but the error dialog needs an attached activity.
		setProgressVisible(false);
		Context context = getActivity();
		if (context != null) {
			EitvApplication.logMessage(getClass().getSimpleName(), "User delete failed: Server error");
			DialogHelper.showErrorDialog(context, instance, context.getString(R.string.general_fail_message));
		}
	}

	@Override
	public void onResponse(final Call call, final Response response) {
		// Success requires both a successful status and a body parsed as DefaultStatusResponse;
		// anything else takes the error branch.
		if (response.isSuccessful() && (response.body() instanceof DefaultStatusResponse)) {
			EitvApplication.logMessage(getClass().getSimpleName(), "User Deleted" + (user.userInfo != null ? user.userInfo.id : ""));
			if (deleteListener != null) {
				deleteListener.onAccountDeleted();
				setProgressVisible(false);
			}
		} else {
			setProgressVisible(false);
			// The server's message is shown only when parseDefaultError yields a response and the
			// fragment is still attached; otherwise the failure passes silently after the overlay
			// is hidden.
			final DefaultStatusResponse errorResponse = HttpRequester.parseDefaultError(response);
			Context context = getActivity();
			if (errorResponse != null && context != null) {
				EitvApplication.logMessage(getClass().getSimpleName(), "User delete failed: " + errorResponse.message);
				DialogHelper.showErrorDialog(context,instance, errorResponse.message);
			}
		}
	}

	@Override
	public void setUser(final User user) {
		// Must be called before onCreateView and before any click or response, since all of them
		// dereference the user.
		this.user = user;
	}
}
