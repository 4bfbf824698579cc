/*
 * Checks the local save cycle of a declaration under a temporary user.home: serialize, confirm the
 * binary file exists at the computed path, list the saved APS files, read one back and delete it.
 * The steps must run in this order, since each works on the file left by the previous one; the
 * final listing must be empty after the delete.
 */
package ec.gob.sri.dimm.aps.modelo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.persistencia.ArchivoTemporalAnexo;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersistenciaDeclaracionTest {

    @TempDir
    File home;

    @Test
    void guardaListaRecuperaYEliminaUnaDeclaracion() {
        // Set directly because this test needs no registered informant, only a writable home.
        System.setProperty("user.home", home.getAbsolutePath());
        Informante informante = ModeloPrueba.declaracion("2024");
        // A listener is attached before saving, so the save is checked with a listener present.
        informante.addPropertyChangeListener(evento -> { });

        // RUC, year 2024 and month 00 name the file the next assertion looks for.
        new AdministradorPersistencia<Informante>(ModeloPrueba.RUC, "2024", "00").serializarObjeto(informante);
        assertTrue(new File(AdministradorPersistencia.obtenerRutaArchivoBinario(informante.getCodigoOperativo(),
                ModeloPrueba.RUC, "2024", "00")).exists());

        List<ArchivoTemporalAnexo> guardados = AdministradorPersistencia.enumerarArchivosTemporales("APS");
        assertEquals(1, guardados.size());
        assertEquals(ModeloPrueba.RUC, guardados.get(0).getIdentificacion());
        assertEquals("2024", guardados.get(0).getAnio());

        Informante recuperado = new AdministradorPersistencia<Informante>().desSerializarObjeto(guardados.get(0),
                Informante.class);
        // Three direct participations; index 1 is the foreign company, whose nested holder must
        // survive the round trip.
        assertEquals(3, recuperado.getParticipaciones().size());
        assertEquals("AB123456", recuperado.getParticipaciones().get(1).getSujeto().getParticipaciones().get(0)
                .getSujeto().getIdentificacion());
        assertEquals(1, recuperado.getBeneficiarios().size());

        // The delete must report success and leave the listing empty.
        assertTrue(AdministradorPersistencia.eliminarArchivoTemporalAnexo(guardados.get(0)));
        assertTrue(AdministradorPersistencia.enumerarArchivosTemporales("APS").isEmpty());
    }
}
