/*
 * Gathers, once, the temporary annex files whose identification equals the given RUC, out of those
 * AdministradorPersistencia lists for Constantes.COD_OPERATIVO; inicializar must run before the
 * list is read.
 */
package ec.gob.sri.dimm.aps.modelo.obj.asistente.valores;

import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.persistencia.ArchivoTemporalAnexo;
import ec.gob.sri.dimm.aps.modelo.obj.Constantes;

import java.util.ArrayList;
import java.util.List;

public class ModeloValoresVersionesBase implements ModeloValores{

    private String ruc;
    private boolean inicializado;
    private List<ArchivoTemporalAnexo> versionesBase;
    
    public ModeloValoresVersionesBase(String ruc) {
        this.ruc = ruc;
    }
    
    /**
     * Null until inicializar has run; it hands back the internal list itself, so changes by
     * callers alter the cached result.
     */
    public List<ArchivoTemporalAnexo> getVersionesBase() {
        return versionesBase;
    }
    
    @Override
    public void inicializar() {
        if (!inicializado) {
            cargarVersionesBase();
            inicializado = true;
        }
    }

    private void cargarVersionesBase() {
        List<ArchivoTemporalAnexo> archivosTemporales = AdministradorPersistencia.enumerarArchivosTemporales(Constantes.COD_OPERATIVO);
        versionesBase = new ArrayList<>();
        for (ArchivoTemporalAnexo archivoTemporal: archivosTemporales) {
            // equals is called on the constructor's ruc, so a null ruc throws here, while files
            // with a null identification just don't match.
            if(ruc.equals(archivoTemporal.getIdentificacion())) {
                versionesBase.add(archivoTemporal);
            }                
        }
    }
    
}
