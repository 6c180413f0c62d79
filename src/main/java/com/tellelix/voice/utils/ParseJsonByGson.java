/*
 * Wraps Gson parsing so that any exception yields null instead of propagating, leaving callers to
 * check for null.
 */
package com.tellelix.voice.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class ParseJsonByGson {
    public static <T> T getSingleOfClass(String json, Class<T> tClass) {
        T result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(json, tClass);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The type must describe a List, such as one built from a TypeToken, because the result is
     * assigned to List<T> unchecked.
     */
    public static <T> List<T> getListOfClass(String json, Type type) {
        List<T> result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(json, type);
        } catch (Exception e) {
        }
        return result;
    }
}
