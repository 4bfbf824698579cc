/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.modelo.persistencia), which is not available:
 * one declaration saved by AdministradorPersistencia. Two listings of the same file, unchanged in between, are
 * equal, so that a viewer matches a listing made anew to the rows it already shows.
 */
package ec.gob.sri.dimm.api.modelo.persistencia;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

public class ArchivoTemporalAnexo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final File archivo;
    private final String identificacion;
    private final String anio;
    private final String periodo;
    private final String fechaModificacion;

    public ArchivoTemporalAnexo(File archivo, String identificacion, String anio, String periodo,
            String fechaModificacion) {
        this.archivo = archivo;
        this.identificacion = identificacion;
        this.anio = anio;
        this.periodo = periodo;
        this.fechaModificacion = fechaModificacion;
    }

    public File getArchivo() {
        return archivo;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public String getAnio() {
        return anio;
    }

    /** Month of the declaration, "00" for a yearly one. */
    public String getPeriodo() {
        return periodo;
    }

    public String getFechaModificacion() {
        return fechaModificacion;
    }

    @Override
    public boolean equals(Object otro) {
        if (!(otro instanceof ArchivoTemporalAnexo)) {
            return false;
        }
        ArchivoTemporalAnexo listado = (ArchivoTemporalAnexo) otro;
        return Objects.equals(archivo, listado.archivo) && Objects.equals(fechaModificacion, listado.fechaModificacion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(archivo, fechaModificacion);
    }
}
