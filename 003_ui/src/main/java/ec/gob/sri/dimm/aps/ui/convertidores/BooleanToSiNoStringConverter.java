/*
 * Turns a boolean into the text "SI" or "NO" for Eclipse data binding, declaring primitive boolean
 * as the source type and String as the target.
 */
package ec.gob.sri.dimm.aps.ui.convertidores;

import org.eclipse.core.databinding.conversion.Converter;

public class BooleanToSiNoStringConverter extends Converter {
	
	private static final String SI = "SI";
	private static final String NO = "NO";

    public BooleanToSiNoStringConverter() {
        super(boolean.class, String.class);
    }

    @Override
    public Object convert(Object fromObject) {
        return ((Boolean) fromObject) ? SI : NO;
    }

}
