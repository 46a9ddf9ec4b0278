/*
 * Stand-in for the UPnP library's allowed value range (org.vellerio), written from its one caller
 * (binding.staging.MutableStateVariable).
 */
package org.vellerio.model.meta;

public class StateVariableAllowedValueRange {
    public final long minimum;
    public final long maximum;
    public final long step;

    public StateVariableAllowedValueRange(long minimum, long maximum, long step) {
        this.minimum = minimum;
        this.maximum = maximum;
        this.step = step;
    }
}
