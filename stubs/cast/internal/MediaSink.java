// Stand-in for the Cast SDK's message sink of a media channel (obfuscated in the served aar): what a
// MediaControlChannel sends its messages through.
package cast.internal;

public interface MediaSink {
    long generateRequestId();

    void sendMessage(String namespace, String message, long requestId, String targetId);
}
