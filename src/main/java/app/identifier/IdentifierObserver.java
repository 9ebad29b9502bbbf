/*
 * Forwards each content change to its IdentifierClient as onIdChanged, with the id type and value
 * fixed at construction. If the client field is null, it logs an error instead.
 */
package app.identifier;

import android.database.ContentObserver;
import android.util.Log;

public class IdentifierObserver extends ContentObserver {
    public IdentifierClient client;
    public int idType;
    public String idValue;

    public IdentifierObserver(IdentifierClient client, int type, String udidValue) {
        super(null);
        this.client = client;
        this.idType = type;
        this.idValue = udidValue;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Reads the public field once, so the null check and the call use the same reference.
        IdentifierClient current = client;
        if (current != null) {
            current.onIdChanged(idType, idValue);
        } else {
            Log.e("VMS_IDLG_SDK_Observer", "mIdentifierIdClient is null");
        }
    }
}
