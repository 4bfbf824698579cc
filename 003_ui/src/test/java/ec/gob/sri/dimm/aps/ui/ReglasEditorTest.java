/*
 * Tests the rules under the editor's pages without any UI. They cover which total a relation adds
 * to for each society type, the problems and messages built for a declaration, and the periods
 * that count from 2024. sumas fixes the order of the four totals so a single index can name each
 * of them. datos builds the auxiliary data from a cache and a map of participations by subject, as
 * the edit wizard does. The tests read problems right after that construction; in the tests that
 * add holders to a subject afterwards, verificarSujetoIncompleto is called again.
 */
package ec.gob.sri.dimm.aps.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.aps.modelo.obj.AdaptadorInformanteSujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.ui.SujetoProblemas;
import ec.gob.sri.dimm.aps.modelo.obj.ui.TipoProblema;
import ec.gob.sri.dimm.aps.ui.paginas.util.AdministradorDatosAuxiliares;
import ec.gob.sri.dimm.aps.ui.paginas.util.AdministradorTotalesParticipaciones;
import ec.gob.sri.dimm.aps.ui.paginas.util.OperacionParticipacion;
import ec.gob.sri.dimm.aps.ui.paginas.util.UtilValidacion;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The rules under the editor's pages: totals by relation type, the problems list, the 2024 periods. */
class ReglasEditorTest {

    /**
     * Index 0 is participaciones, 1 constituyentes, 2 beneficiarios and 3 socios fundadores; the
     * parameterized test uses these indexes, with -1 for none.
     */
    private static List<String> sumas(AdministradorTotalesParticipaciones totales) {
        return List.of(totales.getSumaParticipaciones(), totales.getSumaConstituyentes(),
                totales.getSumaBeneficiarios(), totales.getSumaSociosFundadores());
    }

    /** Which of the four totals (participaciones, constituyentes, beneficiarios, socios fundadores) a relation adds to. */
    @ParameterizedTest
    @CsvSource({ "01,05,0", "03,06,1", "03,07,2", "10,12,0", "10,06,1", "04,08,3", "05,10,0", "06,03,0", "06,05,-1" })
    void cadaTipoDeRelacionSumaEnSuTotalSegunLaSociedad(String tipoSociedad, String tipoRelacion, int total) {
        // Example with row "03,06,1": adding 25 makes constituyentes "25.00 %" and the rest zero.
        // With row "06,05,-1", all four totals stay at zero.
        AdministradorTotalesParticipaciones totales = new AdministradorTotalesParticipaciones();
        Participacion participacion = Declaraciones.persona("C", "1710034065", "JUAN", "PEREZ", tipoRelacion, "25");

        totales.procesarParticipacion(participacion, tipoSociedad, OperacionParticipacion.AGREGAR, null);
        for (int i = 0; i < 4; i++) {
            assertEquals(i == total ? "25.00 %" : "0.00 %", sumas(totales).get(i), "total " + i);
        }
        participacion.setPorcentajeParticipacion("40");
        // The old percentage "25" lets the update replace the value, giving 40, not 65. When total
        // is -1, Math.max makes the check look at participaciones, which must still be zero.
        totales.procesarParticipacion(participacion, tipoSociedad, OperacionParticipacion.ACTUALIZAR, "25");
        assertEquals(total < 0 ? "0.00 %" : "40.00 %", sumas(totales).get(Math.max(total, 0)));
        // The participation already holds 40 here, and every total returns to zero, so removal
        // takes away the current percentage.
        totales.procesarParticipacion(participacion, tipoSociedad, OperacionParticipacion.ELIMINAR, null);
        assertEquals(List.of("0.00 %", "0.00 %", "0.00 %", "0.00 %"), sumas(totales));
    }

    @Test
    void actualizarSinElPorcentajeAnteriorSeRechaza() {
        Participacion participacion = Declaraciones.persona("C", "1710034065", "JUAN", "PEREZ", "10", "25");
        // An empty previous percentage is rejected with InvalidParameterException instead of being
        // treated as zero.
        assertThrows(InvalidParameterException.class, () -> new AdministradorTotalesParticipaciones()
                .procesarParticipacion(participacion, "01", OperacionParticipacion.ACTUALIZAR, ""));
    }

