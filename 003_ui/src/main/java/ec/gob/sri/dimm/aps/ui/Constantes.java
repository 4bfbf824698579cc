/*
 * Holds the shared text codes, labels and numbers that UI classes compare against, as public
 * static final fields of a final class that cannot be subclassed.
 */
package ec.gob.sri.dimm.aps.ui;

import java.math.BigDecimal;

/**
 * Clase con los valores de constantes con tipos genéricos y usados comúnmente.
 *
 */
public final class Constantes
{
    public static final String APS_NOMBRE = "Reporte de Beneficiarios Finales y de Composición Societaria (REBEFICS)";
    /**
     * Yes/no flags are plain strings, so they are compared as text rather than as booleans.
     */
    public static final String SI = "SI";
    public static final String NO = "NO";
    public static final String ID_ECUADOR = "593";
    public static final String ECUADOR = "ECUADOR";
    /**
     * The identification type codes are single letters, and each one is distinct.
     */
    public static final String RUC = "R";
    public static final String CEDULA = "C";
    public static final String PASAPORTE = "P";
    public static final String IDENTIFICACION_EXTRANJERA = "E";
    /**
     * The value "02" appears here and also in TS_SOCIEDAD_COTIZA_BOLSA_VALORES and TR_SOCIOS, so a
     * code is only unique within its own group.
     */
    public static final String TD_BENEFICIARIO_FINAL = "02";
    public static final String TIPO_SUJETO_PERSONA_ESTRUCTURA_JURIDICA = "02";
    /**
     * Company type codes are zero-padded two-digit strings from "00" to "10", so an unpadded "1"
     * does not match.
     */
    public static final String TS_PERSONA_NATURAL_EXTRANJERA = "00";
    public static final String TS_SOCIEDAD_GENERAL = "01";
    public static final String TS_SOCIEDAD_COTIZA_BOLSA_VALORES = "02";
    public static final String TS_FIDEICOMISOS = "03";
    public static final String TS_SIN_FIN_LUCRO = "04";
    public static final String TS_S_ECONOMICO_POPULAR_SOLIDARIO = "05";
    public static final String TS_S_FINANCIERO_POPULAR_SOLIDARIO = "06";
    public static final String TS_FONDO_INVERSION = "07";
    public static final String TS_SUCESION_INDIVISA = "08";
    public static final String TS_ADMINISTRADORA_AGUA = "09";
    public static final String TS_FIDEICOMISOS_SIMILARES = "10";
    //Tipo de relacion
    public static final String TR_ACCIONISTA = "01";
    /**
     * Relationship codes run from "01" to "14" with no gaps.
     */
    public static final String TR_SOCIOS = "02";
    public static final String TR_PARTICIPES = "03";
    public static final String TR_MIEMBRO_DIRECTORIO = "04";
    public static final String TR_ADMINISTRADOR = "05";
    public static final String TR_CONSTITUYENTES = "06";
    public static final String TR_BENEFICIARIOS = "07";
    public static final String TR_SOCIO_FUNDADOR = "08";
    public static final String TR_APODERADO_GENERAL = "09";
    public static final String TR_TITULARES_DERECHO = "10";
    public static final String TR_PODER_DECISION_CONTROL = "11";
    public static final String TR_FIDUCIARIO = "12";
    public static final String TR_PROTECTOR = "13";
    public static final String TR_CONSTITUYENTE_ADHERENTE = "14";
    /**
     * "00" lies outside the 01-12 range of month codes.
     */
    public static final String MES_PERIODO_ANUAL = "00";
    /**
     * Scale is 0, so equals() against 100.00 is false and compareTo must be used for value checks.
     */
    public static final BigDecimal CIEN = new BigDecimal(100);
    
    public static final String TRF_REGIMEN_GENERAL = "01";
    public static final String TRF_PARAISO_FISCAL = "02";
    public static final String TRF_REGIMEN_FISCAL = "03";
    
    /**
     * An int, unlike the string codes, so compare it with a numeric year.
     */
    public static final int PERIODO_2022 = 2022;
}
