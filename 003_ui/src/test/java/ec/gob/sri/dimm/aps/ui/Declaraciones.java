/*
 * Builds the model objects the UI tests start from: an informant declaration saved to the home and
 * reopened through the editor's edit operation, and participations and a beneficiary filled with
 * the values the wizards would leave. persona and sociedad both go through participacion for the
 * fields they share, then add the fields of a natural person or of a company. Every subject gets
 * the same fixed period and month.
 */
package ec.gob.sri.dimm.aps.ui;

import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.aps.modelo.obj.Beneficiario;
import ec.gob.sri.dimm.aps.modelo.obj.DatosIdentificacion;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.UbicacionBeneficiarioFinal;
import ec.gob.sri.dimm.aps.ui.editores.InputEditorAPS;
import ec.gob.sri.dimm.aps.ui.operaciones.OperacionEdicionAnexo;

import org.eclipse.core.runtime.NullProgressMonitor;

/** Declaraciones guardadas y reabiertas como lo hace el asistente de edición, y lo que cargan los asistentes. */
final class Declaraciones {

    /**
     * RUC of the test informant; the editor's subject cache is later read under this key.
     */
    static final String RUC = "1790011674001";

    private Declaraciones() {
    }

    static Informante informante(String anio, String mes, String tipoSociedad) {
        Informante informante = new Informante();
        informante.setIdentificacion(RUC);
        informante.setRazonSocial("EMPRESA DE PRUEBA SA");
        // Month "00" gives an annual declaration, any other month a monthly one.
        informante.setPeriodicidad("00".equals(mes) ? "Anual" : "Mensual");
        informante.setAnio(anio);
        informante.setMes(mes);
        informante.setTipoDeclaracion("01");
        informante.setTipoSociedad(tipoSociedad);
        // The whole shareholding is set as not listed, 100 against 0.
        informante.setPorcentajeNoCotiza(100d);
        informante.setPorcentajeCotiza(0d);
        return informante;
    }

    /** Guarda la declaración y la abre con la operación del asistente de edición (user.home ya apunta a la prueba). */
    static InputEditorAPS guardarYAbrir(Informante informante) throws Exception {
        // Serialized under its identification, year and month in the current user.home, which the
        // calling tests have already pointed at a temporary directory.
        new AdministradorPersistencia<Informante>(informante.getIdentificacion(), informante.getAnio(),
                informante.getMes()).serializarObjeto(informante);
        // Opens the first file that enumerarArchivosTemporales lists for "APS", run synchronously
        // with a NullProgressMonitor; the tests always save the same RUC, year and month.
        OperacionEdicionAnexo operacion = new OperacionEdicionAnexo(
                AdministradorPersistencia.enumerarArchivosTemporales("APS").get(0));
        operacion.run(new NullProgressMonitor());
        return operacion.getDatosInputEditarAPS();
    }

    static Participacion persona(String tipoId, String id, String nombre, String apellido, String tipoRelacion,
            String porcentaje) {
        // Subject type "01"; the denominación is surname first, so ("JUAN", "PEREZ") gives "PEREZ
        // JUAN".
        Participacion participacion = participacion(tipoId, id, "01", tipoRelacion, porcentaje);
        participacion.getSujeto().getDatosIdentificacion().setPrimerNombre(nombre);
        participacion.getSujeto().getDatosIdentificacion().setPrimerApellido(apellido);
        participacion.getSujeto().setDenominacion(apellido + " " + nombre);
        // Overrides the "NA" default set by participacion, so a natural person is a final
        // beneficiary.
        participacion.setEsBeneficiarioFinal("SI");
        return participacion;
    }

    static Participacion sociedad(String tipoId, String id, String razonSocial, String tipoRelacion,
            String porcentaje) {
        // Subject type "02"; the company name doubles as the denominación.
        Participacion participacion = participacion(tipoId, id, "02", tipoRelacion, porcentaje);
        SujetoRelacionado sujeto = participacion.getSujeto();
        sujeto.getDatosIdentificacion().setRazonSocial(razonSocial);
        sujeto.setDenominacion(razonSocial);
        // Only identification type "E" also gets the foreign company type, legal figure, general
        // regime country and state, so foreign subjects carry those fields.
        if ("E".equals(tipoId)) {
            sujeto.setTipoSociedadExtranjera("01");
            sujeto.setFiguraJuridica("89903");
            sujeto.getDatosUbicacion().setPaisRegimenGeneral("110");
            sujeto.getDatosUbicacion().setEstado("DELAWARE");
        }
        return participacion;
    }

    private static Participacion participacion(String tipoId, String id, String tipoSujeto, String tipoRelacion,
            String porcentaje) {
        Participacion participacion = new Participacion();
        SujetoRelacionado sujeto = participacion.getSujeto();
        // Period and month are fixed here whatever the informant the participation is later added
        // to.
        sujeto.setPeriodo("2024");
        sujeto.setMes("00");
        sujeto.setTipoIdentificacion(tipoId);
        sujeto.setIdentificacion(id);
        sujeto.setTipoSujeto(tipoSujeto);
        sujeto.setTipoRegimenFiscal("01");
        // The type, number and subject type are written both on the subject and on a new
        // DatosIdentificacion, so both hold the same identification.
        DatosIdentificacion identificacion = new DatosIdentificacion();
        identificacion.setTipoIdentificacion(tipoId);
        identificacion.setIdentificacion(id);
        identificacion.setTipoSujeto(tipoSujeto);
        sujeto.setDatosIdentificacion(identificacion);
        sujeto.getDatosUbicacion().setPaisRegimenGeneral("593");
        // Called after the identification type and subject type are set, since it derives its
        // values from the subject's fields.
        sujeto.asignarTipoPersonaTipoIdentificacion();
        participacion.setTipoDeRelacion(tipoRelacion);
        participacion.setPorcentajeParticipacion(porcentaje);
        // "NA" is the default; persona overrides it with "SI".
        participacion.setEsBeneficiarioFinal("NA");
        return participacion;
    }

    /**
     * A beneficiary by ownership with a 55 percent share, other control reasons set to code "09",
     * and a complete location made of province, canton, parish and street address.
     */
    static Beneficiario beneficiario(String id, String nombre, String apellido) {
        Beneficiario beneficiario = new Beneficiario();
        beneficiario.setTipoIdentificacion("C");
        beneficiario.setNumeroIdentificacion(id);
        beneficiario.setPrimerNombre(nombre);
        beneficiario.setPrimerApellido(apellido);
        beneficiario.setFechaNacimiento("15/03/1980");
        beneficiario.setPorPropiedad("SI");
        beneficiario.setPorcentajePropiedad("55");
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
