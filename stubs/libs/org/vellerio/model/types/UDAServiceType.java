/*
 * Stand-in for the UPnP library's standard (UDA) service type (org.vellerio), written from the app's callers.
 */
package org.vellerio.model.types;

public class UDAServiceType extends ServiceType {
    public UDAServiceType(String type) {
        super(type);
    }
}
