/*
 * Immutable key for a final beneficiary, made of four strings. Two keys built from the same four
 * values are equal and hash alike, so the key can be used in hash-based sets and maps.
 */
package ec.gob.sri.anexo.aps.validacion;

import java.util.Objects;

/**
 * Clave que identifica a un beneficiario final del anexo APS: tipo y numero de identificacion, fecha de nacimiento y
 * residencia fiscal.
 */
public class ClavePrimariaBeneficiarioFinal {

  /**
   * Any of the four fields may be null. The constructor does not check them.
   */
  private final String tipoIdentificacion;
  private final String numeroIdentificacion;
  private final String fechaNacimiento;
  private final String residenciaFiscal;

  public ClavePrimariaBeneficiarioFinal(String tipoIdentificacion, String numeroIdentificacion,
      String fechaNacimiento, String residenciaFiscal) {
    this.tipoIdentificacion = tipoIdentificacion;
    this.numeroIdentificacion = numeroIdentificacion;
    this.fechaNacimiento = fechaNacimiento;
    this.residenciaFiscal = residenciaFiscal;
  }

  public String getTipoIdentificacion() {
    return tipoIdentificacion;
  }

  public String getNumeroIdentificacion() {
    return numeroIdentificacion;
  }

  public String getFechaNacimiento() {
    return fechaNacimiento;
  }

  public String getResidenciaFiscal() {
    return residenciaFiscal;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ClavePrimariaBeneficiarioFinal)) {
      return false;
    }
    ClavePrimariaBeneficiarioFinal otra = (ClavePrimariaBeneficiarioFinal) obj;
    // The comparison is null-safe. A null matches only a null in the same field of the other key.
    return Objects.equals(tipoIdentificacion, otra.tipoIdentificacion)
        && Objects.equals(numeroIdentificacion, otra.numeroIdentificacion)
        && Objects.equals(fechaNacimiento, otra.fechaNacimiento)
        && Objects.equals(residenciaFiscal, otra.residenciaFiscal);
  }

  @Override
  public int hashCode() {
    // This must use the same four fields as equals. Objects.hash also accepts nulls, so a key with
    // null fields still hashes.
    return Objects.hash(tipoIdentificacion, numeroIdentificacion, fechaNacimiento, residenciaFiscal);
  }
}
