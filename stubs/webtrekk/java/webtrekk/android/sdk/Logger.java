/*
 * Stand-in for the Webtrekk SDK's Logger (the SDK is not served): only the level the app sets.
 */
package webtrekk.android.sdk;

public class Logger {
    public enum Level {
        BASIC
    }
}
