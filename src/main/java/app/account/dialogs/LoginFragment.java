/*
 * Runs the account login screen as an Android fragment. It offers email and password login plus
 * optional Facebook, Google, Apple, PonteId, GramId, anonymous and access-code entry.
 * onCreateView, or a later instance or home response in onResponse, leads to
 * configureLoginOptions, which shows only the options the instance info enables and then reveals
 * the form. Each social provider stores socialProvider and socialAccessToken and calls
 * verifySocialUser with this fragment as the Retrofit callback. onResponse then chains to
 * loginSocialUser, submitNewSocialUser or the create-account listener, depending on the response
 * body type. Progress overlay and a window-wide touch block are shared UI state that every success
 * and failure path sets or clears.
 */
package app.account.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment;
import app.fragment.WebNavigationListener;
import app.fragment.WebViewFragment;
import app.startup.ViewStyler;
import app.dialogs.DialogHelper;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Home;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.instance.InstanceInfo;
import com.telraren.eitvcloudapi.model.user.SocialNetworkUser;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.requests.posts.login.SocialUserData;
import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;
import com.telraren.eitvcloudapi.network.responses.FormUserResponse;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.widgets.CustomInputField;
import com.telraren.netondaplay.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthWebException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.OAuthProvider;

import app.accesscode.AccessCodeFragment;
import app.accesscode.AccessCodeCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Arrays;
import java.util.LinkedList;

public class LoginFragment extends BaseFragment implements Callback, EmailVerifiedListener, WebNavigationListener {
    /**
     * Built once in the constructor for the "apple.com" provider id; each Apple click calls
     * build() on it to start a fresh provider sign-in flow.
     */
    private OAuthProvider.Builder appleProvider;
    /**
     * Set just before doDefaultLogin sends its request and cleared in both of that request's
     * callbacks, so a second tap while a login is outstanding sends nothing.
     */
    private boolean loginInProgress;
    /**
     * Created in configureFacebookLogin; onActivityResult hands non-Google results to it only once
     * it is non-null, so Facebook results are dropped if Facebook login was never configured.
     */
    private CallbackManager callbackManager;
    /**
     * Provider label of the current social attempt ("facebook", "google" or "apple"); together
     * with socialAccessToken it is reused by onResponse for the follow-up login or sign-up
     * requests.
     */
    private String socialProvider;
    /**
     * Token of the current social attempt, sent to the backend for verification. It is reset to an
     * empty string on clicks and failures so passSocialDataToListener never forwards a stale pair.
     */
    private String socialAccessToken;
    private LoginListener loginListener;
    private boolean passwordVisible;
    private AccessCodeCallback formListener;
    private String logTag = "LoginFragment";
    private RelativeLayout progressLayout;
    private ProgressBar progressBar;
    /**
     * Read only by configureLoginOptions: when the instance enables login codes and this is false,
     * the access code dialog opens at once. It must therefore be set before that method runs.
     */
    private boolean accessCodeRequired;
    private RelativeLayout mainLayout;
    private NestedScrollView scrollView;
    private AppCompatTextView orLabel;
    private LoginButton facebookButton;
    private RelativeLayout googleButton;
    private CustomInputField emailField;
    private CustomInputField passwordField;
    private AppCompatButton enterButton;
    private AppCompatButton accessCodeButton;
    private AppCompatButton createAccountButton;
    private AppCompatButton forgotPasswordButton;
    private AppCompatButton noLoginButton;
    private ImageButton eyeButton;
    private RelativeLayout appleButton;
    private RelativeLayout ponteIdButton;
    /**
     * Taken from the application when the fragment is built and may be null then. onCreateView
     * requests it in that case, and onResponse replaces it with the fetched Instance.
     */
    private Instance instance;
    private LinearLayout htmlWebviewLayout;
    private WebNavigationListener parentListener;
    private RelativeLayout gramIdButton;
    /**
     * Decided before each configureLoginOptions call, either from the instance's menu items or
     * from whether the home response has any medias. It controls the no-login button.
     */
    private boolean anonymousLoginAvailable;
    private AppCompatButton confirmEmailButton;
    private AppCompatButton crashButton;
    /**
     * Created on the first showHtmlFragment call and reused afterwards, so the child fragment is
     * added only once.
     */
    private WebViewFragment htmlFragment;

    /**
     * Reads the current instance at construction time, so a fragment built before the instance is
     * loaded keeps null until onResponse receives one.
     */
    public LoginFragment() {
        instance = EitvApplication.getApplicationInstance().getCurrentInstance();
        appleProvider = OAuthProvider.newBuilder("apple.com");
    }

    private void setCrashButton(AppCompatButton crashButton, ViewGroup.LayoutParams layoutParams) {
        this.crashButton = crashButton;
    }

    /**
     * Returns true only when Play services report SUCCESS. Any other status hides the Google
     * button and returns false. A user-resolvable status shows nothing more, while any other error
     * also shows a toast. A detached fragment returns false without touching the button.
     */
    private boolean isGoogleLoginAvailable() {
        boolean availableOrResolvable = false;

        FragmentActivity fragmentActivity = getActivity();

        if (fragmentActivity == null) {
            return availableOrResolvable;
        }

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int playServicesStatus = googleApiAvailability.isGooglePlayServicesAvailable(fragmentActivity);

        if (playServicesStatus != ConnectionResult.SUCCESS) {

            googleButton.setVisibility(View.GONE);

            if (googleApiAvailability.isUserResolvableError(playServicesStatus)) {
                googleButton.setVisibility(View.GONE);
            } else {
                Toast.makeText(fragmentActivity, "Google login is not supported in this device!", Toast.LENGTH_LONG).show();
            }
        } else {
            availableOrResolvable = true;
        }

        return availableOrResolvable;
    }

