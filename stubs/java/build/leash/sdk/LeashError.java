package build.leash.sdk;

/**
 * Stand-in for the Leash SDK's error, which cannot be had here: a failed integration call.
 */
public class LeashError extends Exception {
    public LeashError(String message) {
        super(message);
    }
}
