/*
 * Builds sample APS declarations with the same setters the assistants read, and writes them as XML
 * for the validation tests. declaracion starts from informante, then adds holders made by persona
 * and sociedadExtranjera; both of these go through participacion, which fills the shared subject
 * fields. From 2024 on, declaracion also adds the beneficiary from beneficiario. exportar turns
 * the finished Informante into a Document through AdministradorModeloAPS and writes it with
 * AdministradorPersistencia.generarXML.
 */
package ec.gob.sri.dimm.aps.validacion;

import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.aps.modelo.impl.AdministradorModeloAPS;
import ec.gob.sri.dimm.aps.modelo.obj.Beneficiario;
import ec.gob.sri.dimm.aps.modelo.obj.DatosIdentificacion;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.UbicacionBeneficiarioFinal;

import java.io.File;

/** Declaraciones armadas con los setters que leen los asistentes, exportadas como lo hace EditorAPS. */
final class ModeloPrueba {

    /**
     * Identification given to every informante built here.
     */
    static final String RUC = "1790011674001";

    private ModeloPrueba() {
    }

    /**
     * Always writes to aps.xml in the given folder, so a second export to the same folder replaces
     * the first. The stub generarXML writes UTF-8, indented by two spaces. The line-based edits in
     * ValidacionAPSTest rely on that layout.
     */
    static File exportar(Informante informante, File carpeta) {
        File xml = new File(carpeta, "aps.xml");
        AdministradorPersistencia.generarXML(xml.getPath(), new AdministradorModeloAPS().exportar(informante));
        return xml;
    }

    /**
     * Annual period with month "00", 100 percent no cotiza and 0 percent cotiza. It has no
     * participations, so callers add their own.
     */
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
     * Dos accionistas directos: una persona y una sociedad extranjera que tiene a su vez un accionista; desde 2024, un
     * beneficiario final.
     */
    static Informante declaracion(String anio, String tipoDeclaracion, String tipoSociedad) {
        // parseInt throws NumberFormatException for a non-numeric anio. For example, "2024" gives
        // relation "10" and a beneficiary, while "2023" gives "01" and none.
        boolean desde2024 = Integer.parseInt(anio) >= 2024;
        String accionista = desde2024 ? "10" : "01";
        Informante informante = informante(anio, tipoDeclaracion, tipoSociedad);
        // The two direct holders hold 40 and 60, which add up to 100. The person nested under the
        // foreign company holds 100 of it.
        informante.agregarParticipacion(persona(anio, "C", "1710034065", "JUAN", "PEREZ", "593", accionista, "40"));
        Participacion extranjera = sociedadExtranjera(anio, "EXT00012345", "HOLDING EXTERIOR LTD", "01", accionista, "60");
        informante.agregarParticipacion(extranjera);
        // Added to the foreign company's subject, so it sits one level below the informante, not
        // beside the direct holders.
        extranjera.getSujeto().agregarParticipacion(persona(anio, "P", "AB123456", "JOHN", "SMITH", "110", accionista, "100"));
        if (desde2024) {
            informante.agregarBeneficiario(beneficiario());
        }
        return informante;
    }

    /**
     * Built as subject type "01". From 2024 the names go into first name and first surname;
     * earlier years put "APELLIDO NOMBRE" in razón social. The denominación is always "APELLIDO
     * NOMBRE", for example "PEREZ JUAN", the text the tests expect inside "Sujeto C 1710034065
     * (PEREZ JUAN)".
     */
    static Participacion persona(String anio, String tipoId, String id, String nombre, String apellido, String pais,
            String tipoRelacion, String porcentaje) {
        Participacion participacion = participacion(anio, tipoId, id, "01", pais, tipoRelacion, porcentaje);
        // The same DatosIdentificacion that participacion stored on the subject, so these setters
        // change the exported subject.
        DatosIdentificacion identificacion = participacion.getSujeto().getDatosIdentificacion();
        if (Integer.parseInt(anio) >= 2024) {
            identificacion.setPrimerNombre(nombre);
            identificacion.setPrimerApellido(apellido);
        } else {
            identificacion.setRazonSocial(apellido + " " + nombre);
        }
        participacion.getSujeto().setDenominacion(apellido + " " + nombre);
        return participacion;
    }

