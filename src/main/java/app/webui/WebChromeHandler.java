/*
 * WebChromeClient for a web panel. It reaches the panel's host by casting g_3 to d and updates the
 * panel's progress bar d. Prompts are never shown to the user, while progress and title callbacks
 * update the bar and the host's title view.
 */
package app.webui;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alipay.sdk.m.x.d;
import com.alipay.sdk.m.x.e;
import com.facebook.internal.i0_2;

public final class WebChromeHandler extends WebChromeClient {

    public final e panel;

    public WebChromeHandler(e panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        d host = (d) panel.g_3;
        synchronized (host) {
            if (message.startsWith("<head>") && message.contains("sdk_result_code:")) {
                i0_2 resultTask = new i0_2(host, 7);
                host.a_5.runOnUiThread(resultTask);
            }

            result.cancel();
        }

        return true;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        e current = panel;
        if (current.f_2.b) {
            if (newProgress > 90) {
                current.d.setVisibility(4);
                return;
            }

            if (current.d.getVisibility() == 4) {
                current.d.setVisibility(0);
            }

            current.d.setProgress(newProgress);
        } else {
            current.d.setVisibility(8);
        }

    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        e current = panel;
        d host = (d) current.g_3;
        synchronized (host) {
            // Titles that start with http or that end the current URL are skipped. Example: for a
            // URL ending in /help, the title help is ignored and the host's title keeps its
            // previous text.
            if (!title.startsWith("http") && !current.getUrl().endsWith(title)) {
                host.i.getTitle().setText(title);
            }
        }
    }
}
