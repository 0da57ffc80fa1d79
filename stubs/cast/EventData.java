// Stand-in for the Cast framework's session event payload (unpublished): carried by SessionEventAdapter.
package cast;

public class EventData {
}
