package tracking;

/**
 * The tracker slot that MainApplication fills; this build sends its events through the analytics
 * reporter (Logger.analytics), so the tracker itself holds nothing.
 */
public class EventTracker {
}
