/*
 * Toolbar click handler for a web panel that does nothing unless the panel has a listener, which
 * must be a d. The clicked view is disabled and a task is posted 256 ms later. The panel's a view
 * triggers i() on the listener, and its c_3 view reloads the web view and sets the refresh
 * button's visibility to 4.
 */
package app.webui;

import android.view.View;

import com.alipay.sdk.m.x.d;
import com.alipay.sdk.m.x.e;
import com.facebook.internal.i0_2;

public final class ToolbarClickListener implements View.OnClickListener {

    public final e webPanel;

    public ToolbarClickListener(e webPanel) {
        this.webPanel = webPanel;
    }

    @Override
    public final void onClick(View view) {
        e panel = this.webPanel;
        WebWindowListener listener = panel.i_2;
        if (listener != null) {
            // Briefly disable the button to avoid repeated clicks
            view.setEnabled(false);
            e.k.postDelayed(new i0_2(view, 8), 256L);
            if (view == panel.a) {
                d host = (d) listener;
                // Both actions hold the listener's lock so they do not interleave with other code
                // synchronized on it.
                synchronized (host) {
                    host.i();
                }
            } else if (view == panel.c_3) {
                d refreshHost = (d) listener;
                synchronized (refreshHost) {
                    panel.getWebView().reload();
                    panel.getRefreshButton().setVisibility(4);
                }
            }
        }
    }
}
