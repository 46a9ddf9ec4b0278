/*
 * Stand-in for the UPnP library's state variable type details (org.vellerio), written from its one caller
 * (binding.staging.MutableStateVariable).
 */
package org.vellerio.model.meta;

import org.vellerio.model.types.Datatype;

public class StateVariableTypeDetails {
    public final Datatype datatype;
    public final String defaultValue;
    public final String[] allowedValues;
    public final StateVariableAllowedValueRange allowedValueRange;

    public StateVariableTypeDetails(Datatype datatype, String defaultValue, String[] allowedValues,
                                    StateVariableAllowedValueRange allowedValueRange) {
        this.datatype = datatype;
        this.defaultValue = defaultValue;
        this.allowedValues = allowedValues;
        this.allowedValueRange = allowedValueRange;
    }
}
