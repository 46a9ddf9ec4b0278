/*
 * Stand-in for the UPnP library's device registry (org.vellerio), written from the app's callers only. There is
 * no network: the registry holds just the remote devices added to it (addDevice, e.g. by a test) and tells its
 * listeners of each one added or removed.
 */
package org.vellerio.registry;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.vellerio.model.meta.RemoteDevice;

public class Registry {
    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();
    private final List<RemoteDevice> devices = new CopyOnWriteArrayList<>();

    public void addListener(RegistryListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    public Collection<RegistryListener> getListeners() {
        return listeners;
    }

    public Collection<RemoteDevice> getRemoteDevices() {
        return devices;
    }

    public void addDevice(RemoteDevice device) {
        devices.add(device);
        for (RegistryListener listener : listeners) listener.remoteDeviceAdded(this, device);
    }

    public boolean removeDevice(RemoteDevice device) {
        if (!devices.remove(device)) return false;
        for (RegistryListener listener : listeners) listener.remoteDeviceRemoved(this, device);
        return true;
    }
}
