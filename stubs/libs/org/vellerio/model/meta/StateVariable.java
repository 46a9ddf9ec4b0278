/*
 * Stand-in for the UPnP library's state variable (org.vellerio), written from its one caller
 * (binding.staging.MutableStateVariable).
 */
package org.vellerio.model.meta;

public class StateVariable {
    public final String name;
    public final StateVariableTypeDetails typeDetails;
    public final StateVariableEventDetails eventDetails;

    public StateVariable(String name, StateVariableTypeDetails typeDetails, StateVariableEventDetails eventDetails) {
        this.name = name;
        this.typeDetails = typeDetails;
        this.eventDetails = eventDetails;
    }
}
