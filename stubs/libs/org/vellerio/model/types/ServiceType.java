/*
 * Stand-in for the UPnP library's service type (org.vellerio), written from the app's callers only: equal when
 * the type names are equal.
 */
package org.vellerio.model.types;

public class ServiceType {
    private final String type;

    public ServiceType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ServiceType && type.equals(((ServiceType) other).type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
