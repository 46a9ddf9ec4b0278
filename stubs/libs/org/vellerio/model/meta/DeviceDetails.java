/*
 * Stand-in for the UPnP library's device details (org.vellerio), written from the app's callers only.
 */
package org.vellerio.model.meta;

public class DeviceDetails {
    private final String friendlyName;

    public DeviceDetails(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() { return friendlyName; }
}
