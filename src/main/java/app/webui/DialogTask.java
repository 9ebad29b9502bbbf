/*
 * Repeated show runs reuse one dialog per holder and queue the timeout message only when the
 * dialog was not already showing. Dismiss runs act only on a showing dialog. Exceptions from
 * showing or dismissing are logged through FbUtils rather than rethrown.
 */
package app.webui;

import android.app.Dialog;

import com.alipay.sdk.m.x.a$d;

import app.facebook.FbUtils;

/**
 * Shows the holder's loading dialog (action 0) or dismisses it (any other action).
 */
public final class DialogTask implements Runnable {
    public final int action;
    public final DialogHolder holder;

    public DialogTask(DialogHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                DialogHolder showing = this.holder;
                // The dialog is created once per holder and made non-cancelable, so later show
                // runs reuse the same instance.
                if (showing.dialog == null) {
                    showing.dialog = new a$d(showing, showing.activity);
                    showing.dialog.setCancelable(false);
                }

                try {
                    // This guard keeps a second show run from queuing another delayed message
                    // while the first is still pending.
                    if (!showing.dialog.isShowing()) {
                        showing.dialog.show();
                        // Message 1 dismisses the dialog after a timeout
                        showing.handler.sendEmptyMessageDelayed(1, 10000L);
                    }
                } catch (Exception e) {
                    FbUtils.logThrowable(e);
                }
                break;
            default:
                DialogHolder hiding = this.holder;
                Dialog dialog = hiding.dialog;
                if (dialog != null && dialog.isShowing()) {
                    try {
                        // The pending message is removed before dismissing so a timeout queued by
                        // an earlier show cannot fire against an already closed dialog.
                        hiding.handler.removeMessages(1);
                        hiding.dialog.dismiss();
                    } catch (Exception e) {
                        FbUtils.logThrowable(e);
                    }
                }
        }

    }
}
