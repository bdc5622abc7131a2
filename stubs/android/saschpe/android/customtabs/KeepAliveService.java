/*
 * Stand-in for the custom-tabs helper library (saschpe.android.customtabs, not served): the service a
 * browser binds to while a custom tab shows, which keeps the app's process alive.
 */
package saschpe.android.customtabs;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class KeepAliveService extends Service {
    private static final Binder BINDER = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return BINDER;
    }
}
