/*
 * Stand-in for SRI's shared anexo library (ec.gob.sri.anexo.validacion.service), which is not available:
 * the business interface of the server-side validations of a received anexo.
 */
package ec.gob.sri.anexo.validacion.service;

import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;

public interface IValidacion {

    /**
     * @param args 0: código del anexo (Long), 3: contexto de errores (ContextoErrores), 4: código de la cabecera
     *             del archivo (Long).
     */
    void validar(Object... args) throws ExcepcionErroresExcedidos;
}
