/*
 * Stand-in for the UPnP library's unique device name (org.vellerio), written from the app's callers only.
 */
package org.vellerio.model.types;

public class UDN {
    private final String identifierString;

    public UDN(String identifierString) {
        this.identifierString = identifierString;
    }

    public String getIdentifierString() { return identifierString; }
}
