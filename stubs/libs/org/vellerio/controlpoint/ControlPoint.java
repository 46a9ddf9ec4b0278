/*
 * Stand-in for the UPnP library's control point (org.vellerio), written from the app's callers only. No
 * network: search() announces the registry's devices to its listeners (remoteDeviceAdded); execute() runs an
 * action at once on the calling thread: it succeeds when the action's service belongs to a device in the
 * registry (the service keeps the invocation) and fails otherwise.
 */
package org.vellerio.controlpoint;

import org.vellerio.model.action.ActionInvocation;
import org.vellerio.model.message.UpnpResponse;
import org.vellerio.model.meta.RemoteDevice;
import org.vellerio.model.meta.Service;
import org.vellerio.registry.Registry;
import org.vellerio.registry.RegistryListener;

public class ControlPoint {
    private final Registry registry;

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public void search() {
        for (RemoteDevice device : registry.getRemoteDevices()) {
            for (RegistryListener listener : registry.getListeners()) listener.remoteDeviceAdded(registry, device);
        }
    }

    public void execute(ActionCallback callback) {
        ActionInvocation<? extends Service<?, ?>> invocation = callback.getActionInvocation();
        Service<?, ?> service = invocation.getService();
        if (service.getDevice() instanceof RemoteDevice && registry.getRemoteDevices().contains(service.getDevice())) {
            service.getInvocations().add(invocation);
            callback.success(invocation);
        } else {
            callback.failure(invocation, new UpnpResponse(404, "Not Found"), "Device not found: " + invocation.getActionName());
        }
    }
}
