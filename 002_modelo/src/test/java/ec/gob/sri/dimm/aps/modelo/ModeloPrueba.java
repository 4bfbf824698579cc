/*
 * Builds the fixtures shared by the model tests: a contributors file under a temporary user.home,
 * informants, participations with filled subjects, and beneficiaries. declaracion assembles one
 * standard declaration whose shape depends on the year: from 2024 shareholders use relation 10,
 * the type is 01 and a beneficiary is added; earlier years use relation 01 and leave the type
 * null. The tests assert on the exact identifiers, names and percentages set here.
 */
package ec.gob.sri.dimm.aps.modelo;

import ec.gob.sri.dimm.aps.modelo.obj.Beneficiario;
import ec.gob.sri.dimm.aps.modelo.obj.DatosIdentificacion;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.UbicacionBeneficiarioFinal;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Declaraciones de prueba armadas como lo hacen los asistentes. */
final class ModeloPrueba {

    /**
     * The informant's RUC; it is also written to the contributors file, which the import checks
     * for a registered informant.
     */
    static final String RUC = "1790011674001";
    /**
     * Identifier of the foreign company, used by tests to find the second-level participation.
     */
    static final String EXTRANJERA = "EXT00012345";

    private ModeloPrueba() {
    }

    /** Registra al informante en el DIMM de un user.home temporal. */
    static void registrarInformante(File home) throws IOException {
        // Changes user.home for the whole JVM, so every later path built from it falls inside the
        // given temp directory.
        System.setProperty("user.home", home.getAbsolutePath());
        File dimm = new File(home, ".dimmData");
        dimm.mkdirs();
        // A single "RUC;name" line; removing this file makes the informant unregistered.
        Files.write(new File(dimm, "contribuyentes.txt").toPath(),
                (RUC + ";EMPRESA DE PRUEBA S.A.\n").getBytes(StandardCharsets.UTF_8));
    }

    static Informante informante(String anio, String tipoDeclaracion, String tipoSociedad) {
        Informante informante = new Informante();
        informante.setIdentificacion(RUC);
        informante.setRazonSocial("EMPRESA DE PRUEBA S.A.");
        informante.setPeriodicidad("Anual");
        informante.setAnio(anio);
        informante.setMes("00");
        informante.setTipoDeclaracion(tipoDeclaracion);
        informante.setTipoSociedad(tipoSociedad);
        informante.setPorcentajeNoCotiza(100d);
        informante.setPorcentajeCotiza(0d);
        return informante;
    }

    /**
     * Declaración con dos accionistas directos (una persona natural y una sociedad extranjera que tiene a su vez un
     * accionista), un miembro de directorio y, desde 2024, un beneficiario final.
     */
    static Informante declaracion(String anio) {
        // Integer.parseInt throws NumberFormatException for a non-numeric year.
        boolean desde2024 = Integer.parseInt(anio) >= 2024;
        String accionista = desde2024 ? "10" : "01";
        Informante informante = informante(anio, desde2024 ? "01" : null, "01");
        // The 40 and 60 percent holdings add up to the 100% total the summary slip test expects.
        informante.agregarParticipacion(participacion(anio, "C", "1710034065", "PEREZ JUAN", accionista, "40"));
        Participacion extranjera = participacion(anio, "E", EXTRANJERA, "HOLDING EXTERIOR LTD", accionista, "60");
        extranjera.getSujeto().setTipoSociedadExtranjera("01");
        informante.agregarParticipacion(extranjera);
        // Relation 04 with 0 percent meets the rule that this relation must carry exactly 0.
        informante.agregarParticipacion(participacion(anio, "C", "0926687856", "LOPEZ ANA", "04", "0"));
        // Added to the foreign subject, not the informant, so it is exported as a level-2 record
        // whose parent is EXTRANJERA.
        extranjera.getSujeto().agregarParticipacion(participacion(anio, "P", "AB123456", "SMITH JOHN", accionista, "100"));
        if (desde2024) {
            // Same identification as the first shareholder, so one person appears both as holder
            // and as beneficiary.
            informante.agregarBeneficiario(beneficiario("C", "1710034065", "PEREZ", "JUAN"));
        }
        return informante;
    }

    static Participacion participacion(String anio, String tipoId, String id, String nombre, String tipoRelacion,
            String porcentaje) {
        Participacion participacion = new Participacion();
        // getSujeto already returns a subject, which is filled in place rather than replaced.
        SujetoRelacionado sujeto = participacion.getSujeto();
        sujeto.setPeriodo(anio);
        sujeto.setMes("00");
        sujeto.setTipoIdentificacion(tipoId);
        sujeto.setIdentificacion(id);
        // Identification type E gives subject type 02 and country 206; any other type gives 01 and
        // 593.
        sujeto.setTipoSujeto("E".equals(tipoId) ? "02" : "01");
        sujeto.setDenominacion(nombre);
        sujeto.setTipoRegimenFiscal("01");
        sujeto.setParteRelacionada(true);
        // The identification block repeats the subject's type, number, subject type and name.
        DatosIdentificacion identificacion = new DatosIdentificacion();
        identificacion.setTipoIdentificacion(tipoId);
        identificacion.setIdentificacion(id);
        identificacion.setTipoSujeto(sujeto.getTipoSujeto());
        identificacion.setRazonSocial(nombre);
        sujeto.setDatosIdentificacion(identificacion);
        sujeto.getDatosUbicacion().setPaisRegimenGeneral("E".equals(tipoId) ? "206" : "593");
        participacion.setTipoDeRelacion(tipoRelacion);
        participacion.setPorcentajeParticipacion(porcentaje);
        participacion.setEsBeneficiarioFinal("NO");
        return participacion;
    }

    static Beneficiario beneficiario(String tipoId, String id, String apellido, String nombre) {
        Beneficiario beneficiario = new Beneficiario();
        beneficiario.setTipoIdentificacion(tipoId);
        beneficiario.setNumeroIdentificacion(id);
        beneficiario.setPrimerNombre(nombre);
        beneficiario.setPrimerApellido(apellido);
        // Fixed beneficiary values; tests later read back the id and the NO for administration.
        beneficiario.setFechaNacimiento("15/03/1970");
        beneficiario.setPorPropiedad("SI");
        beneficiario.setPorcentajePropiedad("40");
        beneficiario.setPorOtrosMotivos("09");
        beneficiario.setPorAdministracion("NO");
        UbicacionBeneficiarioFinal ubicacion = new UbicacionBeneficiarioFinal();
        ubicacion.setNacionalidadUno("593");
        ubicacion.setResidenciaFiscal("593");
        beneficiario.setUbicacionBeneficiarioFinal(ubicacion);
        return beneficiario;
    }
}
