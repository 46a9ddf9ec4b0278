/*
 * Stand-in for the UPnP library's state variable event details (org.vellerio): only named as a type by its one
 * caller (binding.staging.MutableStateVariable).
 */
package org.vellerio.model.meta;

public class StateVariableEventDetails {
}
