/*
 * Stand-in for the UPnP library's value datatype (org.vellerio): only named as a type by its one caller
 * (binding.staging.MutableStateVariable).
 */
package org.vellerio.model.types;

public interface Datatype {
}
