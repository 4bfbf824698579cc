/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.convertidores), which is not available:
 * the negation of a boolean.
 */
package ec.gob.sri.dimm.api.convertidores;

import org.eclipse.core.databinding.conversion.Converter;

public class BooleanNegativeConverter extends Converter {

    public BooleanNegativeConverter() {
        super(Boolean.class, Boolean.class);
    }

    @Override
    public Object convert(Object fromObject) {
        return fromObject == null ? null : !(Boolean) fromObject;
    }
}
