/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.convertidores), which is not available:
 * text typed by the user to a number; empty or not a number gives null, which the model reports.
 */
package ec.gob.sri.dimm.api.convertidores;

import java.math.BigDecimal;

import org.eclipse.core.databinding.conversion.Converter;

public class StringToDoubleConverter extends Converter {

    public StringToDoubleConverter() {
        super(String.class, Double.class);
    }

    @Override
    public Object convert(Object fromObject) {
        if (fromObject == null) {
            return null;
        }
        try {
            return new BigDecimal(((String) fromObject).trim()).doubleValue();
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
