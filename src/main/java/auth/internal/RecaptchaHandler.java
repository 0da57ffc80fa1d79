package auth.internal;

import com.google.android.gms.tasks.Task;

/** The call a reCAPTCHA token is handed to once RecaptchaContinuation has it. */
public interface RecaptchaHandler {

    Task verifyToken(String recaptchaToken);
}
