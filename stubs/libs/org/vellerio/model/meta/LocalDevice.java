/*
 * Stand-in for the UPnP library's local device (org.vellerio), written from the app's callers only.
 */
package org.vellerio.model.meta;

public class LocalDevice extends Device<DeviceIdentity, LocalDevice, Service<?, ?>> {
    public LocalDevice(DeviceIdentity identity, DeviceDetails details, Service<?, ?>... services) {
        super(identity, details, services);
    }
}
