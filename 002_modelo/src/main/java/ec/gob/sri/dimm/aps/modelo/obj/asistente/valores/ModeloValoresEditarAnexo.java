/*
 * Lists the temporary annex files that persistence holds for the operative code in Constantes, for
 * the form to offer. Every inicializar call reloads the list.
 */
package ec.gob.sri.dimm.aps.modelo.obj.asistente.valores;

import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.persistencia.ArchivoTemporalAnexo;
import ec.gob.sri.dimm.aps.modelo.obj.Constantes;

import java.util.List;

public class ModeloValoresEditarAnexo implements ModeloValores {
  private List<ArchivoTemporalAnexo> archivosAnexo;

  @Override
  public void inicializar() {
    cargarArchivosAnexo();
  }

  /**
   * Null until inicializar runs; returns the loaded list itself, not a copy.
   */
  public List<ArchivoTemporalAnexo> getArchivosAnexo() {
    return archivosAnexo;
  }

  private void cargarArchivosAnexo() {
    archivosAnexo = AdministradorPersistencia.enumerarArchivosTemporales(Constantes.COD_OPERATIVO);
  }
}
