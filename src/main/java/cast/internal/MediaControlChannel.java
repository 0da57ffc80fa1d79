/*
 * Base for a message channel bound to one namespace; it relies on an attached sink for request ids
 * and for sending.
 */
package cast.internal;

public class MediaControlChannel {
    protected final TaggedLogger logger;
    private final String namespace;
    private MediaSink sink;

    protected MediaControlChannel(String str, String str2, String str3) {
        // An empty namespace is rejected through Checks.checkNotEmpty before it is stored.
        Checks.checkNotEmpty(str);
        this.namespace = str;
        this.logger = new TaggedLogger("MediaControlChannel", (String) null);
    }

    protected final long nextRequestId() {
        MediaSink mediaSink = this.sink;
        if (mediaSink == null) {
            this.logger.error("Attempt to generate requestId without a sink");
            // With no sink, an error is logged and 0 is returned instead of throwing.
            return 0L;
        }
        return mediaSink.generateRequestId();
    }

    public final String getNamespace() {
        return this.namespace;
    }

    protected final void sendTextMessage(String str, long j, String str2) {
        MediaSink mediaSink = this.sink;
        if (mediaSink == null) {
            this.logger.error("Attempt to send text message without a sink");
        } else {
            // The outgoing call carries this channel's namespace, the first string and the id.
            mediaSink.sendMessage(this.namespace, str, j, null);
        }
    }

    public final void setSink(MediaSink mediaSink) {
        this.sink = mediaSink;
        // Clearing the sink calls onSinkDisconnected, whose base body throws NullPointerException,
        // so setSink(null) completes only where that method is overridden.
        if (mediaSink == null) {
            onSinkDisconnected();
        }
    }

    public void onSinkDisconnected() {
        throw null;
    }
}
