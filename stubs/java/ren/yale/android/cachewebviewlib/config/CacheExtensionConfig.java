package ren.yale.android.cachewebviewlib.config;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Part of the stand-in for the caching web view library: the file extensions that are kept. */
public class CacheExtensionConfig {
    private static final Set<String> global = new HashSet<>();

    public static synchronized void addGlobalExtension(String extension) {
        global.add(extension.toLowerCase(Locale.ROOT));
    }

    public static synchronized boolean canCache(String extension) {
        return global.contains(extension.toLowerCase(Locale.ROOT));
    }
}
