/*
 * Stand-in for the UPnP library's device identity (org.vellerio), written from the app's callers only.
 */
package org.vellerio.model.meta;

import org.vellerio.model.types.UDN;

public class DeviceIdentity {
    private final UDN udn;

    public DeviceIdentity(UDN udn) {
        this.udn = udn;
    }

    public UDN getUdn() { return udn; }
}