    /** The auxiliary data the edit wizard builds for a declaration, with the informant's holders given. */
    private static AdministradorDatosAuxiliares datos(Informante informante, Participacion... participaciones) {
        Map<String, SujetoRelacionado> cache = new HashMap<>();
        // The informant is wrapped as a subject and cached under its own identification, so its
        // holders can be added like those of any subject.
        SujetoRelacionado sujetoInformante = new AdaptadorInformanteSujetoRelacionado(informante);
        cache.put(informante.getIdentificacion(), sujetoInformante);
        for (Participacion participacion : participaciones) {
            sujetoInformante.agregarParticipacion(participacion);
            // The same person added twice is cached once, the second put replacing the first under
            // the same identification.
            cache.put(participacion.getSujeto().getIdentificacion(), participacion.getSujeto());
        }
        Map<String, List<Participacion>> porSujeto = new HashMap<>();
        // Fills the by-subject map from the cache before the constructor receives it.
        AdministradorDatosAuxiliares.determinarParticipacionesPorSujeto(porSujeto, cache);
        return new AdministradorDatosAuxiliares(cache, porSujeto, new HashMap<>(), informante.getTipoSociedad());
    }

    private static List<String> mensajes(AdministradorDatosAuxiliares datos, String identificacion) {
        return datos.obtenerMensajesProblemasSujetos(identificacion).stream().map(MensajeValidacion::getMensaje)
                .collect(Collectors.toList());
    }

    @Test
    void antesDe2024FaltarMiembrosDeDirectorioYApoderadoEsSoloUnaAdvertencia() {
        Informante informante = Declaraciones.informante("2023", "00", "01");
        // A 2023 declaration with one holder at 100 and the "05" relation gets only warnings.
        Participacion accionista = Declaraciones.persona("C", "1710034065", "JUAN", "PEREZ", "01", "100");
        AdministradorDatosAuxiliares datos = datos(informante, accionista,
                Declaraciones.persona("C", "1710034065", "JUAN", "PEREZ", "05", "0"));

        SujetoProblemas problemas = datos.getSujetosIncompletos().get(Declaraciones.RUC);
        assertEquals(TipoProblema.ADVERTENCIA, problemas.getTipoProblema());
        // Two warnings come back in this order, and the first one has the warning level.
        assertEquals(List.of("El sujeto no tiene registrado ningún MIEMBRO DE DIRECTORIO.",
                "El sujeto no tiene registrado ningún APODERADO GENERAL."), mensajes(datos, Declaraciones.RUC));
        assertEquals(MensajeValidacion.NivelMensaje.ADVERTENCIA,
                datos.obtenerMensajesProblemasSujetos(Declaraciones.RUC).get(0).getNivel());
    }

    /**
     * Before 2024 a listed company without board or proxies is an error when it also lacks an administrator or mixes
     * shareholders and partners.
     */
    @ParameterizedTest
    @CsvSource({ "01:100", "01:60 02:40 05:0" })
    void antesDe2024UnaSociedadQueCotizaConFaltasGravesEsUnError(String relaciones) {
        // Turns "01:60 02:40 05:0" into three participations of the same person: relation 01 at
        // 60, 02 at 40 and 05 at 0.
        Participacion[] participaciones = Stream.of(relaciones.split(" ")).map(r -> r.split(":"))
                .map(r -> Declaraciones.persona("C", "1710034065", "JUAN", "PEREZ", r[0], r[1]))
                .toArray(Participacion[]::new);
        AdministradorDatosAuxiliares datos = datos(Declaraciones.informante("2023", "00", "02"), participaciones);

        assertEquals(TipoProblema.ERROR, datos.getSujetosIncompletos().get(Declaraciones.RUC).getTipoProblema());
    }

    @Test
    void cambiarLaIdentificacionDeUnSujetoCompletoNoLoListaComoIncompleto() {
        AdministradorDatosAuxiliares datos = datos(Declaraciones.informante("2024", "00", "01"),
                Declaraciones.persona("C", "1710034065", "JUAN", "PEREZ", "10", "100"),
                Declaraciones.persona("C", "1710034065", "JUAN", "PEREZ", "05", "0"));

        // Renaming a complete subject leaves the list of incomplete subjects empty.
        datos.actualizarIdentificacionSujeto("1710034065", "0926687856");
        assertEquals(List.of(), datos.getListaSujetosIncompletos());
    }

