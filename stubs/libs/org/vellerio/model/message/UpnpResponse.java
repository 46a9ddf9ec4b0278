/*
 * Stand-in for the UPnP library's response status (org.vellerio), written from the app's callers only.
 */
package org.vellerio.model.message;

public class UpnpResponse {
    private final int statusCode;
    private final String statusMessage;

    public UpnpResponse(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }
}
