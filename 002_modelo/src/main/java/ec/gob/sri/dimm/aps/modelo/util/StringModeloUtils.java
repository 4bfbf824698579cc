package ec.gob.sri.dimm.aps.modelo.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class StringModeloUtils {

    private StringModeloUtils(){
    }
    
    public static String obtenerFormatoDecimal(Double valor){
        String decimal = null;
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        DecimalFormat df = (DecimalFormat)nf;
        df.applyPattern("#########0.00####");
        decimal = df.format(valor).replace(",", ".");
        return decimal;
    }
    
    public static Integer obtenerNumeroDeDecimales(Double valor){
        if(valor > 0){
            NumberFormat nf = NumberFormat.getInstance(Locale.US);
            DecimalFormat df = (DecimalFormat)nf;
            df.applyPattern("#########0.00#####");
            String val = df.format(valor).replace(",", ".");
            String[] decimal = val.toString().split("\\.");
            return decimal[1].length();
        }else{
            return 0;
        }
    }
}
