/*
 * Immutable value object that carries the outcome of connecting to a Cast application: a status,
 * the application metadata, two strings and a flag. All of them are fixed at construction and
 * handed back by the getters that Cast.ApplicationConnectionResult requires. Nothing here
 * validates or copies the arguments, so null values pass straight through to callers.
 */
package cast.internal;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;

public final class ApplicationConnectionResult implements Cast.ApplicationConnectionResult {
    private final Status status;
    private final ApplicationMetadata metadata;
    private final String applicationName;
    private final String sessionId;
    private final boolean reconnected;

    public ApplicationConnectionResult(Status status, ApplicationMetadata metadata, String applicationName, String sessionId, boolean reconnected) {
        this.status = status;
        this.metadata = metadata;
        this.applicationName = applicationName;
        this.sessionId = sessionId;
        this.reconnected = reconnected;
    }

    @Override // i8.Cast.ApplicationConnectionResult
    public final Status getStatus() {
        return this.status;
    }

    @Override // i8.Cast.ApplicationConnectionResult
    public final ApplicationMetadata getApplicationMetadata() {
        return this.metadata;
    }

    @Override // i8.Cast.ApplicationConnectionResult
    public final String getSessionId() {
        return this.sessionId;
    }

    @Override // i8.Cast.ApplicationConnectionResult
    public final boolean getWasLaunched() {
        // Returns the constructor's fifth argument, stored as reconnected, as-is.
        return this.reconnected;
    }

    @Override // i8.Cast.ApplicationConnectionResult
    public final String getApplicationStatus() {
        // Returns the third constructor argument, the value stored in applicationName.
        return this.applicationName;
    }
}
