/*
 * Stand-in for the UPnP library's Android service (org.vellerio), written from the app's callers only: a bound
 * service whose binder is the AndroidUpnpService, with one registry and its control point. No network.
 */
package org.vellerio.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import org.vellerio.controlpoint.ControlPoint;
import org.vellerio.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {
    protected final Registry registry = new Registry();
    protected final ControlPoint controlPoint = new ControlPoint(registry);
    protected final Binder binder = new Binder();

    protected class Binder extends android.os.Binder implements AndroidUpnpService {
        @Override
        public Registry getRegistry() {
            return registry;
        }

        @Override
        public ControlPoint getControlPoint() {
            return controlPoint;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
