package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Part of the stand-in for the caching web view library: where the kept files live and how much
 * of the disk they may take. There is no memory layer here; kept copies are files.
 */
public class CacheConfig {
    File folder;
    private long diskSize;
    boolean debug;
    int bufferSize = 8192;

    public CacheConfig init(Context context, String path, long diskSize, long memorySize) {
        this.folder = new File(path);
        this.diskSize = diskSize;
        folder.mkdirs();
        return this;
    }

    public CacheConfig enableDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void setEncodeBufferSize(int size) {
        bufferSize = size;
    }

    File file(String url) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(url.getBytes("UTF-8"));
            return new File(folder, String.format("%040x", new BigInteger(1, d)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a file of this many bytes still fits under the disk size. */
    boolean fits(long bytes) {
        long used = 0;
        File[] kept = folder.listFiles();
        if (kept != null) {
            for (File f : kept) {
                used += f.length();
            }
        }
        return used + bytes <= diskSize;
    }

    void log(String message) {
        if (debug) {
            Log.d("CacheWebView", message);
        }
    }
}
