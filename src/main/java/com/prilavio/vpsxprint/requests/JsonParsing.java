/*
 * Flattens a JSON object or array into one string-to-string map, going down into nested objects
 * and into arrays of objects. parse replaces the map field, then walks the top-level keys;
 * jsonEmbedded and the two jsonArray overloads recurse through the values and write into that same
 * field. Errors inside the recursion are swallowed, so parts that are not objects are skipped and
 * whatever was collected is returned.
 */
package com.prilavio.vpsxprint.requests;

import android.text.TextUtils;

import com.prilavio.vpsxprint.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParsing {
    HashMap<String, String> map;

    /**
     * Accepts text that parses as either a JSON object or a JSON array; null or empty text is
     * rejected before any parsing.
     */
    public boolean isJSONValid(String test) {
        if(TextUtils.isEmpty(test))
            return false;
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    public HashMap<String, String> parse(String jsonLine) {
        map = new HashMap<>();
        if(!isJSONValid(jsonLine)){
            Message.issue("--abc-- INVALID JSON");
            return map;
        }
        ArrayList  arrayList = new ArrayList();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject( jsonLine );
            // Top-level keys use put and nested keys use putIfAbsent, so a top-level value wins
            // over a nested one with the same key. Example: {"a":{"b":"1"}} stores a as the string
            // {"b":"1"}, then jsonEmbedded adds b=1.
            for ( String key : iterate(jsonObject.keys())) {
                String value = jsonObject.getString(key);
                map.put(key, value);
                if(jsonObject.get(key) instanceof JSONArray){
                    jsonArray(jsonObject, key);
                }else{
                    jsonEmbedded(key, value);
                }
            }
        } catch (JSONException e) {
            // A top-level array ends up here; its object elements are flattened under an empty
            // parent key, so [{"x":1}] yields x=1.
            e.printStackTrace();
            JSONArray array = null;
            try {
                array = new JSONArray(jsonLine);
                jsonArray(array, "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return map;
    }

    /**
     * Each element is read as a string first; getJSONObject throws for elements that are not
     * objects, and those are skipped, so an array of plain values adds nothing beyond the array
     * string the caller already stored.
     */
    public void jsonArray(JSONArray array, String key) {
        try {
            for (int i = 0; i < array.length(); i++) {
                String arr = array.getString(i);
                try{
                    JSONObject json = array.getJSONObject(i);
                    if(json !=null){
                        jsonEmbedded(key, arr);
                    }
                }catch (Exception e){ }
            }
        }catch (Exception error){ }
    }

    public void jsonArray(JSONObject jsonObject, String key) {
        try {
            JSONArray array= jsonObject.getJSONArray(key);
            jsonArray(array, key);
        }catch (Exception error){ }
    }

    /**
     * A value that does not parse as a JSON object throws here and returns quietly, which is what
     * ends the recursion at leaf values.
     */
    public void jsonEmbedded(String key, String value) {
        try {
            JSONObject embedded = new JSONObject(value);
            // Looks up the parent key inside the embedded object itself; when it is absent the
            // lookup fails quietly.
            jsonArray(embedded, key);
            for ( String embeddedKey : iterate(embedded.keys())) {
                String embeddedValue = embedded.getString(embeddedKey);
                map.putIfAbsent(embeddedKey, embeddedValue);
                if(embedded.get(embeddedKey) instanceof JSONArray) {
                    jsonArray(embedded, embeddedKey);
                }else{
                    jsonEmbedded(embeddedKey, embeddedValue);
                }
            }
        } catch (Exception e) { }
    }

    /**
     * Wraps an iterator so it can drive a for-each loop; the Iterable hands back the same iterator
     * every time, so it supports a single pass.
     */
    public <T> Iterable<T> iterate(final Iterator<T> i) {
        return () -> i;
    }
}
