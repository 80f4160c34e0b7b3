package ren.yale.android.cachewebviewlib;

/** Part of the stand-in for the caching web view library. */
public class WebViewCache {
    /** NORMAL fetches first and falls back to the kept copy; FORCE serves a kept copy first. */
    public enum CacheStrategy {
        NORMAL, FORCE
    }
}
