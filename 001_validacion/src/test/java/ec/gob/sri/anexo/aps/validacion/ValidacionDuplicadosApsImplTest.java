/*
 * Tests the APS duplicate validation end to end. Each case builds its own in-memory H2 database
 * through the example class, fills RIG_TMP_ARCHIVO_DETALLE from an XML test resource or by direct
 * inserts, and runs the validator with that DataSource injected. When duplicates are found the
 * validator throws ExcepcionErroresExcedidos, so those tests expect the exception first and then
 * read the shared ContextoErrores. Messages are compared verbatim, including tabs, newlines and
 * the repeat count.
 */
package ec.gob.sri.anexo.aps.validacion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.anexo.aps.validacion.ejemplo.EjemploValidacionDuplicados;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

class ValidacionDuplicadosApsImplTest {

  /**
   * JUnit builds a new test instance per method, so each case starts with an empty context; the
   * validator fills it before throwing, which lets assertions read it after assertThrows.
   */
  private final ContextoErrores ctxErrores = new ContextoErrores();

  private void validar(String archivo) throws Exception {
    // The resource name doubles as the H2 database name; DB_CLOSE_DELAY=-1 keeps in-memory
    // databases alive in the JVM, so distinct names keep each test's rows apart.
    DataSource dataSource = EjemploValidacionDuplicados.crearDataSource(archivo);
    EjemploValidacionDuplicados.cargarDetalles(dataSource, new File(getClass().getResource("/" + archivo).toURI()),
        EjemploValidacionDuplicados.CODIGO_CABECERA);
    EjemploValidacionDuplicados.validar(dataSource, ctxErrores, EjemploValidacionDuplicados.CODIGO_CABECERA);
  }

  /**
   * Flattens the errors under every heading key into their descriptions, so a check need not know
   * which key a message was filed under.
   */
  private List<String> errores() {
    return ctxErrores.getErroresAcumulados().values().stream()
        .flatMap(detalle -> detalle.getListaErrores().stream()).map(ErrorValidacion::getDescripcion)
        .collect(Collectors.toList());
  }

  @Test
  void accionistaRepetidoBajoElMismoPadreEsDuplicado() {
    assertThrows(ExcepcionErroresExcedidos.class, () -> validar("aps_accionista_duplicado.xml"));

    // The key is the heading text itself, trailing newline included, so only this exact string
    // finds the group.
    ErrorDetalleAnexoValidacion detalle =
        ctxErrores.getErroresAcumulados().get("EL ANEXO APS PRESENTADO TIENE ERRORES DE DUPLICADOS:\n");
    assertEquals(1, detalle.getListaErrores().size());
    assertEquals("El siguiente detalle con:  \n\tTipoIdentificacion:C, NumeroIdentificacion:1712345678, "
        + "IdentificacionInformantePadre:1790012345001, Pais:null se está duplicando [1] veces.\n",
        detalle.getListaErrores().get(0).getDescripcion());
  }

  @Test
  void beneficiarioFinalRepetidoEsDuplicado() {
    assertThrows(ExcepcionErroresExcedidos.class, () -> validar("aps_beneficiario_duplicado.xml"));

    assertTrue(errores().contains("Señor contribuyente, en Beneficiarios Finales se está presentando duplicidad de "
        + "información con el siguiente detalle:  \n\tTipoIdentificacion: C, NumeroIdentificacion: 1712345678, "
        + "FechaNacimiento: 15/03/1970, ResidenciaFiscal: 593 se está duplicando [1] veces.\n"), errores()::toString);
  }

  @Test
  void beneficiarioRepetidoEsDuplicadoAunqueSusFilasLleguenMezcladas() throws Exception {
    // This database is filled by hand instead of from XML, and its own name keeps it apart from
    // the file-based cases.
    DataSource dataSource = EjemploValidacionDuplicados.crearDataSource("filas_mezcladas");
    String[][] atributos = {{"tipoIdentificacion", "C"}, {"numeroIdentificacion", "1712345678"},
        {"fechaNacimiento", "15/03/1970"}, {"residenciaFiscal", "593"}};
    // No column list is given, so the values must follow the column order created by the schema
    // script; every row gets the same constant 'h' as its hash instead of an MD5 of the key
    // fields.
    try (Connection connection = dataSource.getConnection(); PreparedStatement ps = connection.prepareStatement(
        "INSERT INTO RIG_TMP_ARCHIVO_DETALLE VALUES (?, ?, 'beneficiarios/beneficiario', ?, ?, 'h')")) {
      for (String[] atributo : atributos) {
        // Looping over the sequence inside the attribute loop interleaves the two records: tipo
        // for 1, tipo for 2, numero for 1, numero for 2, and so on, eight rows in all.
        for (long secuencial = 1; secuencial <= 2; secuencial++) {
          ps.setLong(1, EjemploValidacionDuplicados.CODIGO_CABECERA);
          ps.setLong(2, secuencial);
          ps.setString(3, atributo[0]);
          ps.setString(4, atributo[1]);
          ps.executeUpdate();
        }
      }
    }

    assertThrows(ExcepcionErroresExcedidos.class,
        () -> EjemploValidacionDuplicados.validar(dataSource, ctxErrores, EjemploValidacionDuplicados.CODIGO_CABECERA));
    // Only the opening words of the beneficiary message are checked, since this case cares that
    // the duplicate is found, not about its exact wording.
    assertTrue(errores().stream().anyMatch(error -> error.startsWith("Señor contribuyente")), errores()::toString);
  }

  @Test
  void mismaPersonaBajoOtroPadreYComoBeneficiarioNoEsDuplicado() throws Exception {
    // No exception may escape here; a throw would fail the test through the throws clause.
    validar("aps_sin_duplicados.xml");

    assertTrue(ctxErrores.getErroresAcumulados().isEmpty());
  }
}