    /**
     * Page requests from the embedded web view are ignored; only URL requests are passed on,
     * through onUrlRequested.
     */
    @Override
    public void onPageRequested(String pageName) {

    }
    
    /**
     * Hides the Apple button and unblocks touch when detached. Otherwise it signs out of Firebase
     * once, then wires a click that either finishes a pending Firebase auth result or starts the
     * provider web flow. Both success paths fetch a forced-refresh Firebase ID token and send it
     * to verifySocialUser as provider "apple".
     */
    private void configureAppleLogin() {
        Activity activity = getActivity();
        
        if (activity == null) {
            appleButton.setVisibility(View.GONE);
            setTouchBlockedState(false);
            return;
        }
        
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

        // Signing out here drops any Firebase user left from an earlier session before the user
        // can start a new Apple sign-in.
        signOutApple();

        appleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EitvApplication.logMessage(logTag, "Click: Apple login");

                socialAccessToken = "";
                socialProvider = "";

                // setProgressVisible also clears the touch block, so the block has to be set after
                // it or the screen would stay touchable during the flow.
                setProgressVisible(true);
                setTouchBlockedState(true);

                // Shared by the pending-result and new-flow branches. A token result starts
                // backend verification, and onResponse later takes over the UI. A failed task
                // restores the UI only when it carries an exception; a null result only shows an
                // error dialog.
                OnCompleteListener<GetTokenResult> getTokenResultOnCompleteListener = new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(Task<GetTokenResult> task) {

                        if (task.isSuccessful()) {
                            GetTokenResult tokenResult = task.getResult();

                            if (tokenResult != null) {
                                socialAccessToken = tokenResult.getToken();
                                socialProvider = "apple";
                                HttpRequester.verifySocialUser(LoginFragment.this, socialProvider, socialAccessToken);
                            } else {
                                showError("Apple token error!");
                            }
                        } else {
                            EitvApplication.logMessage(logTag, "Apple Login failed");

                            Exception exception = task.getException();

                            if (exception != null) {
                                exception.printStackTrace();
                                showError(exception.getMessage());
                                setProgressVisible(false);
                                setTouchBlockedState(false);
                            }
                        }
                    }
                };

                // There's something already here! Finish the sign-in for your user.
                Task<AuthResult> pendingResultTask = firebaseAuth.getPendingAuthResult();

