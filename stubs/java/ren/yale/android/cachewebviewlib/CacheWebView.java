/*
 * Serves requests whose path ends in an extension registered with CacheExtensionConfig from a file
 * chosen by the shared CacheConfig, fetching and saving that file on a miss; the enable flag,
 * interceptor and strategy decide this inside the wrapped client's shouldInterceptRequest.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

/**
 * Stand-in for the caching web view library (not served here), a small working replacement: a
 * WebView whose requests for kept extensions are served from the cache folder, and fetched and
 * kept there on a miss, through the WebViewClient that the app sets, whose own callbacks still run.
 */
public class CacheWebView extends WebView {
    private static final CacheConfig config = new CacheConfig();
    private WebViewCache.CacheStrategy strategy = WebViewCache.CacheStrategy.NORMAL;
    private CacheInterceptor interceptor;
    private boolean enableCache;

    public CacheWebView(Context context) {
        super(context);
    }

    public static CacheConfig getCacheConfig() {
        return config;
    }

    public void setCacheStrategy(WebViewCache.CacheStrategy strategy) {
        this.strategy = strategy;
    }

    public void setCacheInterceptor(CacheInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    @Override
    public void setWebViewClient(final WebViewClient client) {
        // In this stub only these four callbacks reach the app's client; others fall to
        // WebViewClient's defaults.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse kept = load(request.getUrl().toString());
                return kept != null ? kept : client.shouldInterceptRequest(view, request);
            }
        });
    }

    private WebResourceResponse load(String url) {
        String path = Uri.parse(url).getPath();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (!enableCache || dot < 0 || !CacheExtensionConfig.canCache(path.substring(dot + 1))
                || (interceptor != null && !interceptor.canCache(url))) {
            return null;
        }
        File file = config.file(url);
        if (strategy == WebViewCache.CacheStrategy.FORCE && file.exists()) {
            config.log("kept copy of " + url);
            return response(url, file);
        }
        // NORMAL here always fetches over the network first, unlike the library, which follows the
        // response's HTTP cache headers.
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != 200) {
                return file.exists() ? response(url, file) : null;
            }
            byte[] body = copy(conn.getInputStream(), new ByteArrayOutputStream()).toByteArray();
            if (config.fits(body.length)) {
                copy(new ByteArrayInputStream(body), new FileOutputStream(file)).close();
                config.log("kept " + url);
            }
            return new WebResourceResponse(mime(url), null, new ByteArrayInputStream(body));
        } catch (Exception e) {
            return file.exists() ? response(url, file) : null;
        }
    }

    private <T extends OutputStream> T copy(InputStream in, T out) throws java.io.IOException {
        byte[] buf = new byte[config.bufferSize];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out;
    }

    private static WebResourceResponse response(String url, File file) {
        try {
            return new WebResourceResponse(mime(url), null, new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }

    private static String mime(String url) {
        String type = URLConnection.guessContentTypeFromName(Uri.parse(url).getPath());
        return type != null ? type : "application/octet-stream";
    }
}
