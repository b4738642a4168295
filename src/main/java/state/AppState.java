package state;

/**
 * Process-wide page state shared by the screens.
 */
public class AppState {
    /** Counts the pages opened in this run; MainActivity sets it back to 1 when it is destroyed. */
    public static int pageCounter = 1;
}
