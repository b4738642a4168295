package state;

/**
 * Process-wide page state shared by the screens.
 */
public class AppState {
    /** A page count, which MainActivity sets back to 1 when it is destroyed; nothing else in this program counts with it. */
    public static int pageCounter = 1;
}
