/*
 * Checks a submitted APS annex for repeated records in the temporary detail table and reports them
 * as validation errors. validar reads its identifiers from positional arguments, runs the
 * hash-based duplicate query and then the final-beneficiary query, and both append to one shared
 * ErrorDetalleAnexoValidacion. Each query opens and closes its own connection from the injected
 * data source. If either query adds an error, the summary is handed to the error context and
 * validation stops with ExcepcionErroresExcedidos; an SQL failure instead leaves as a
 * RuntimeException.
 */
package ec.gob.sri.anexo.aps.validacion;

import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.service.IValidacion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Implementacion que valida los registros duplicados del anexo APS
 */
@Stateless
@LocalBinding(jndiBinding = "ValidacionDuplicadosAps/local")
public class ValidacionDuplicadosApsImpl implements IValidacion {
  /**
   * logger
   */
  private static final Logger logger = Logger.getLogger(ValidacionDuplicadosApsImpl.class);

  /**
   * Container-injected pool used by both queries; each query takes its own connection per call and
   * returns it in its finally block.
   */
  @Resource(mappedName = "java:/RigDS")
  private DataSource dataSource;

  /**
   * Expects args[0] as the annex code, args[3] as the ContextoErrores and args[4] as the temporary
   * header code; the two codes are cast to Long and unboxed, so a null or non-Long value there
   * fails before any query runs. args[1] and args[2] are not read.
   */
  @Override
  public void validar(Object... args) throws ExcepcionErroresExcedidos {
    long codigoAnexo = (Long) args[0];
    logger.info("ValidacionDuplicadosApsImpl --> validar() :: Validacion de Duplicados del anexo APS con codigo: "
        + codigoAnexo);

    long codigoCabecera = (Long) args[4];

    ContextoErrores ctxErrores = (ContextoErrores) args[3];
    ErrorDetalleAnexoValidacion resumenErr = new ErrorDetalleAnexoValidacion();
    // Both checks write into the same summary, so one annex can report hash duplicates and
    // beneficiary duplicates together; the hash check runs first, so its messages come first.
    consultarDuplicados(codigoCabecera, codigoAnexo, resumenErr);
    consultarDuplicadosBeneficiariosFinales(codigoCabecera, codigoAnexo, resumenErr);
    // The exception is thrown only after the summary has been added to the context, so a caller
    // catching it can read the messages there.
    if (!resumenErr.getListaErrores().isEmpty()) {
      ctxErrores.addErrorDetalleAnexoValidacion(resumenErr,
          "EL ANEXO APS PRESENTADO TIENE ERRORES DE DUPLICADOS:\n");
      throw new ExcepcionErroresExcedidos("[Errores de duplicados]");
    }
  }

