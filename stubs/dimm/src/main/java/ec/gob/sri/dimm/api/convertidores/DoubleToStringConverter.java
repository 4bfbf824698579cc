/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.convertidores), which is not available:
 * a number of the model to text, without exponent; null gives an empty text.
 */
package ec.gob.sri.dimm.api.convertidores;

import java.math.BigDecimal;

import org.eclipse.core.databinding.conversion.Converter;

public class DoubleToStringConverter extends Converter {

    public DoubleToStringConverter() {
        super(Double.class, String.class);
    }

    @Override
    public Object convert(Object fromObject) {
        return fromObject == null ? "" : BigDecimal.valueOf((Double) fromObject).toPlainString();
    }
}
