package app.session;

/**
 * One browser's request to share with the phone, as handed to ShareEventManager listeners.
 */
public final class ShareSession {
}