                // Firebase returns a pending result when an earlier provider flow is still
                // running, for example after the activity was recreated. Starting a second flow in
                // that state is avoided by finishing the pending one.
                if (pendingResultTask != null) {
                    pendingResultTask.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                                @Override
                                public void onSuccess(AuthResult result) {
                                    Log.d(logTag, "checkPending: onSuccess:" + result);

                                    FirebaseUser firebaseUser = result.getUser();

                                    if (firebaseUser != null) {
                                        Log.d(logTag, "Apple Login: onSuccess:" + result.getUser());

                                        // Forcing a refresh with true makes Firebase issue a new
                                        // ID token rather than a cached one. That token is what
                                        // the backend receives as the social access token.
                                        firebaseUser.getIdToken(true).addOnCompleteListener(getTokenResultOnCompleteListener);
                                    }
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log.w(logTag, "checkPending:onFailure", e);

                                    e.printStackTrace();
                                    setProgressVisible(false);
                                    showError(e.getMessage());
                                    setTouchBlockedState(false);
                                }
                            });

                } else {

                    // Opens the provider sign-in in a browser flow bound to this activity; success
                    // and failure arrive on the listeners below.
                    firebaseAuth
                            .startActivityForSignInWithProvider(activity, appleProvider.build())
                            .addOnSuccessListener(
                                    new OnSuccessListener<AuthResult>() {
                                        @Override
                                        public void onSuccess(AuthResult authResult) {
                                            FirebaseUser firebaseUser = authResult.getUser();

                                            if (firebaseUser != null) {
                                                Log.d(logTag, "Apple Login: onSuccess:" + authResult.getUser());

                                                firebaseUser.getIdToken(true).addOnCompleteListener(getTokenResultOnCompleteListener);
                                            }
                                        }
                                    })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log.w(logTag, "Apple Login: onFailure", e);

                                    // Web-flow exceptions are only logged with no dialog, while
                                    // other errors get an error dialog. The UI is restored in both
                                    // cases.
                                    if (!(e instanceof FirebaseAuthWebException)) {
                                        e.printStackTrace();
                                        showError(e.getMessage());
                                    }

                                    setProgressVisible(false);
                                    setTouchBlockedState(false);
                                }
                            });
                }
            }
        });
    }

    /**
     * Logs out any earlier Facebook session and creates the callback manager that onActivityResult
     * feeds. The LoginButton itself starts the login; the click listener below only adjusts the
     * touch block.
     */
    private void configureFacebookLogin() {
        LoginManager.getInstance().logOut();
        callbackManager = CallbackManager.Factory.create();

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EitvApplication.logMessage(logTag, "Click: Facebook login");

                // The token is null only before configureLoginOptions resets it to an empty
                // string. So touch is blocked only for clicks before setup ends, and later clicks
                // leave the window touchable.
                if (socialAccessToken != null) {
                    setTouchBlockedState(false);
                } else {
                    setTouchBlockedState(true);
                }
            }
        });

        facebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                EitvApplication.logMessage(logTag, "configureFacebookLogin: OnSuccess");
                // The Facebook access token string becomes the social token verified by the
                // backend; onResponse picks up from the SocialNetworkUser reply.
                socialAccessToken = loginResult.getAccessToken().getToken();
                socialProvider = "facebook";
                HttpRequester.verifySocialUser(LoginFragment.this, socialProvider, socialAccessToken);
                // Shows the overlay after the request is sent; because setProgressVisible clears
                // the touch block, the screen stays touchable while verification runs.
                setProgressVisible(true);
            }

            @Override
            public void onCancel() {
                EitvApplication.logMessage(logTag, "configureFacebookLogin: OnCancel");
                socialAccessToken = "";
                socialProvider = "";
                setProgressVisible(false);
                setTouchBlockedState(false);
            }

            @Override
            public void onError(FacebookException error) {
                EitvApplication.logMessage(logTag, "configureFacebookLogin: OnError");
                showError(error.getMessage());
                socialAccessToken = "";
                socialProvider = "";
                setProgressVisible(false);
                setTouchBlockedState(false);
            }
        });

        // Only public_profile and email are requested from Facebook for this login.
        facebookButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        facebookButton.requestFocus();
    }

    /**
     * Wires the Google button only when the fragment is attached and Play services report SUCCESS.
     * A click launches the Google account picker through the activity, and the result comes back
     * through onActivityResult and loginWithGoogleAccount. Any other case hides the button and
     * unblocks touch.
     */
    private void configureGoogleLogin() {
        Activity activity = getActivity();

        if (activity == null) {
            googleButton.setVisibility(View.GONE);
            setTouchBlockedState(false);
            return;
        }

        if (isGoogleLoginAvailable()) {
            googleButton.setVisibility(View.VISIBLE);
            orLabel.setVisibility(View.VISIBLE);

            // Signing out and revoking at setup makes the next sign-in intent ask for an account
            // again instead of reusing the last one.
            signOutGoogle();

            googleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EitvApplication.logMessage(logTag, "Click: Google login");

                    setTouchBlockedState(true);
                    socialAccessToken = "";
                    socialProvider = "";

                    // A new client is built on each click; it is null if the fragment detached in
                    // the meantime, and the button is then hidden.
                    GoogleSignInClient googleSignInClient = buildGoogleSignInClient();

                    if (googleSignInClient != null) {
                        Intent signInIntent = googleSignInClient.getSignInIntent();
                        Activity activity = getActivity();

                        if (activity != null) {
                            // Request code 2 is handled as the Google sign-in result
                            activity.startActivityForResult(signInIntent, 2);
                            setProgressVisible(true);
                        }
                    } else {
                        googleButton.setVisibility(View.GONE);
                        setTouchBlockedState(false);
                    }
                }
            });
        } else {
            googleButton.setVisibility(View.GONE);
            setTouchBlockedState(false);
        }
    }

    private void configureGramIdLogin() {
        gramIdButton.setOnClickListener(LoginFragment.this::onGramIdClick);
    }

    private void configurePonteIdLogin() {
        ponteIdButton.setOnClickListener(LoginFragment.this::onPonteIdClick);
    }

    /**
     * Runs once the instance info and anonymousLoginAvailable are known, called from onCreateView
     * or onResponse. It shows each option only when its instance flag is set, wires the click
     * handlers, and clears leftover social sessions. It then reveals the scroll view, which
     * onCreateView had hidden.
     */
    private void configureLoginOptions() {
        // Flags come from the application's current instance, which onResponse updates through
        // setCurrentInstance before calling this method.
        InstanceInfo instanceInfo = EitvApplication.getApplicationInstance().getCurrentInstance().instanceInfo;

        applyInstanceStyles(instance);

        // Hidden first; each enabled social option below turns it back on, so it shows when at
        // least one of the five flags is set.
        orLabel.setVisibility(View.GONE);

        // Facebook needs both the flag and a domain different from the literal "tenant.example".
        // With facebook_login true and that exact domain, the button stays hidden.
        if (instanceInfo.facebook_login && !instanceInfo.domain.equals("tenant.example")) {
            configureFacebookLogin();
            facebookButton.setVisibility(View.VISIBLE);
            orLabel.setVisibility(View.VISIBLE);
        } else {
            facebookButton.setVisibility(View.GONE);
        }

        if (instanceInfo.google_login) {
            configureGoogleLogin();
            orLabel.setVisibility(View.VISIBLE);
        } else {
            googleButton.setVisibility(View.GONE);
        }

        if (instanceInfo.apple_login) {
            configureAppleLogin();
            orLabel.setVisibility(View.VISIBLE);
        } else {
            appleButton.setVisibility(View.GONE);
        }

        if (instanceInfo.ponte_id_login) {
            configurePonteIdLogin();
            orLabel.setVisibility(View.VISIBLE);
        } else {
            ponteIdButton.setVisibility(View.GONE);
        }

        if (instanceInfo.gram_id_login) {
            configureGramIdLogin();
            orLabel.setVisibility(View.VISIBLE);
        } else {
            gramIdButton.setVisibility(View.GONE);
        }

        eyeButton.setOnClickListener(LoginFragment.this::onPasswordVisibilityClick);

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EitvApplication.logMessage(logTag, "Click: Default Login");

                doDefaultLogin();
            }
        });

        // Whether the no-login button appears depends on anonymousLoginAvailable, which was
        // computed from menu items or home medias before this call.
        if (anonymousLoginAvailable) {
            noLoginButton.setVisibility(View.VISIBLE);
            noLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EitvApplication.logMessage(logTag, "Click: Anonymous Login");

                    // The overlay is shown even without a listener, but touch is blocked only when
                    // a listener exists to carry out the anonymous login.
                    setProgressVisible(true);

                    if (loginListener != null) {
                        setTouchBlockedState(true);
                        loginListener.onAnonymousLogin();
                    }

                }
            });
        } else {
            noLoginButton.setVisibility(View.GONE);
        }

        // Create-account passes the current social pair to the listener. Without a completed
        // social attempt both fields are empty, so the listener receives null.
        if (instanceInfo.user_create_public) {
            createAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EitvApplication.logMessage(logTag, "Click: Create account");

                    passSocialDataToListener();
                }
            });
            createAccountButton.setVisibility(View.VISIBLE);
        } else {
            createAccountButton.setVisibility(View.GONE);
        }

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EitvApplication.logMessage(logTag, "Click: Forgot password");

                showForgotPasswordDialog();
            }
        });

        // When public account creation is on, the button is only wired and keeps the visibility
        // the layout gives it; otherwise it is hidden.
        if (instanceInfo.user_create_public) {
            confirmEmailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EitvApplication.logMessage(logTag, "Click: Confirm e-mail");

                    showConfirmEmailDialog();
                }
            });
        } else {
            confirmEmailButton.setVisibility(View.GONE);
        }

        setCrashButton(crashButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                               ViewGroup.LayoutParams.WRAP_CONTENT));

        // Login codes show the access code button. When accessCodeRequired is false, the dialog
        // also opens at once during setup.
        if (instanceInfo.app_login_code) {
            accessCodeButton.setVisibility(View.VISIBLE);
            accessCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EitvApplication.logMessage(logTag, "Click: Access Code");

                    showAccessCodeDialog();
                }
            });

            // Opened from here once per configureLoginOptions call, so every later configure call
            // opens it again.
            if (!accessCodeRequired) {
                showAccessCodeDialog();
            }
        } else {
            accessCodeButton.setVisibility(View.GONE);
        }

        // Facebook logout runs here for any instance with the flag, including the domain that
        // keeps the button hidden.
        if (instanceInfo.facebook_login) {
            LoginManager.getInstance().logOut();
        }

        // Every social session is cleared and both social fields are emptied, so a create-account
        // tap right after setup cannot forward a token from an earlier attempt.
        signOutGoogle();
        socialProvider = "";
        socialAccessToken = "";
        signOutApple();

        // A non-null, non-empty signin_html_field is shown in an embedded web view above the form;
        // null or empty adds nothing.
        if (instance.instanceInfo.signin_html_field != null && !instance.instanceInfo.signin_html_field.isEmpty()) {
            showHtmlFragment(instance.instanceInfo.signin_html_field);
        }

        // The form becomes visible only now, after all options are decided, and the overlay from
        // onCreateView is hidden.
        scrollView.setVisibility(View.VISIBLE);
        setProgressVisible(false);
        mainLayout.clearFocus();
    }

    /**
     * The first call creates a full-width WebViewFragment with this fragment as its listener and
     * adds it on the back stack into htmlWebviewLayout. Later calls only change the fallback URL
     * and reload the existing fragment.
     */
    private void showHtmlFragment(String url) {
        if (htmlFragment == null) {
            htmlFragment = new WebViewFragment();
            htmlFragment.setInstance(instance);
            htmlFragment.setFallbackUrl(url);
            htmlFragment.setListener(this);
            htmlFragment.setFullWidth(true);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(htmlWebviewLayout.getId(), htmlFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            htmlFragment.setFallbackUrl(url);
            htmlFragment.reloadData();
        }
    }

    /**
     * Checks the password locally and sends an email login through its own callback, separate from
     * this fragment's shared onResponse. Success needs a successful DefaultStatusResponse and
     * stored cookies before loginListener.onLoginSuccess is called. An unverified account gets a
     * dialog offering to resend verification.
     */
    private void doDefaultLogin() {
        hideKeyboard();
        setTouchBlockedState(true);

        String email = emailField.getText();
        String password = passwordField.getText();

        // Passwords shorter than 6 characters never reach the server. For example, "abc12" has
        // length 5 and only shows the invalid_password error on the field; the isEmpty test covers
        // length 0 as well.
        if (password.isEmpty() || password.length() < 6) {
            EitvApplication.logMessage(logTag, "doDefaultLogin: Invalid password");
            passwordField.setError(getResources().getString(R.string.invalid_password));
        } else {
            // If a login request is still pending, the tap does nothing beyond the touch-block
            // calls around this block.
            if (!loginInProgress) {
                loginInProgress = true;

                HttpRequester.login(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {

                        loginInProgress = false;
                        socialAccessToken = "";
                        socialProvider = "";
                        setProgressVisible(false);
                        setTouchBlockedState(false);

                        // A canceled call resets the UI like any failure but shows no dialog.
                        if (call.isCanceled()) {
                            return;
                        }

                        showError(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response res) {

                        // A 2xx reply counts as a login only if the body is a successful
                        // DefaultStatusResponse and cookies were stored. Any other 2xx body falls
                        // through to the generic try-again error.
                        if (res.isSuccessful()) {
                            loginInProgress = false;

                            if (res.body() instanceof DefaultStatusResponse) {
                                if (((DefaultStatusResponse) res.body()).isSuccessful()) {

                                    if (HttpRequester.haveCookies()) {
                                        if (loginListener != null) {
                                            EitvApplication.logMessage(logTag, "doDefaultLogin: LoginSucceed");
                                            loginListener.onLoginSuccess();
                                        }

                                        setTouchBlockedState(false);
                                        hideKeyboard();
                                        return;
                                    }
                                }
                            }

                            socialAccessToken = "";
                            socialProvider = "";
                            setProgressVisible(false);
                            setTouchBlockedState(false);
                            showError(getString(R.string.error_try_again_later));
                        } else {
                            loginInProgress = false;

                            // For a non-2xx reply the error body is parsed. A null parse shows no
                            // dialog, but the social fields and UI are still reset.
                            DefaultStatusResponse statusResponse = HttpRequester.parseDefaultError(res);

                            if (statusResponse != null) {
                                // An unverified account gets an OK/cancel dialog with the server's
                                // message, and callResendVerification is passed as its callback.
                                // Other errors show the message directly.
                                if (!statusResponse.verified) {
                                    EitvApplication.logMessage(logTag, "doDefaultLogin: Error - E-mail not verified");

                                    Runnable callback = new Runnable() {
                                        @Override
                                        public void run() {
                                            callResendVerification();
                                        }
                                    };

                                    DialogHelper.showOkCancelDialog(getContext(), instance, statusResponse.message, getString(R.string.login_resend_verification),
                                                                    callback, null,
                                                                    true,
                                                                    true);
                                } else {
                                    EitvApplication.logMessage(logTag, "doDefaultLogin: Error - " + statusResponse.message);

                                    showError(statusResponse.message);
                                }
                            }

                            socialAccessToken = "";
                            socialProvider = "";
                            setProgressVisible(false);
                            setTouchBlockedState(false);
                        }
                    }
                }, email, password);

                // Shown only after the request is queued; setProgressVisible also clears the touch
                // block.
                setProgressVisible(true);
            }
        }

        // Runs on every path, so the touch block set at the start lasts only for this synchronous
        // part and never spans the network call.
        setTouchBlockedState(false);
    }

    /**
     * Exchanges the Google account's ID token for a Firebase credential, signs into Firebase, then
     * fetches a forced-refresh Firebase ID token. That Firebase token, not the Google one, is sent
     * to verifySocialUser as provider "google". A detached fragment returns without starting
     * anything.
     */
    private void loginWithGoogleAccount(GoogleSignInAccount account) {

        FragmentActivity fragmentActivity = getActivity();

        if (fragmentActivity == null) {
            return;
        }

        OnCompleteListener<GetTokenResult> getTokenResultOnCompleteListener = new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(Task<GetTokenResult> task) {

                if (task.isSuccessful()) {
                    GetTokenResult idTokenResult = task.getResult();

                    if (idTokenResult != null) {
                        socialAccessToken = idTokenResult.getToken();
                        socialProvider = "google";
                        HttpRequester.verifySocialUser(LoginFragment.this, socialProvider, socialAccessToken);
                    } else {
                        showError("Google token error!");
                    }
                } else {
                    setProgressVisible(false);
                    setTouchBlockedState(false);
                    Exception exception = task.getException();

                    if (exception != null) {
                        exception.printStackTrace();
                        showError(exception.getMessage());
                    }
                }
            }
        };

        // The ID token is there only because buildGoogleSignInClient requested it with the web
        // client id; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        FirebaseAuth auth = FirebaseAuth.getInstance();

        // The completion listener is scoped to the activity, so Play services detach it when that
        // activity stops.
        auth.signInWithCredential(credential)
                .addOnCompleteListener(fragmentActivity,
                        new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> loginTask) {

                                if (loginTask.isSuccessful()) {
                                    FirebaseUser firebaseUser = auth.getCurrentUser();

                                    if (firebaseUser != null) {
                                        EitvApplication.logMessage(logTag, "Google Login succeed");
                                        firebaseUser.getIdToken(true).addOnCompleteListener(getTokenResultOnCompleteListener);
                                    }
                                } else {
                                    EitvApplication.logMessage(logTag, "Google Login failed");
                                    setProgressVisible(false);
                                    setTouchBlockedState(false);
                                    Exception exception = loginTask.getException();

                                    if (exception != null) {
                                        exception.printStackTrace();
                                        showError(exception.getMessage());
                                    }
                                }
                            }
                        });
    }

    /**
     * Google sign-in was started with activity.startActivityForResult, so its result reaches the
     * host activity first and gets here only when that activity passes it on. Any other request
     * code, whatever its value, goes to the Facebook callback manager if one exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 2 is the Google sign-in started in configureGoogleLogin
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    // getResult throws ApiException when sign-in failed, and the catch signs out
                    // of Google and restores the UI.
                    GoogleSignInAccount account = task.getResult(ApiException.class);

                    socialProvider = "google";
                    loginWithGoogleAccount(account);
                } catch (ApiException e) {
                    e.printStackTrace();
                    showError(e.getMessage());
                    signOutGoogle();
                    setProgressVisible(false);
                    setTouchBlockedState(false);
                }
            } else {
                setProgressVisible(false);
                setTouchBlockedState(false);
            }
        } else if (callbackManager != null) {
            // Forwarded with the Facebook login request code
            callbackManager.onActivityResult(64206, resultCode, data);
        }
    }

    /**
     * Binds every view and hides the form behind the progress bar. If no instance is known,
     * instance info is requested and handled in onResponse. If menu customization is off, the
     * screen is styled and the home is requested, with anonymous access decided later from its
     * medias. Otherwise anonymous access follows the menu items and options are configured at
     * once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment_layout, container, false);

        eyeButton = (ImageButton) view.findViewById(R.id.login_eye_button);
        mainLayout = (RelativeLayout) view.findViewById(R.id.login_main_layout);
        scrollView = (NestedScrollView) view.findViewById(R.id.login_scrollview);
        facebookButton = (LoginButton) view.findViewById(R.id.login_facebook_button);
        googleButton = (RelativeLayout) view.findViewById(R.id.login_google_button);
        appleButton = (RelativeLayout) view.findViewById(R.id.login_apple_button);
        ponteIdButton = (RelativeLayout) view.findViewById(R.id.login_ponteid_button);
        gramIdButton = (RelativeLayout) view.findViewById(R.id.login_gramid_button);
        orLabel = (AppCompatTextView) view.findViewById(R.id.login_or_label);
        emailField = (CustomInputField) view.findViewById(R.id.login_email_field);
        passwordField = (CustomInputField) view.findViewById(R.id.login_pass_field);
        enterButton = (AppCompatButton) view.findViewById(R.id.login_enter_button);
        accessCodeButton = (AppCompatButton) view.findViewById(R.id.login_access_code_btn);
        createAccountButton = (AppCompatButton) view.findViewById(R.id.login_create_account_btn);
        forgotPasswordButton = (AppCompatButton) view.findViewById(R.id.login_forgot_password_btn);
        noLoginButton = (AppCompatButton) view.findViewById(R.id.login_enter_nologin_btn);
        confirmEmailButton = (AppCompatButton) view.findViewById(R.id.login_confirm_email_btn);
        progressLayout = (RelativeLayout) view.findViewById(R.id.login_progres_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.login_progres_bar);
        crashButton = (AppCompatButton) view.findViewById(R.id.crashButton);

        htmlWebviewLayout = (LinearLayout) view.findViewById(R.id.login_html_webview_layout);
        scrollView.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);

        // Field hints come from the instance's login titles, so they stay at the layout defaults
        // when the instance must first be fetched.
        if (instance != null) {
            emailField.setHint(instance.instanceInfo.login_username_title);
            passwordField.setHint(instance.instanceInfo.login_password_title);
        }

        if (instance == null) {
            HttpRequester.requestInstanceInfo(this);
        } else {
            // The customization flag is read from the application's static instance info, not from
            // the instance field.
            InstanceInfo instanceInfo = EitvApplication.instanceInfo;

            if (!instanceInfo.menu_customization) {
                applyInstanceStyles(instance);
                HttpRequester.requestHome(this, 1);
            } else {
                if (instanceInfo.haveAvailableMenuItems()) {
                    anonymousLoginAvailable = true;
                } else {
                    anonymousLoginAvailable = false;
                }

                configureLoginOptions();
            }
        }
        return view;
    }

    /**
     * Requests email, profile and an ID token for the google_web_clientId string; without the ID
     * token request, loginWithGoogleAccount would have no token to build the Firebase credential
     * from. Returns null when detached.
     */
    private GoogleSignInClient buildGoogleSignInClient() {
        FragmentActivity fragmentActivity = getActivity();

        if (fragmentActivity == null) {
            return null;
        }

        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(
                fragmentActivity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestProfile()
                        .requestIdToken(getString(R.string.google_web_clientId))
                        .build());

        return googleSignInClient;
    }

    /**
     * Applies the instance's colours and styles to the main views through ViewStyler; the password
     * eye button uses the back-button style.
     */
    public void applyInstanceStyles(Instance instance) {
        ViewStyler.styleLayout(mainLayout, instance);
        ViewStyler.styleText(orLabel, instance);
        ViewStyler.styleInputField(emailField, instance);
        ViewStyler.styleInputField(passwordField, instance);
        ViewStyler.styleButton(enterButton, instance);
        ViewStyler.styleSecondaryButton(accessCodeButton, instance);
        ViewStyler.styleSecondaryButton(createAccountButton, instance);
        ViewStyler.styleLinkButton(forgotPasswordButton, instance);
        ViewStyler.styleLinkButton(noLoginButton, instance);
        ViewStyler.styleLinkButton(confirmEmailButton, instance);
        ViewStyler.styleProgressBar(progressBar, instance);
        ViewStyler.styleBackButton(eyeButton, instance);
    }

    /**
     * Hides the soft keyboard using the fragment root's window token; it does nothing when
     * detached or when the view is not created.
     */
    private void hideKeyboard() {
        Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getView();

        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Clears the social pair so create-account cannot pass stale data, then hands the instance's
     * GramId URL to the login listener.
     */
    private void onGramIdClick(View view) {
        EitvApplication.logMessage(logTag, "Click: GramID login");

        socialAccessToken = "";
        socialProvider = "";

        openLoginUrl(instance.instanceInfo.gram_id_login_url);
    }

    /**
     * Same as onGramIdClick, but with the instance's PonteId login URL.
     */
    private void onPonteIdClick(View view) {
        EitvApplication.logMessage(logTag, "Click: PonteID login");

        socialAccessToken = "";
        socialProvider = "";

        openLoginUrl(instance.instanceInfo.ponte_id_login_url);
    }

    /**
     * Toggles masking of the password field and keeps the caret at the end. The eye icon changes
     * only on API 23 and up: eye_shaped while masked, eye while visible.
     */
    private void onPasswordVisibilityClick(View view) {

        if (passwordVisible) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                eyeButton.setImageResource(R.drawable.eye_shaped);
            }

            passwordField.maskText();
            passwordField.moveCursorToEnd();
            passwordVisible = false;

        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                eyeButton.setImageResource(R.drawable.eye);
            }

            passwordField.showText();
            passwordField.moveCursorToEnd();
            passwordVisible = true;
        }
    }

    /**
     * Failure callback for every request that passes this fragment: instance info, home, social
     * verification, social login and social sign-up. It resets the social pair and the UI, and
     * shows a dialog only for calls that were not canceled.
     */
    @Override
    public void onFailure(Call call, Throwable t) {
        socialAccessToken = "";
        socialProvider = "";
        setProgressVisible(false);
        setTouchBlockedState(false);

        if (call.isCanceled()) {
            return;
        }

        showError(t.getMessage());
    }

    /**
     * Dispatches on the body type. Example: after Facebook success, verifySocialUser returns a
     * SocialNetworkUser. If is_user is true it calls loginSocialUser, whose successful
     * DefaultStatusResponse with cookies reaches onLoginSuccess. A non-user with custom fields
     * goes to the create-account listener; one without goes to submitNewSocialUser, whose
     * successful FormUserResponse leads to loginSocialUser.
     */
    @Override
    public void onResponse(Call call, Response res) {
        if (res.isSuccessful()) {
            if (res.body() instanceof Instance) {
                instance = (Instance) res.body();
                EitvApplication.getApplicationInstance().setCurrentInstance(instance);
                InstanceInfo instanceInfo = EitvApplication.instanceInfo;

                if (!instanceInfo.menu_customization) {
                    HttpRequester.requestHome(this, 1);
                } else {
                    if (instanceInfo.haveAvailableMenuItems()) {
                        anonymousLoginAvailable = true;
                    } else {
                        anonymousLoginAvailable = false;
                    }

                    configureLoginOptions();
                }
            }

            if (res.body() instanceof Home) {
                Home home = (Home) res.body();
                LinkedList<GeneralMediaInfo> medias = home.medias;

                if (medias != null && medias.size() > 0) {
                    anonymousLoginAvailable = true;
                } else {
                    anonymousLoginAvailable = false;
                }

                configureLoginOptions();
            }

            if (res.body() instanceof SocialNetworkUser) {
                SocialNetworkUser socialNetworkUser = (SocialNetworkUser) res.body();

                // An existing account logs in straight away with the same token and provider kept
                // from verification.
                if (socialNetworkUser.is_user) {
                    HttpRequester.loginSocialUser(this, socialAccessToken, socialProvider);
                } else {
                    // Custom fields must be filled in by the user, so the social pair is handed to
                    // the create-account flow rather than submitted directly.
                    if (socialNetworkUser.have_custom_fields) {
                        setProgressVisible(false);
                        setTouchBlockedState(false);
                        passSocialDataToListener();
                    } else {
                        // Direct sign-up sends the stored pair plus the instance language.
                        SocialUserData data = new SocialUserData(socialAccessToken, socialProvider);
                        data.language = EitvApplication.instanceInfo.language;
                        HttpRequester.submitNewSocialUser(this, data);
                    }
                }
            }

            // Reached after submitNewSocialUser; a failed form result shows the generic try-again
            // error and restores the UI.
            if (res.body() instanceof FormUserResponse) {
                FormUserResponse formUserResponse = (FormUserResponse) res.body();

                if (formUserResponse.isSuccessful()) {
                    HttpRequester.loginSocialUser(this, socialAccessToken, socialProvider);
                } else {
                    setProgressVisible(false);
                    setTouchBlockedState(false);
                    showError(getString(R.string.error_try_again_later));
                }

            } else if (res.body() instanceof DefaultStatusResponse) {

                if (((DefaultStatusResponse) res.body()).isSuccessful()) {
                    if (HttpRequester.haveCookies()) {
                        if (loginListener != null) {
                            loginListener.onLoginSuccess();
                        }

                        setProgressVisible(false);
                        setTouchBlockedState(false);
                        hideKeyboard();
                    }
                }
            }
        } else {
            // Non-2xx replies of any request type land here; a null parse shows no dialog, but the
            // social state and UI are reset.
            DefaultStatusResponse statusResponse = HttpRequester.parseDefaultError(res);

            if (statusResponse != null) {
                showError(statusResponse.message);
            }

            socialAccessToken = "";
            socialProvider = "";
            setProgressVisible(false);
            setTouchBlockedState(false);
        }
    }

    /**
     * URL requests from the embedded web view are passed up to the parent listener when one is
     * set.
     */
    @Override
    public void onUrlRequested(String urlToLoad) {
        if (parentListener != null) {
            parentListener.onUrlRequested(urlToLoad);
        }
    }

    /**
     * Signs out the whole Firebase session, which covers users signed in through both the Apple
     * provider flow and the Google credential exchange.
     */
    private void signOutApple() {

        EitvApplication.logMessage(logTag, "logoutApple");

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.signOut();
    }

    /**
     * Calls signOut with an empty completion listener and then revokeAccess on a fresh client.
     * Neither task is waited on, and nothing happens when detached.
     */
    private void signOutGoogle() {
        FragmentActivity fragmentActivity = getActivity();

        if (fragmentActivity == null) {
            return;
        }

        GoogleSignInClient googleSignInClient = buildGoogleSignInClient();

        if (googleSignInClient != null) {
            // Both calls are asynchronous, and revokeAccess is issued without waiting for signOut
            // to finish.
            googleSignInClient.signOut().addOnCompleteListener(fragmentActivity,
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                        }
                    });

            EitvApplication.logMessage(logTag, "logoutGoogle");
            googleSignInClient.revokeAccess();
        }
    }

    /**
     * Resends verification for whatever is in the email field at the moment the dialog is
     * confirmed. Success shows a confirmation dialog, a non-2xx reply shows nothing, and a failure
     * clears the social pair and shows the error unless canceled.
     */
    private void callResendVerification() {
        String email = emailField.getText();

        HttpRequester.resendVerificationCode(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                socialAccessToken = "";
                socialProvider = "";
                setTouchBlockedState(false);

                if (call.isCanceled()) {
                    return;
                }

                showError(t.getMessage());
            }

            @Override
            public void onResponse(Call call, Response res) {
                if (res.isSuccessful()) {
                    DialogHelper.showInfoDialog(getContext(), instance, "",
                                                getString(R.string.login_resend_verification_ok));
                }
            }
        }, email);
    }

    /**
     * Toggles the progress overlay and, while the layout exists, always clears the touch block. A
     * caller that wants touches blocked must call setTouchBlockedState(true) after this. Before
     * onCreateView the layout is null and nothing happens.
     */
    private void setProgressVisible(boolean visible) {
        if (progressLayout != null) {
            progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Because of this, every setProgressVisible(true) leaves the screen touchable unless a
            // block follows it.
            setTouchBlockedState(false);
        }
    }

    /**
     * Sets or clears FLAG_NOT_TOUCHABLE on the host activity's window, so all touches in that
     * activity are ignored, not just this fragment's. The flag stays on the window until cleared,
     * and a detached fragment cannot change it.
     */
    private void setTouchBlockedState(boolean touchBlocked) {
        Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        if (touchBlocked) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

    }

    /**
     * Shows the access code dialog with a cancel option and formListener as its listener.
     * DialogFragment.show(transaction, tag) commits the transaction itself, which is why the lint
     * warning about an uncommitted transaction is suppressed.
     */
    @SuppressLint("CommitTransaction")
    private void showAccessCodeDialog() {

        if (getFragmentManager() != null) {
            AccessCodeFragment dialogFragment = new AccessCodeFragment();
            dialogFragment.setInstance(instance);
            dialogFragment.setShowCancel(true);
            dialogFragment.setListener(formListener);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            dialogFragment.show(transaction, "");
        }
    }

    public void setAccessCodeRequired(boolean accessCodeRequired) {
        this.accessCodeRequired = accessCodeRequired;
    }

    /**
     * Builds SocialUserData only when both token and provider are non-null and non-empty. For
     * example, after a Facebook verification that needs custom fields the listener gets the token
     * with "facebook"; from the create-account button with no social attempt it gets null. Without
     * a listener nothing happens.
     */
    private void passSocialDataToListener() {
        if (loginListener != null) {

            SocialUserData socialUserData = null;

            // Both fields are checked because either can be empty after a reset or null before
            // configureLoginOptions first runs.
            if (socialAccessToken != null && !socialAccessToken.isEmpty() && socialProvider != null && !socialProvider.isEmpty()) {
                socialUserData = new SocialUserData(socialAccessToken, socialProvider);
            }

            loginListener.onCreateAccount(socialUserData);
        }
    }

    /**
     * Hides the keyboard first so the error dialog is not partly covered by it.
     */
    private void showError(String message) {
        hideKeyboard();

        DialogHelper.showErrorDialog(getContext(), instance, message);
    }

    /**
     * Opens the forgot-password dialog styled for the instance; it does nothing when detached.
     */
    private void showForgotPasswordDialog() {
        FragmentActivity fragmentActivity = getActivity();

        if (fragmentActivity == null) {
            return;
        }

        ForgetPasswordDialog passwordDialog = new ForgetPasswordDialog(fragmentActivity, instance);
        passwordDialog.applyStyle(instance);
        passwordDialog.show();
    }

    /**
     * Drops focus from the form on every resume, so no input field holds focus when the screen
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        mainLayout.clearFocus();
    }

    /**
     * URL-based logins are handed to the login listener; without one the tap has no effect.
     */
    private void openLoginUrl(String urlToLoad) {
        if (loginListener != null) {
            loginListener.onOpenLoginUrl(urlToLoad);
        }
    }

    /**
     * Clearing runs after super, which restores saved field text, so restored email and password
     * values are wiped on recreation.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        emailField.setText("");
        passwordField.setText("");
    }

    public void setFormListener(AccessCodeCallback listener) {
        formListener = listener;
    }

    /**
     * Passes this fragment as the EmailVerifiedListener, so a successful verification in the
     * dialog calls onVerified.
     */
    public void showConfirmEmailDialog() {
        FragmentActivity fragmentActivity = getActivity();

        if (fragmentActivity == null) {
            return;
        }

        EmailVerificationDialog emailVerDialog = new EmailVerificationDialog(fragmentActivity, instance, this);
        emailVerDialog.applyStyle(instance);
        emailVerDialog.show();
    }

    /**
     * Shows the email_confirmation_success string as the first argument and login_error as the
     * second to the info dialog.
     */
    @Override
    public void onVerified() {
        DialogHelper.showInfoDialog(getContext(), instance, getString(R.string.email_confirmation_success), getString(R.string.login_error));
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setParentListener(WebNavigationListener parentListener) {
        this.parentListener = parentListener;
    }

    /**
     * The override does nothing; the instance is set only in the constructor and in onResponse.
     */
    @Override
    public void setInstance(Instance instance) {
    }
}
