/*
 * Fixed set of catalog mnemonic codes, each constant carrying its short code string, read back
 * through getMnemonico.
 */
package ec.gob.sri.dimm.aps.modelo.obj.asistente.valores;

public enum MnemonicosCatalogos {
  TIPO_SOCIEDAD("TIPOSOC"),
  TIPO_RELACIONADO_SOCIEDAD("TIPORELSOC"),
  TIPO_SOCIEDAD_EXTRANJERA("TIPOSOCEXT");

  private final String mnemonico;

  MnemonicosCatalogos(String mnemonico) {
    this.mnemonico = mnemonico;
  }

  public String getMnemonico() {
    return mnemonico;
  }
}
