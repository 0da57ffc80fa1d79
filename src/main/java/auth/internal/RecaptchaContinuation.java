package auth.internal;

import android.util.Log;

public final class RecaptchaContinuation implements x9.c_2 {
    public final RecaptchaHandler handler;

    public RecaptchaContinuation(RecaptchaHandler handler) {
        this.handler = handler;
    }

    @Override
    public final Object then(x9.j_2 recaptchaTaskSnapshot) {
        RecaptchaHandler handler = this.handler;
        x9.j_2 result;
        if (!recaptchaTaskSnapshot.r()) {
            Exception exception = com.google.android.gms.common.internal.q_2
                    .j(recaptchaTaskSnapshot.m());
            Log.e(
                    "RecaptchaCallWrapper",
                    "Failed to get Recaptcha token, error - "
                            .concat(String.valueOf(exception.getMessage()))
            );
            result = x9.m_2.d(exception);
        } else {
            result = handler.verifyToken((String) recaptchaTaskSnapshot.n());
        }

        return result;
    }
}
