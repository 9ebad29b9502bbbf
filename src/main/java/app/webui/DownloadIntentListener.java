/*
 * WebView download listener that hands each download URL to a VIEW intent started from the stored
 * context instead of downloading in the app. Any failure, such as an unparsable URL or no activity
 * to handle it, is silently swallowed.
 */
package app.webui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

public final class DownloadIntentListener implements DownloadListener {

    public final Context context;

    public DownloadIntentListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setFlags(268435456);
            context.startActivity(intent);
        } catch (Throwable ignored) {
        }
    }
}
