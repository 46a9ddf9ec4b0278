/*
 * Stand-in for the UPnP library's Android service interface (org.vellerio), written from the app's callers
 * only. The stand-in UPnP library has no network: see Registry and ControlPoint.
 */
package org.vellerio.android;

import org.vellerio.controlpoint.ControlPoint;
import org.vellerio.registry.Registry;

public interface AndroidUpnpService {
    Registry getRegistry();

    ControlPoint getControlPoint();
}
