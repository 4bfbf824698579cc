/*
 * Stand-in for SRI's shared anexo library (ec.gob.sri.anexo.prepersistencia.modelo), which is not available:
 * one row of table RIG_TMP_ARCHIVO_DETALLE. The project only names the type.
 */
package ec.gob.sri.anexo.prepersistencia.modelo;

public class RigTmpArchivoDetalle {
}
