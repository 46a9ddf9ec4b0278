/*
 * Collects a state variable's settings in public fields that callers set directly; build then
 * turns them into a StateVariable with type details, optional allowed values, an optional range
 * and the event details.
 */
package org.vellerio.binding.staging;

import java.util.List;

import org.vellerio.model.meta.StateVariable;
import org.vellerio.model.meta.StateVariableAllowedValueRange;
import org.vellerio.model.meta.StateVariableEventDetails;
import org.vellerio.model.meta.StateVariableTypeDetails;
import org.vellerio.model.types.Datatype;

public class MutableStateVariable {
    public MutableAllowedValueRange allowedValueRange;
    public List<String> allowedValues;
    public Datatype dataType;
    public String defaultValue;
    public StateVariableEventDetails eventDetails;
    public String name;

    public StateVariable build() {
        String variableName = this.name;
        Datatype datatype = this.dataType;
        String defaultVal = this.defaultValue;
        String[] allowedValueArray = null;
        List<String> values = this.allowedValues;
        // A null list and an empty list both leave the allowed-value array null, so the built
        // variable cannot tell them apart.
        if (!(values == null || values.isEmpty())) {
            List<String> valuesCopy = this.allowedValues;
            allowedValueArray = valuesCopy.toArray(new String[valuesCopy.size()]);
        }
        MutableAllowedValueRange range = this.allowedValueRange;
        // With no range holder, the type details get a null range; otherwise its minimum, maximum
        // and step are read when build runs.
        return new StateVariable(variableName, new StateVariableTypeDetails(datatype, defaultVal, allowedValueArray, range != null ? new StateVariableAllowedValueRange(range.minimum, range.maximum, range.step) : null), this.eventDetails);
    }
}
