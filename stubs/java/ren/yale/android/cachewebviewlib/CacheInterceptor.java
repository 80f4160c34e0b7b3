package ren.yale.android.cachewebviewlib;

/** Part of the stand-in for the caching web view library: says whether a URL may be kept. */
public interface CacheInterceptor {
    boolean canCache(String url);
}
