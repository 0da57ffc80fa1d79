/*
 * Default session event, data and error callbacks that do nothing, so a subclass overrides only
 * the ones it needs.
 */
package cast.session;

import cast.EventData;

public abstract class SessionEventAdapter {

    public void onSessionEvent(int code, int event) {
    }

    public void onSessionEventWithData(int code, EventData data) {
    }

    public void onSessionError(int error) {
    }
}
