/*
 * Keeps two static maps, one for views and one for other ad objects, keyed by partner, key and
 * placement joined with slashes. Each put stamps an expiry time; get drops an entry it finds
 * expired and returns null, and getPrefetchedCount prunes expired entries as it counts. Every
 * access to the maps goes through a synchronized static method, and being static, the cache is
 * shared by the whole process.
 */
package com.elviza.android.ads;

import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The ads a mediator loaded ahead, for the next request of the same partner, size and placement:
 * banner views and partners' ad objects (native ads). An entry expires after an hour unless it
 * was given its own lifetime.
 */
public final class Cache {

    /**
     * 60 × 60 × 1000 = 3,600,000 ms, one hour.
     */
    private static final long DEFAULT_TTL_MS = 60 * 60 * 1000L;

    private static final class Entry {
        final Object value;
        final long expiresAt;

        /**
         * The expiry is fixed at creation as now plus ttl; a ttl of zero lapses as soon as the
         * clock moves on.
         */
        Entry(Object value, long ttl) {
            this.value = value;
            this.expiresAt = System.currentTimeMillis() + ttl;
        }
    }

    private static final Map<String, Entry> views = new HashMap<>();
    private static final Map<String, Entry> adObjects = new HashMap<>();

    private Cache() {
    }

    /**
     * For example, partner A, key 320x50 and placement banner give A/320x50/banner.
     */
    private static String key(String partner, String key, String placement) {
        return partner + "/" + key + "/" + placement;
    }

    private static synchronized Object get(Map<String, Entry> map, String key, boolean remove) {
        // With remove set, even a valid entry leaves the map, so removeView and removeAdObject
        // hand an ad out only once.
        Entry entry = remove ? map.remove(key) : map.get(key);
        if (entry == null) {
            return null;
        }
        // The comparison is strict, so an entry whose expiry equals the current time is still
        // returned.
        if (entry.expiresAt < System.currentTimeMillis()) {
            map.remove(key);
            return null;
        }
        return entry.value;
    }

    public static synchronized void putView(String partner, String key, String placement, View view) {
        views.put(key(partner, key, placement), new Entry(view, DEFAULT_TTL_MS));
    }

    public static View getView(String partner, String key, String placement) {
        return (View) get(views, key(partner, key, placement), false);
    }

    public static View removeView(String partner, String key, String placement) {
        return (View) get(views, key(partner, key, placement), true);
    }

    public static void putAdObject(String partner, String key, String placement, Object ad) {
        putAdObject(partner, key, placement, ad, DEFAULT_TTL_MS);
    }

    public static synchronized void putAdObject(String partner, String key, String placement, Object ad, long ttl) {
        adObjects.put(key(partner, key, placement), new Entry(ad, ttl));
    }

    public static Object getAdObject(String partner, String key, String placement) {
        return get(adObjects, key(partner, key, placement), false);
    }

    public static Object removeAdObject(String partner, String key, String placement) {
        return get(adObjects, key(partner, key, placement), true);
    }

    public static synchronized void clearAll() {
        views.clear();
        adObjects.clear();
    }

    /** The ads in the cache that have not expired. */
    public static synchronized int getPrefetchedCount() {
        int count = 0;
        long now = System.currentTimeMillis();
        // Both maps are pruned in one pass, and the count covers views and ad objects together.
        for (Map<String, Entry> map : new Map[]{views, adObjects}) {
            for (Iterator<Entry> it = map.values().iterator(); it.hasNext(); ) {
                if (it.next().expiresAt < now) {
                    it.remove();
                } else {
                    count++;
                }
            }
        }
        return count;
    }
}
