/*
 * Dialog key listener that reports the back key as handled, so it never reaches the dialog; every
 * other key passes through.
 */
package app.webui;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {

    // Consumes the back key (keycode 4)
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == 4;
    }
}