    @Test
    void laSumaDeUnaSociedadNoPuedeExcederElCien() {
        AdministradorDatosAuxiliares datos = datos(Declaraciones.informante("2024", "00", "01"),
                Declaraciones.persona("C", "1710034065", "JUAN", "PEREZ", "10", "60"),
                Declaraciones.sociedad("R", "1792555019001", "COMERCIAL ANDINA SA", "10", "50"),
                Declaraciones.persona("C", "1710034065", "JUAN", "PEREZ", "05", "0"));

        // The holders add up to 60 + 50 = 110, and the excess is the only message.
        assertEquals(List.of("La suma de las participaciones de los sujetos relacionados excede el 100%"),
                mensajes(datos, Declaraciones.RUC));
    }

    /** A foreign company's own holders may add up to less than 100%; the informant's may not. */
    @Test
    void soloLaSociedadExtranjeraPuedeSumarMenosDelCien() {
        Participacion extranjera = Declaraciones.sociedad("E", "PA778899", "OFFSHORE HOLDINGS CORP", "10", "100");
        AdministradorDatosAuxiliares datos = datos(Declaraciones.informante("2024", "00", "01"), extranjera,
                Declaraciones.persona("C", "1710034065", "JUAN", "PEREZ", "05", "0"));
        SujetoRelacionado sociedad = extranjera.getSujeto();
        // These holders are added after the auxiliary data was built, so both the company and the
        // informant are verified again by hand.
        sociedad.agregarParticipacion(Declaraciones.persona("P", "X1234567", "MARIA", "LOPEZ", "10", "60"));
        sociedad.agregarParticipacion(Declaraciones.persona("P", "X1234567", "MARIA", "LOPEZ", "05", "0"));
        // The informant's holders now add up to 60 + 0 = 60. The foreign company's own holder also
        // holds 60, yet it is not listed.
        extranjera.setPorcentajeParticipacion("60");

        datos.verificarSujetoIncompleto(sociedad);
        datos.verificarSujetoIncompleto(datos.getCacheSujetos().get(Declaraciones.RUC));
        assertNull(datos.getSujetosIncompletos().get("PA778899"));
        assertEquals(List.of("La suma de las participaciones de los sujetos relacionados debe alcanzar el 100%"),
                mensajes(datos, Declaraciones.RUC));
    }

    /**
     * An empty foreign company must get its holders unless it holds less than 10% (from 2022), is public, or the
     * informant is a trust and similar.
     */
    @ParameterizedTest
    @CsvSource({ "2024,01,false,false,true", "2024,01,true,false,false", "2021,01,true,false,true",
            "2024,01,false,true,false", "2024,10,false,false,false" })
    void unaSociedadExtranjeraVaciaSeListaSegunSuCaso(String anio, String tipoSociedadInformante,
            boolean menorDiezPorciento, boolean publica, boolean listada) {
        Participacion extranjera = Declaraciones.sociedad("E", "PA778899", "OFFSHORE HOLDINGS CORP", "10", "100");
        // The period is set on the foreign subject as well as on the informant.
        extranjera.getSujeto().setPeriodo(anio);
        extranjera.getSujeto().setMenorDiezPorciento(menorDiezPorciento);
        extranjera.getSujeto().setSociedadExtranjeraPublica(publica);
        AdministradorDatosAuxiliares datos = datos(Declaraciones.informante(anio, "00", tipoSociedadInformante),
                extranjera);

        // Only the first and third rows are listed: a company under 10% is exempt in 2024 but not
        // in 2021, while a public company and an informant of type "10" are exempt.
        assertEquals(listada, datos.getSujetosIncompletos().containsKey("PA778899"));
    }

    /** The period from which beneficiaries are required and the Beneficiarios page exists: October 2024. */
    @ParameterizedTest
    @CsvSource({ "2023,00,false", "2024,00,true", "2024,09,false", "2024,10,true", "2025,01,true" })
    void periodoDesde2024(String anio, String mes, boolean desde2024) {
        // The boundary is between months "09" and "10" of 2024; month "00" of 2024 and every 2025
        // row count.
        assertEquals(desde2024, UtilValidacion.esAnexoDesdePeriodo2024(anio, mes));
    }
}