    /**
     * Identification type "E", subject type "02" and country "110". tipoSociedad here is the
     * foreign-company type, not the informante's tipoSociedad.
     */
    static Participacion sociedadExtranjera(String anio, String id, String razonSocial, String tipoSociedad,
            String tipoRelacion, String porcentaje) {
        Participacion participacion = participacion(anio, "E", id, "02", "110", tipoRelacion, porcentaje);
        SujetoRelacionado sujeto = participacion.getSujeto();
        sujeto.getDatosIdentificacion().setRazonSocial(razonSocial);
        sujeto.setDenominacion(razonSocial);
        sujeto.setTipoSociedadExtranjera(tipoSociedad);
        sujeto.setFiguraJuridica("LTD");
        return participacion;
    }

    /**
     * Common base for persona and sociedadExtranjera. Every subject starts as related
     * (parteRelacionada true), with regime "01" and esBeneficiarioFinal "NO". Tests that need
     * other values change them afterwards.
     */
    private static Participacion participacion(String anio, String tipoId, String id, String tipoSujeto, String pais,
            String tipoRelacion, String porcentaje) {
        Participacion participacion = new Participacion();
        SujetoRelacionado sujeto = participacion.getSujeto();
        sujeto.setPeriodo(anio);
        sujeto.setMes("00");
        sujeto.setTipoIdentificacion(tipoId);
        sujeto.setIdentificacion(id);
        sujeto.setTipoSujeto(tipoSujeto);
        sujeto.setTipoRegimenFiscal("01");
        sujeto.setParteRelacionada(true);
        // A fresh DatosIdentificacion repeats the subject's type, number and subject type.
        DatosIdentificacion identificacion = new DatosIdentificacion();
        identificacion.setTipoIdentificacion(tipoId);
        identificacion.setIdentificacion(id);
        identificacion.setTipoSujeto(tipoSujeto);
        sujeto.setDatosIdentificacion(identificacion);
        sujeto.getDatosUbicacion().setPaisRegimenGeneral(pais);
        // Any country other than "593" also gets estado "FLORIDA". Here that means the foreign
        // company and the nested person.
        if (!"593".equals(pais)) {
            sujeto.getDatosUbicacion().setEstado("FLORIDA");
        }
        participacion.setTipoDeRelacion(tipoRelacion);
        participacion.setPorcentajeParticipacion(porcentaje);
        participacion.setEsBeneficiarioFinal("NO");
        return participacion;
    }

    /**
     * Repeats the identification, names and 40 percent of the direct person that declaracion
     * builds.
     */
    static Beneficiario beneficiario() {
        Beneficiario beneficiario = new Beneficiario();
        beneficiario.setTipoIdentificacion("C");
        beneficiario.setNumeroIdentificacion("1710034065");
        beneficiario.setPrimerNombre("JUAN");
        beneficiario.setPrimerApellido("PEREZ");
        beneficiario.setFechaNacimiento("15/03/1970");
        beneficiario.setPorPropiedad("SI");
        beneficiario.setPorcentajePropiedad("40");
        beneficiario.setPorOtrosMotivos("09");
        UbicacionBeneficiarioFinal ubicacion = new UbicacionBeneficiarioFinal();
        ubicacion.setNacionalidadUno("593");
        ubicacion.setResidenciaFiscal("593");
        ubicacion.setProvincia("17");
        ubicacion.setCanton("1701");
        ubicacion.setParroquia("170150");
        ubicacion.setCalle("AMAZONAS");
        ubicacion.setNumero("N34");
        ubicacion.setInterseccion("COLON");
        ubicacion.setCodigoPostal("170135");
        ubicacion.setReferencia("EDIFICIO AZUL");
        beneficiario.setUbicacionBeneficiarioFinal(ubicacion);
        return beneficiario;
    }
}