  /**
   * Rebuilds each final beneficiary from the attribute rows of the beneficiary path, counts how
   * often each four-field combination occurs, and adds one error per combination seen more than
   * once.
   */
  private void consultarDuplicadosBeneficiariosFinales(long codigoCabecera, long codigoAnexo,
      ErrorDetalleAnexoValidacion resumenErr) {
    Connection connection = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    logger.info(
        "consultarDuplicadosBeneficiariosFinales() :: Se consultara los detalles duplicados de"
            + "beneficiarios finales:" + codigoAnexo);
    // Only the four identifying attributes of beneficiary rows are fetched, so every row read in
    // the loop fills one of the four expected map keys.
    String consultaSql = "SELECT SECUENCIAL_ANEXO, RUTA_VALOR_DETALLE, ATRIBUTO_DETALLE, VALOR_DETALLE "
        + "FROM RIG_TMP_ARCHIVO_DETALLE WHERE CODIGO_TMP_ARCHIVO_CABECERA = ? AND "
        + "RUTA_VALOR_DETALLE = 'beneficiarios/beneficiario' AND "
        + "(ATRIBUTO_DETALLE = 'tipoIdentificacion' OR "
        + "ATRIBUTO_DETALLE = 'numeroIdentificacion' OR "
        + "ATRIBUTO_DETALLE = 'fechaNacimiento' OR "
        + "ATRIBUTO_DETALLE = 'residenciaFiscal') ORDER BY SECUENCIAL_ANEXO";

    try {
      connection = dataSource.getConnection();

      ps = connection.prepareStatement(consultaSql);
      ps.setLong(1, codigoCabecera);
      rs = ps.executeQuery();

      // Keyed by ClavePrimariaBeneficiarioFinal, so grouping follows that class's equality.
      Map<ClavePrimariaBeneficiarioFinal, Integer> conteosPorClave =
          new HashMap<ClavePrimariaBeneficiarioFinal, Integer>();
      Map<String, String> registroTemporal = new HashMap<String, String>();

      // Cada beneficiario se arma al reunir sus cuatro atributos
      while (rs.next()) {
        String atributo = rs.getString("ATRIBUTO_DETALLE");
        String valor = rs.getString("VALOR_DETALLE");

        // A repeated attribute arriving before the set is complete overwrites the earlier value
        // instead of adding a key.
        registroTemporal.put(atributo, valor);

        // The map reaches four entries only once all four distinct attributes have arrived; it is
        // then judged and cleared so the next row starts a new beneficiary. Pairing relies on
        // ORDER BY SECUENCIAL_ANEXO keeping a beneficiary's rows together.
        if (registroTemporal.size() == 4) {
          String tipoId = registroTemporal.get("tipoIdentificacion");
          String numeroId = registroTemporal.get("numeroIdentificacion");
          String fechaNac = registroTemporal.get("fechaNacimiento");
          String residencia = registroTemporal.get("residenciaFiscal");
          // A beneficiary with a null stored value for any attribute is left out of the counting.
          if (tipoId != null && numeroId != null && fechaNac != null && residencia != null) {
            ClavePrimariaBeneficiarioFinal clave = new ClavePrimariaBeneficiarioFinal(tipoId,
                numeroId, fechaNac, residencia);
            Integer conteoActual = conteosPorClave.get(clave);
            conteosPorClave.put(clave, (conteoActual == null) ? 1 : (conteoActual + 1));
          }
          registroTemporal.clear();
        }
      }

      Set<ClavePrimariaBeneficiarioFinal> clavesDuplicadas =
          new HashSet<ClavePrimariaBeneficiarioFinal>();
      for (Map.Entry<ClavePrimariaBeneficiarioFinal, Integer> entry : conteosPorClave.entrySet()) {
        // Only counts above one are duplicates; a key seen once never yields a message.
        if (entry.getValue() > 1) {
          clavesDuplicadas.add(entry.getKey());
        }
      }

      if (!clavesDuplicadas.isEmpty()) {
        // HashSet iteration order is unspecified, so the order of these messages can vary between
        // runs.
        for (ClavePrimariaBeneficiarioFinal clave : clavesDuplicadas) {
          // The reported figure is the number of extra occurrences: a beneficiary present three
          // times has count 3 and the message says [2] veces.
          resumenErr.getListaErrores()
              .add(new ErrorValidacion(
                  "Señor contribuyente"
                      + ", en Beneficiarios Finales se está presentando duplicidad de información con el siguiente detalle:  \n"
                      + "\tTipoIdentificacion: " + clave.getTipoIdentificacion()
                      + ", NumeroIdentificacion: " + clave.getNumeroIdentificacion()
                      + ", FechaNacimiento: " + clave.getFechaNacimiento()
                      + ", ResidenciaFiscal: " + clave.getResidenciaFiscal() + " se está duplicando ["
                      + (conteosPorClave.get(clave) - 1) + "] veces.\n", ErrorValidacion.Severidad.ERROR));
        }
      }

    } catch (SQLException e) {
      // The SQLException is logged with its stack trace here; the thrown RuntimeException carries
      // only its message and the SQL text.
      logger.error("No se pudo consultar los detalles duplicados de beneficiarios finales, Anexo:"
          + codigoAnexo, e);
      throw new RuntimeException(
          "consultarDuplicadosBeneficiariosFinales() --> No se pudo consultar los detalles duplicados de "
              + "beneficiarios finales :: Error al ejecutar la sentencia SQL: " + consultaSql
              + ", Mensage de Error:" + e.getMessage());
    } finally {
      // Each close sits in its own try, so a failure closing one resource is logged and the
      // remaining ones are still closed.
      if (ps != null) {
        try {
          ps.close();
        } catch (SQLException e) {
          logger.warn("consultarDuplicadosBeneficiariosFinales() --> Error al cerrar PreparedStatement", e);
        }
      }
      if (rs != null) {
        try {
          rs.close();
        } catch (SQLException e) {
          logger.warn("consultarDuplicadosBeneficiariosFinales() --> Error al cerrar ResultSet", e);
        }
      }
      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException e) {
          logger.error("consultarDuplicadosBeneficiariosFinales() --> NO se ha podido cerrar la conexion");
        }
      }
    }
  }

  /**
   * Reports detail records sharing HASH_REGISTRO_DETALLE. The query groups by hash, attribute and
   * value and keeps only groups counted more than once, so each duplicated record returns up to
   * four rows carrying VECES_REPETIDO = count - 1, and the loop folds consecutive rows of one hash
   * into a single message.
   */
  private void consultarDuplicados(long codigoCabecera, long codigoAnexo,
      ErrorDetalleAnexoValidacion resumenErr) {
    PreparedStatement ps = null;
    ResultSet rs = null;
    Connection connection = null;
    String hashActual;
    String hashAnterior;
    Map<String, String> valoresPorDetalle;
    String atDetalle;
    String valDetalle;
    long vecesRepetido = 0;
    int conta = 0;
    logger.info("consultarDuplicados() :: Se consultara los detalles duplicados del anexo:" + codigoAnexo);
    String consultaSql =
        " select HASH_REGISTRO_DETALLE, ATRIBUTO_DETALLE, VALOR_DETALLE, count(HASH_REGISTRO_DETALLE)-1"
            + " as VECES_REPETIDO from rig_tmp_archivo_detalle where CODIGO_TMP_ARCHIVO_CABECERA=? "
            + "and (atributo_detalle='tipoIdentificacion' or atributo_detalle='numeroIdentificacion' "
            + "or atributo_detalle='identificacionInformantePadre' or atributo_detalle='pais') "
            + "group by hash_registro_detalle,ATRIBUTO_DETALLE,valor_detalle having COUNT(HASH_REGISTRO_DETALLE)>1 "
            + "order by HASH_REGISTRO_DETALLE";

    try {
      connection = dataSource.getConnection();
      ps = connection.prepareStatement(consultaSql);
      ps.setLong(1, codigoCabecera);
      rs = ps.executeQuery();
      // Holds the attributes and repeat count of the hash currently being gathered; it is emptied
      // each time a message is emitted.
      valoresPorDetalle = new TreeMap<String, String>();
      hashActual = null;
      hashAnterior = null;

      // Los atributos se acumulan por hash; al cambiar de hash se registra el detalle anterior
      while (rs.next()) {
        conta++;
        hashActual = rs.getString("HASH_REGISTRO_DETALLE");
        atDetalle = rs.getString("ATRIBUTO_DETALLE");
        valDetalle = rs.getString("VALOR_DETALLE");
        vecesRepetido = rs.getLong("VECES_REPETIDO");

        // A new hash closes the previous group, whose values are emitted before the current row is
        // stored. The hashAnterior null check keeps the first row from emitting an empty message.
        if (!hashActual.equalsIgnoreCase(hashAnterior) && hashAnterior != null) {
          // Values are read by attribute name, so an attribute not received for that hash prints
          // as null. Example: a hash stored in 3 records gives 4 rows with VECES_REPETIDO 2 and
          // one message ending [2] veces.
          resumenErr.getListaErrores()
              .add(new ErrorValidacion("El siguiente detalle con:  \n"
                  + "\tTipoIdentificacion:" + valoresPorDetalle.get("tipoIdentificacion")
                  + ", NumeroIdentificacion:" + valoresPorDetalle.get("numeroIdentificacion")
                  + ", IdentificacionInformantePadre:"
                  + valoresPorDetalle.get("identificacionInformantePadre") + ", Pais:"
                  + valoresPorDetalle.get("pais") + " se está duplicando ["
                  + valoresPorDetalle.get("vecesRepetido") + "] veces.\n", ErrorValidacion.Severidad.ERROR));
          // After clearing, the current row must still be stored, otherwise the first attribute of
          // each new hash would be missing from its message.
          valoresPorDetalle.clear();

          if ("tipoIdentificacion".equals(atDetalle)) {
            valoresPorDetalle.put("tipoIdentificacion", valDetalle.trim());
          } else if ("numeroIdentificacion".equals(atDetalle)) {
            valoresPorDetalle.put("numeroIdentificacion", valDetalle.trim());
          } else if ("identificacionInformantePadre".equals(atDetalle)) {
            valoresPorDetalle.put("identificacionInformantePadre", valDetalle.trim());
          } else if ("pais".equals(atDetalle)) {
            valoresPorDetalle.put("pais", valDetalle.trim());
          }

          // HAVING COUNT > 1 makes VECES_REPETIDO at least 1, so this stores it on every row; the
          // value from the last row of a hash is the one reported.
          if (vecesRepetido > 0) {
            valoresPorDetalle.put("vecesRepetido", String.valueOf(vecesRepetido));
          }
        } else {
          // Same hash as the previous row, or the very first row: the attribute is added to the
          // current group. Two different values of one attribute under a hash arrive as separate
          // rows, and the later replaces the earlier.
          if ("tipoIdentificacion".equals(atDetalle)) {
            valoresPorDetalle.put("tipoIdentificacion", valDetalle.trim());
          } else if ("numeroIdentificacion".equals(atDetalle)) {
            valoresPorDetalle.put("numeroIdentificacion", valDetalle.trim());
          } else if ("identificacionInformantePadre".equals(atDetalle)) {
            valoresPorDetalle.put("identificacionInformantePadre", valDetalle.trim());
          } else if ("pais".equals(atDetalle)) {
            valoresPorDetalle.put("pais", valDetalle.trim());
          }

          if (vecesRepetido > 0) {
            valoresPorDetalle.put("vecesRepetido", String.valueOf(vecesRepetido));
          }
        }

        hashAnterior = hashActual;

      }

      // The count assumes four rows per duplicated record; with integer division 8 rows log 2 and
      // 6 rows log 1.
      logger.info("consultarDuplicados() :: Se consultaron:[" + conta / 4
          + "] detalle(s) duplicado(s) para el anexo:" + codigoAnexo);
      // The last hash has no following row to trigger its message, so it is emitted here; an empty
      // map means the query returned nothing.
      if (!valoresPorDetalle.isEmpty()) {
        resumenErr.getListaErrores()
            .add(new ErrorValidacion("El siguiente detalle con:  \n"
                + "\tTipoIdentificacion:" + valoresPorDetalle.get("tipoIdentificacion")
                + ", NumeroIdentificacion:" + valoresPorDetalle.get("numeroIdentificacion")
                + ", IdentificacionInformantePadre:"
                + valoresPorDetalle.get("identificacionInformantePadre") + ", Pais:"
                + valoresPorDetalle.get("pais") + " se está duplicando ["
                + valoresPorDetalle.get("vecesRepetido") + "] veces.\n", ErrorValidacion.Severidad.ERROR));
        valoresPorDetalle.clear();
      }

    } catch (SQLException e) {
      logger.error("No se pudo consultar los detalles duplicados, Anexo:" + codigoAnexo, e);
      // As in the beneficiary check, only the message travels with the RuntimeException, which
      // also ends validar before any error reaches the context.
      throw new RuntimeException(
          "consultarDuplicados() --> No se pudo consultar los detalles duplicados "
              + ":: Error al ejecutar la sentencia SQL: " + consultaSql + ", Mensage de Error:"
              + e.getMessage());
    } finally {
      if (ps != null) {
        try {
          ps.close();
        } catch (SQLException e) {
          logger.warn("consultarDuplicados() --> Error al cerrar PreparedStatement", e);
        }
      }
      if (rs != null) {
        try {
          rs.close();
        } catch (SQLException e) {
          logger.warn("consultarDuplicados() --> Error al cerrar ResultSet", e);
        }
      }
      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException e) {
          logger.error("consultarDuplicados() --> NO se ha podido cerrar la conexion");
        }
      }
    }

  }
}
