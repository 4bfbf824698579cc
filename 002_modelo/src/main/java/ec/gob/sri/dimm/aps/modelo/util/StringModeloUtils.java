/*
 * Formats Double values as decimal text using the patterns in Constantes with US number symbols,
 * and counts the digits after the decimal point of text formatted that way.
 */
package ec.gob.sri.dimm.aps.modelo.util;

import ec.gob.sri.dimm.aps.modelo.obj.Constantes;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class StringModeloUtils {

    private StringModeloUtils(){
    }
    
    public static String obtenerFormatoDecimal(Double valor){
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        DecimalFormat df = (DecimalFormat)nf;
        df.applyPattern(Constantes.DECIMAL_FORMAT_APS);
        // Any comma in the US-formatted text is turned into a dot before it is returned.
        return df.format(valor).replace(",", ".");
    }
    
    public static Integer obtenerNumeroDeDecimales(Double valor){
        // Only positive values are measured; zero or a negative value returns 0, and a null valor
        // fails when it is unboxed for this comparison.
        if(valor > 0){
            NumberFormat nf = NumberFormat.getInstance(Locale.US);
            DecimalFormat df = (DecimalFormat)nf;
            df.applyPattern(Constantes.DECIMAL_FORMAT_APS_VALIDA);
            String val = df.format(valor).replace(",", ".");
            String[] decimal = val.split("\\.");
            return decimal[1].length();
        }else{
            return 0;
        }
    }
}
