/*
 * Exercises the APS model's export and import round trip. Each test registers the test informant
 * under a temporary user.home, builds a declaration with ModeloPrueba, exports it through
 * AdministradorModeloAPS, writes it with AdministradorPersistencia.generarXML and parses the file
 * back as a DOM Document, which is then checked by tag or imported again. The year, declaration
 * type and society type decide which groups are written. The static lists in
 * ContenedorObjetosImportacion are shared state and are emptied after every test so earlier
 * imports do not leak into the next one.
 */
package ec.gob.sri.dimm.aps.modelo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.aps.modelo.excepciones.ExcepcionContribuyenteNoEncontrado;
import ec.gob.sri.dimm.aps.modelo.impl.AdministradorModeloAPS;
import ec.gob.sri.dimm.aps.modelo.impl.ContenedorObjetosImportacion;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

class AdministradorModeloAPSTest {

    /**
     * A fresh directory per test; registrar points user.home at it and writes the contributors
     * file there before each case.
     */
    @TempDir
    File home;

    @BeforeEach
    void registrar() throws Exception {
        ModeloPrueba.registrarInformante(home);
    }

    @AfterEach
    void limpiar() {
        ContenedorObjetosImportacion.sujetos.clear();
        ContenedorObjetosImportacion.participaciones.clear();
        ContenedorObjetosImportacion.beneficiarios.clear();
    }

    /** Exporta a un archivo como el editor y lo vuelve a leer. */
    private Document exportarYLeer(Informante informante) throws Exception {
        // The same file name is reused safely because every test has its own temp directory.
        File xml = new File(home, "aps.xml");
        AdministradorPersistencia.generarXML(xml.getPath(), new AdministradorModeloAPS().exportar(informante));
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
    }

    private static List<String> textos(Document documento, String etiqueta) {
        NodeList nodos = documento.getElementsByTagName(etiqueta);
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < nodos.getLength(); i++) {
            textos.add(nodos.item(i).getTextContent());
        }
        return textos;
    }

    private static List<String> identificaciones(List<Participacion> participaciones) {
        // Builds sorted "identification/relation/percentage" keys, for example "1710034065/10/40",
        // so the comparison ignores list order.
        return participaciones.stream().map(p -> p.getSujeto().getIdentificacion() + "/" + p.getTipoDeRelacion() + "/"
                + p.getPorcentajeParticipacion()).sorted().collect(Collectors.toList());
    }

    @Test
    void exportaEImportaDosNivelesYBeneficiarios() throws Exception {
        Informante original = ModeloPrueba.declaracion("2024");
        Document documento = exportarYLeer(original);

        // Document order puts the level-2 holder right after its parent: PEREZ and the foreign
        // company at level 1, AB123456 at level 2, then LOPEZ at level 1.
        assertEquals(List.of("1", "1", "2", "1"), textos(documento, "codigoNivel"));
        // Dropping every parent equal to the informant's RUC must leave exactly one entry, the
        // foreign company, since only AB123456 hangs from a second-level parent.
        assertEquals(List.of(ModeloPrueba.EXTRANJERA), textos(documento, "identificacionInformantePadre").stream()
                .filter(padre -> !padre.equals(ModeloPrueba.RUC)).collect(Collectors.toList()));
        assertEquals(List.of("01"), textos(documento, "TipoDeclaracion"));

        Informante importado = new AdministradorModeloAPS().importar(documento);
        assertEquals("EMPRESA DE PRUEBA S.A.", importado.getRazonSocial());
        assertEquals("2024", importado.getAnio());
        assertEquals(identificaciones(original.getParticipaciones()), identificaciones(importado.getParticipaciones()));
        // get() fails the test if no foreign participation came back from the import.
        Participacion extranjera = importado.getParticipaciones().stream()
                .filter(p -> p.getSujeto().getIdentificacion().equals(ModeloPrueba.EXTRANJERA)).findFirst().get();
        // The nested holder is re-attached to the foreign subject, keeping relation 10 and 100
        // percent.
        assertEquals(List.of("AB123456/10/100"), identificaciones(extranjera.getSujeto().getParticipaciones()));
        assertEquals(1, importado.getBeneficiarios().size());
        assertEquals("1710034065", importado.getBeneficiarios().get(0).getNumeroIdentificacion());
        assertEquals("NO", importado.getBeneficiarios().get(0).getPorAdministracion());
    }

    @Test
    void informanteNoRegistradoNoSeImporta() throws Exception {
        Document documento = exportarYLeer(ModeloPrueba.declaracion("2023"));
        // Deleting the contributors file after export leaves the informant unregistered, so only
        // the import step can fail.
        new File(home, ".dimmData/contribuyentes.txt").delete();

        assertThrows(ExcepcionContribuyenteNoEncontrado.class, () -> new AdministradorModeloAPS().importar(documento));
    }

    @Test
    void antesDe2024SoloAccionistasYSinTipoDeDeclaracion() throws Exception {
        Document documento = exportarYLeer(ModeloPrueba.declaracion("2023"));

        // Four accionista elements: the three direct participations plus the nested holder.
        assertEquals(4, documento.getElementsByTagName("accionista").getLength());
        assertEquals(0, documento.getElementsByTagName("beneficiarios").getLength());
        // A 2023 declaration has a null type in ModeloPrueba, yet the export writes NA.
        assertEquals(List.of("NA"), textos(documento, "TipoDeclaracion"));
    }

    @Test
    void beneficiarioFinalConSociedad08SoloBeneficiarios() throws Exception {
        Informante informante = ModeloPrueba.declaracion("2024");
        // Type 02 together with society 08 is expected to drop the accionistas group while keeping
        // the single beneficiary.
        informante.setTipoDeclaracion("02");
        informante.setTipoSociedad("08");
        Document documento = exportarYLeer(informante);

        assertEquals(0, documento.getElementsByTagName("accionistas").getLength());
        assertEquals(1, documento.getElementsByTagName("beneficiario").getLength());
    }

    @Test
    void participacionRepetidaSeExportaUnaVez() throws Exception {
        // Two more PEREZ participations are added: one repeating relation 01 with 5 percent and
        // one as 04 with 0 percent.
        Informante informante = ModeloPrueba.declaracion("2023");
        Participacion repetida = informante.getParticipaciones().get(0);
        informante.agregarParticipacion(ModeloPrueba.participacion("2023", "C", repetida.getSujeto().getIdentificacion(),
                "PEREZ JUAN", repetida.getTipoDeRelacion(), "5"));
        informante.agregarParticipacion(ModeloPrueba.participacion("2023", "C", repetida.getSujeto().getIdentificacion(),
                "PEREZ JUAN", "04", "0"));

        List<String> exportadas = textos(exportarYLeer(informante), "numeroIdentificacion");
        // Expecting 2 means the repeat under the same relation is written once, while the 04 entry
        // is kept as a separate record.
        assertEquals(2, exportadas.stream().filter(id -> id.equals("1710034065")).count());
    }
}
