/*
 * Stand-in for the UPnP library's remote (network) device (org.vellerio), written from the app's callers only.
 */
package org.vellerio.model.meta;

public class RemoteDevice extends Device<DeviceIdentity, RemoteDevice, Service<?, ?>> {
    public RemoteDevice(DeviceIdentity identity, DeviceDetails details, Service<?, ?>... services) {
        super(identity, details, services);
    }
}
