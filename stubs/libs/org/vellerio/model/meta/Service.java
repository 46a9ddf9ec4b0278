/*
 * Stand-in for the UPnP library's device service (org.vellerio), written from the app's callers only: its type,
 * its device, and the actions it received from the control point. The type parameters only mirror the
 * callers' Service<*, *>.
 */
package org.vellerio.model.meta;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.vellerio.model.action.ActionInvocation;
import org.vellerio.model.types.ServiceType;

public class Service<D extends Device<?, ?, ?>, S extends Service<?, ?>> {
    private final ServiceType serviceType;
    private final List<ActionInvocation<?>> invocations = new CopyOnWriteArrayList<>();
    private Device<?, ?, ?> device;

    public Service(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public ServiceType getServiceType() { return serviceType; }
    public Device<?, ?, ?> getDevice() { return device; }
    void setDevice(Device<?, ?, ?> device) { this.device = device; }
    public List<ActionInvocation<?>> getInvocations() { return invocations; }
}
