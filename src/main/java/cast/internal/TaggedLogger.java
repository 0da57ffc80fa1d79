/*
 * Wraps android.util.Log with a fixed tag and an optional "[name] " prefix. Error, info and warn
 * always log. Debug output passes through isLoggable, which suppresses it on user builds and
 * otherwise needs either the override flag or the tag to be enabled at debug level.
 */
package cast.internal;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Locale;

public class TaggedLogger {
    protected final String tag;
    private final boolean tagFits;
    private boolean debugOverride;
    private final String prefix;

    public TaggedLogger(String str) {
        this(str, (String) null);
    }

    public void debug(String str, Object... objArr) {
        if (isLoggable()) {
            Log.d(this.tag, formatMessage(str, objArr));
        }
    }

    public void debugWithThrowable(Throwable th, String str, Object... objArr) {
        if (isLoggable()) {
            Log.d(this.tag, formatMessage(str, objArr), th);
        }
    }

    public void error(String str, Object... objArr) {
        Log.e(this.tag, formatMessage(str, objArr));
    }

    public void errorWithThrowable(Throwable th, String str, Object... objArr) {
        Log.e(this.tag, formatMessage(str, objArr), th);
    }

    public void info(String str, Object... objArr) {
        Log.i(this.tag, formatMessage(str, objArr));
    }

    public void warn(String str, Object... objArr) {
        Log.w(this.tag, formatMessage(str, objArr));
    }

    public void warnWithThrowable(Throwable th, String str, Object... objArr) {
        Log.w(this.tag, formatMessage(str, objArr), th);
    }

    protected final String formatMessage(String str, Object... objArr) {
        // Formatting runs only when arguments are given, so a message containing % with no
        // arguments is logged literally; with prefix name Ch, ("n=%d", 5) becomes "[Ch] n=5".
        if (objArr.length != 0) {
            str = String.format(Locale.ROOT, str, objArr);
        }
        if (TextUtils.isEmpty(this.prefix)) {
            return str;
        }
        String str2 = this.prefix;
        String strValueOf = String.valueOf(str);
        return str2.concat(strValueOf);
    }

    public final boolean isLoggable() {
        // Level 3 is Log.DEBUG, and tagFits is checked first so that Log.isLoggable is never
        // consulted for tags over 23 characters, which older Android releases reject with an
        // exception.
        return !Build.TYPE.equals("user") && (this.debugOverride || (this.tagFits && Log.isLoggable(this.tag, 3)));
    }

    protected TaggedLogger(String str, String str2) {
        Preconditions.checkNotEmpty(str, "The log tag cannot be null or empty.");
        this.tag = str;
        this.tagFits = str.length() <= 23;
        this.debugOverride = false;
        // An empty or null name leaves the prefix null, and formatMessage then returns the message
        // without concatenation.
        this.prefix = TextUtils.isEmpty(str2) ? null : String.format("[%s] ", str2);
    }
}
