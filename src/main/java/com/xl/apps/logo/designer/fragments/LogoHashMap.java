/*
 * A map that keeps insertion order and holds at most the given number of entries.
 */
package com.xl.apps.logo.designer.fragments;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogoHashMap<K,V> extends LinkedHashMap<K,V> {
    private int mSize;

    public LogoHashMap(int size) {
        mSize = size;
    }

    /**
     * LinkedHashMap calls this after each put; with size 3, a fourth distinct key evicts the first
     * one inserted.
     */
    @Override
    public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > mSize;
    }
}
