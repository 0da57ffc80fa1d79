/*
 * Continues a task that produced a reCAPTCHA token. On failure it logs the error under the tag
 * "RecaptchaCallWrapper" and returns a failed task carrying the same exception. On success it
 * hands the token string to handler.verifyToken and returns that task.
 */
package auth.internal;

import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class RecaptchaContinuation implements Continuation {
    public final RecaptchaHandler handler;

    public RecaptchaContinuation(RecaptchaHandler handler) {
        this.handler = handler;
    }

    @Override
    public final Object then(Task recaptchaTaskSnapshot) {
        RecaptchaHandler handler = this.handler;
        Task result;
        if (!recaptchaTaskSnapshot.isSuccessful()) {
            Exception exception = Preconditions
                    .checkNotNull(recaptchaTaskSnapshot.getException());
            Log.e(
                    "RecaptchaCallWrapper",
                    "Failed to get Recaptcha token, error - "
                            .concat(String.valueOf(exception.getMessage()))
            );
            result = Tasks.forException(exception);
        } else {
            // The result is cast to String, so the preceding task must produce a String token.
            result = handler.verifyToken((String) recaptchaTaskSnapshot.getResult());
        }

        return result;
    }
}
