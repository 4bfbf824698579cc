/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.modelo.validacion), which is not available:
 * the outcome of a validation (state and last message) and every message it gathered.
 */
package ec.gob.sri.dimm.api.modelo.validacion;

import java.util.ArrayList;
import java.util.List;

import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion.NivelMensaje;

public class ResultadoValidacion {

    private EstadoValidacion estado = EstadoValidacion.EXITOSO;
    private String mensaje;
    private final List<MensajeValidacion> mensajes = new ArrayList<>();

    public ResultadoValidacion fallarValidacion(String mensaje) {
        return registrar(EstadoValidacion.FALLIDO, NivelMensaje.ERROR, mensaje);
    }

    public ResultadoValidacion pasarValidacionAdvertencia(String mensaje) {
        return registrar(EstadoValidacion.ADVERTENCIA, NivelMensaje.ADVERTENCIA, mensaje);
    }

    public ResultadoValidacion pasarValidacion() {
        this.estado = EstadoValidacion.EXITOSO;
        this.mensaje = null;
        return this;
    }

    private ResultadoValidacion registrar(EstadoValidacion estado, NivelMensaje nivel, String mensaje) {
        this.estado = estado;
        this.mensaje = mensaje;
        this.mensajes.add(new MensajeValidacion(nivel, mensaje));
        return this;
    }

    /** True only for a validation that passed with no warning. */
    public boolean esEstadoExitoso() {
        return estado == EstadoValidacion.EXITOSO;
    }

    public EstadoValidacion getEstado() {
        return estado;
    }

    public String getMensaje() {
        return mensaje;
    }

    public List<MensajeValidacion> getMensajes() {
        return mensajes;
    }

    /** True from the first error gathered. */
    public boolean tieneVariosErrores() {
        return contar(NivelMensaje.ERROR) > 0;
    }

    /** True from the first warning gathered. */
    public boolean tieneVariasAdvertencias() {
        return contar(NivelMensaje.ADVERTENCIA) > 0;
    }

    private long contar(NivelMensaje nivel) {
        return mensajes.stream().filter(m -> m.getNivel() == nivel).count();
    }
}
