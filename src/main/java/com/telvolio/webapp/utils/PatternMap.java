/*
 * Maps string keys to values where each stored key is a regular expression. A lookup first tries
 * exact keys, then tests the key against every stored pattern with whole-string matching. The
 * first pattern that matches in get is copied into a second map, so later lookups of the same
 * literal key skip the regex scan. Both maps share size, the views and clear, while put, putAll
 * and remove touch only the patterns.
 */
package com.telvolio.webapp.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class PatternMap<T> implements Map {

    /**
     * Regex source strings mapped to their values; only put, putAll and addPattern fill it.
     */
    private HashMap<String, T> patterns = new HashMap<>();
    /**
     * Cache of literal keys already answered by a pattern scan in get, e.g. after adding pattern
     * "img_\\d+", get("img_42") stores "img_42" here.
     */
    private HashMap<String, T> resolved = new HashMap<>();

    public PatternMap() {

    }

    @Override
    public T put(Object key, Object value) {
        return addPattern((String) key, (T) value);
    }

    @Override
    public void clear() {
        patterns.clear();
        resolved.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        if (resolved.containsKey(key)) {
            return true;
        }
        if (patterns.containsKey(key)) {
            return true;
        }
        // Unlike get, a match here is not cached; a non-String key reaching this loop throws
        // ClassCastException.
        for (String p : patterns.keySet()) {
            if (Pattern.matches(p, (String) key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsValue(Object value) {
        if (resolved.containsValue(value)) {
            return true;
        }
        if (patterns.containsValue(value)) {
            return true;
        }
        return false;
    }

    @Override
    public Set<Entry<String, T>> entrySet() {
        Set<Entry<String, T>> results = new HashSet<Entry<String, T>>();
        results.addAll(patterns.entrySet());
        results.addAll(resolved.entrySet());
        return results;
    }

    @Override
    public T get(Object key) {
        if (key == null) {
            return null;
        }
        T found = resolved.get(key);
        if (found != null) {
            return found;
        }
        found = patterns.get(key);
        if (found != null) {
            return found;
        }
        // Pattern.matches needs the whole key to match; if several patterns match, HashMap
        // iteration order decides which value is returned and cached.
        for (Entry<String, T> e : patterns.entrySet()) {
            if (Pattern.matches(e.getKey(), (String) key)) {
                addResolved((String) key, e.getValue());
                return e.getValue();
            }
        }
        return null;
    }


    @Override
    public boolean isEmpty() {
        return patterns.isEmpty() && resolved.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        Set<String> results = new HashSet<String>();
        results.addAll(patterns.keySet());
        results.addAll(resolved.keySet());
        return results;
    }

    public T addPattern(String pattern, T value) {
        return patterns.put(pattern, value);
    }

    public T addResolved(String key, T value) {
        return resolved.put(key, value);
    }

    /**
     * Entries go in as patterns with no type checks, so their keys must be Strings for later
     * matching.
     */
    @Override
    public void putAll(Map map) {
        patterns.putAll(map);
    }

    /**
     * Only patterns are removed; keys already cached in resolved keep answering get.
     */
    @Override
    public T remove(Object key) {
        return patterns.remove(key);
    }


    @Override
    public int size() {
        // A cached key and the pattern it came from count as two entries.
        return patterns.size() + resolved.size();
    }

    @Override
    public Collection<T> values() {
        Set<T> results = new HashSet<T>();
        results.addAll(patterns.values());
        results.addAll(resolved.values());
        return results;
    }
}
