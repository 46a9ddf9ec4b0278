/*
 * Stand-in for the UPnP library's device (org.vellerio), written from the app's callers only: identity,
 * details and services (each service is bound to its device). The type parameters only mirror the callers'
 * Device<*, *, *>.
 */
package org.vellerio.model.meta;

import org.vellerio.model.types.ServiceType;

public class Device<DI extends DeviceIdentity, D extends Device<DI, D, S>, S extends Service<?, ?>> {
    private final DI identity;
    private final DeviceDetails details;
    private final Service<?, ?>[] services;

    public Device(DI identity, DeviceDetails details, Service<?, ?>... services) {
        this.identity = identity;
        this.details = details;
        this.services = services;
        for (Service<?, ?> service : services) service.setDevice(this);
    }

    public DI getIdentity() { return identity; }
    public DeviceDetails getDetails() { return details; }

    /** The device's service of the given type, or null. */
    public Service<?, ?> findService(ServiceType serviceType) {
        for (Service<?, ?> service : services) {
            if (service.getServiceType().equals(serviceType)) return service;
        }
        return null;
    }
}
