package ec.gob.sri.anexo.aps.persistencia.util;

/**
 * Tipos de identificación de los accionistas y beneficiarios, por su código, en el orden de las filas del talón
 * resumen.
 */
public enum TipoIdEnum {
    C("CEDULA"),
    P("PASAPORTE"),
    R("RUC"),
    E("IDENTIFICACION DEL EXTERIOR");

    private final String nombreTipo;

    TipoIdEnum(String nombreTipo) {
        this.nombreTipo = nombreTipo;
    }

    public String getNombreTipo() {
        return nombreTipo;
    }
}
