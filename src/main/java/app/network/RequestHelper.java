/*
 * decode returns value exactly as passed, whatever the key, null included.
 */
package app.network;

/**
 * Takes the app's hidden strings. Nothing is decoded here: the value is returned as given.
 */
public class RequestHelper {

    public static String decode(String key, String value) {
        return value;
    }
}
