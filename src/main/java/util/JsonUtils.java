/*
 * Turns any object into JSON text through one Gson instance that every call shares.
 */
package util;

import com.google.gson.Gson;

/**
 * JSON helpers over Gson.
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
