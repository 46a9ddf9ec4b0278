/*
 * Stand-in for the UPnP library's staging value range (org.vellerio), written from its one caller
 * (MutableStateVariable, beside it in the first commit).
 */
package org.vellerio.binding.staging;

public class MutableAllowedValueRange {
    public long minimum;
    public long maximum;
    public long step;
}
