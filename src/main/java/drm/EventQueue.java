/*
 * Static mailbox for DRM events: enqueue wraps a source, event name and optional JSON text in a
 * QueuedEvent. It appends the event under a shared lock and wakes one thread waiting on that lock,
 * so producers on any thread can post.
 */
package drm;

import java.util.LinkedList;
import java.util.Queue;

public class EventQueue {

    // Send new messages
    public static void enqueue(String jobId, String eventId, String jsonData) {

	final QueuedEvent event = new QueuedEvent();
	event.source = jobId;
	event.event = eventId;
	event.payload = jsonData;

	synchronized (lock) {

	    queue.add(event);
	    lock.notify();
	}
    }

    // Events queue
    private static Queue<QueuedEvent> queue = new LinkedList<QueuedEvent>();
    private static Object lock = new Object();

    // Private implementation
    private static class QueuedEvent {

	public QueuedEvent() {
	    source = "";
	    event = "";
	    payload = null;
	}

	public String source;
	public String event;
	public String payload;
    }
}
