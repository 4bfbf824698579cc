/*
 * Checks validation rules on model objects built by ModeloPrueba: the participation percentage
 * allowed for each relation type, cédula validity and the related-party flag, and the relation
 * types offered for a beneficiary under a given society type. Each case changes one field and
 * calls validar again to see the state or message change.
 */
package ec.gob.sri.dimm.aps.modelo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.dimm.api.modelo.validacion.ContextoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.EstadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.valores.ModeloValoresParticipacionInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ReglasModeloTest {

    @Test
    void porcentajeDeParticipacionSegunTipoDeRelacion() {
        // 100.5 is over the 0 to 100 range allowed for relation 01.
        Participacion participacion = ModeloPrueba.participacion("2023", "C", "1710034065", "PEREZ JUAN", "01", "100.5");
        assertEquals("El Porcentaje de Participación no puede ser menor que 0 ni mayor a 100.",
                participacion.validar().getMensaje());

        // Relation 04 accepts only 0, so 10 is rejected.
        participacion.setTipoDeRelacion("04");
        participacion.setPorcentajeParticipacion("10");
        assertEquals("El Porcentaje de Participación debe ser igual a 0.", participacion.validar().getMensaje());

        // un partícipe sin porcentaje solo se admite en sociedades padre 04, 05 o 06
        participacion.setTipoDeRelacion("03");
        participacion.setPorcentajeParticipacion("0");
        assertEquals(EstadoValidacion.FALLIDO, participacion.validar().getEstado());
        // The parent society type reaches the rule through the validation context under the key
        // tipoSociedadPadre.
        participacion.setContextoValidacion(new ContextoValidacion().agregar("tipoSociedadPadre", "04"));
        assertTrue(participacion.validar().esEstadoExitoso());
    }

    @Test
    void sujetoConIdentificacionInvalidaONoRelacionado() {
        // Differs from the valid 1710034065 only in the last digit, so the cédula check fails.
        SujetoRelacionado sujeto = ModeloPrueba.participacion("2023", "C", "1710034064", "PEREZ JUAN", "01", "10")
                .getSujeto();
        ResultadoValidacion resultado = sujeto.validar();
        assertEquals(EstadoValidacion.FALLIDO, resultado.getEstado());
        assertEquals("El número de cédula '1710034064' no es válido.", resultado.getMensaje());

        sujeto.setIdentificacion("1710034065");
        assertTrue(sujeto.validar().esEstadoExitoso());

        // An unrelated subject gives a warning rather than a failure.
        sujeto.setParteRelacionada(false);
        assertEquals(EstadoValidacion.ADVERTENCIA, sujeto.validar().getEstado());
    }

    @Test
    void beneficiarioFinalBajoSociedad10SoloFiduciario() {
        // Built for year 2025 with the arguments from the test name; inicializar fills the offered
        // relation types.
        ModeloValoresParticipacionInfo valores = new ModeloValoresParticipacionInfo("2025", "00", "02", "10");
        valores.inicializar();

        assertEquals(List.of("12"), valores.getTiposRelacion().stream().map(tipo -> tipo.getValor())
                .collect(Collectors.toList()));
        // Code 10 is not offered, yet the lookup still finds it.
        assertNotNull(valores.obtenerTipoRelacion("10"));
    }
}
