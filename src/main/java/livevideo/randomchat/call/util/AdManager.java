package livevideo.randomchat.call.util;

/**
 * Held by the screens while they fetch from the backend; it has no members of its own.
 */
public class AdManager {
}
