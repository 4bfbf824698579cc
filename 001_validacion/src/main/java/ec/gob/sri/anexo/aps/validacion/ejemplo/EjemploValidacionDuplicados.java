package ec.gob.sri.anexo.aps.validacion.ejemplo;

import ec.gob.sri.anexo.aps.validacion.ValidacionDuplicadosApsImpl;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.persistencia.utils.HashUtils;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.BasicConfigurator;
import org.h2.jdbcx.JdbcDataSource;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Hace la parte del servidor que recibe un anexo APS: base H2 (modo Oracle) en lugar de java:/RigDS, el XML aplanado
 * en filas de RIG_TMP_ARCHIVO_DETALLE, la inyeccion del DataSource en el EJB y la llamada a la validacion de
 * duplicados. Uso: EjemploValidacionDuplicados archivo.xml
 */
public class EjemploValidacionDuplicados {

  public static final long CODIGO_ANEXO = 1L;
  public static final long CODIGO_CABECERA = 1L;

  /** Campos de cada registro, por grupo del XML, de los que se calcula HASH_REGISTRO_DETALLE. */
  private static final Map<String, String[]> CLAVES = Map.of(
      "accionistas", new String[] {"tipoIdentificacion", "numeroIdentificacion", "identificacionInformantePadre", "pais"},
      "beneficiarios", new String[] {"tipoIdentificacion", "numeroIdentificacion", "fechaNacimiento", "residenciaFiscal"});

  public static void main(String[] args) throws Exception {
    BasicConfigurator.configure();
    DataSource dataSource = crearDataSource("aps");
    cargarDetalles(dataSource, new File(args[0]), CODIGO_CABECERA);
    ContextoErrores ctxErrores = new ContextoErrores();
    try {
      validar(dataSource, ctxErrores, CODIGO_CABECERA);
      System.out.println("Sin errores de duplicados.");
    } catch (ExcepcionErroresExcedidos e) {
      for (Map.Entry<String, ErrorDetalleAnexoValidacion> entry : ctxErrores.getErroresAcumulados().entrySet()) {
        System.out.print(entry.getKey());
        for (ErrorValidacion error : entry.getValue().getListaErrores()) {
          System.out.print(error.getDescripcion());
        }
      }
      System.out.println("ExcepcionErroresExcedidos: " + e.getMessage());
    }
  }

  /** Base H2 en memoria, en modo Oracle, con la tabla RIG_TMP_ARCHIVO_DETALLE. */
  public static DataSource crearDataSource(String nombre) throws Exception {
    JdbcDataSource dataSource = new JdbcDataSource();
    dataSource.setURL("jdbc:h2:mem:" + nombre + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
    try (InputStream esquema = EjemploValidacionDuplicados.class.getResourceAsStream("/RIG_TMP_ARCHIVO_DETALLE.sql");
        Connection connection = dataSource.getConnection();
        Statement st = connection.createStatement()) {
      st.execute(new String(esquema.readAllBytes(), StandardCharsets.UTF_8));
    }
    return dataSource;
  }

  /**
   * Una fila por elemento hoja de cada accionista y beneficiario: RUTA_VALOR_DETALLE es la ruta del elemento que lo
   * contiene (p. ej. accionistas/accionista), ATRIBUTO_DETALLE su nombre, VALOR_DETALLE su texto; todas las filas del
   * registro llevan su secuencial y el hash de sus campos clave.
   */
  public static void cargarDetalles(DataSource dataSource, File archivoXml, long codigoCabecera) throws Exception {
    Element raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(archivoXml).getDocumentElement();
    String sql = "INSERT INTO RIG_TMP_ARCHIVO_DETALLE (CODIGO_TMP_ARCHIVO_CABECERA, SECUENCIAL_ANEXO, "
        + "RUTA_VALOR_DETALLE, ATRIBUTO_DETALLE, VALOR_DETALLE, HASH_REGISTRO_DETALLE) VALUES (?, ?, ?, ?, ?, ?)";
    try (Connection connection = dataSource.getConnection(); PreparedStatement ps = connection.prepareStatement(sql)) {
      long secuencial = 0;
      for (Element grupo : hijos(raiz)) {
        String[] claves = CLAVES.get(grupo.getTagName());
        if (claves == null) {
          continue;
        }
        for (Element registro : hijos(grupo)) {
          secuencial++;
          StringBuilder clave = new StringBuilder();
          for (String campo : claves) {
            NodeList nodos = registro.getElementsByTagName(campo);
            clave.append(nodos.getLength() > 0 ? nodos.item(0).getTextContent().trim() : "").append('|');
          }
          String hash = HashUtils.creaHashMD5(clave.toString());
          List<String[]> detalles = new ArrayList<String[]>();
          aplanar(registro, grupo.getTagName() + "/" + registro.getTagName(), detalles);
          for (String[] detalle : detalles) {
            ps.setLong(1, codigoCabecera);
            ps.setLong(2, secuencial);
            ps.setString(3, detalle[0]);
            ps.setString(4, detalle[1]);
            ps.setString(5, detalle[2]);
            ps.setString(6, hash);
            ps.addBatch();
          }
        }
      }
      ps.executeBatch();
    }
  }

  /** Pone el DataSource en el campo @Resource del EJB, como el contenedor, y valida el anexo de la cabecera. */
  public static void validar(DataSource dataSource, ContextoErrores ctxErrores, long codigoCabecera)
      throws Exception {
    ValidacionDuplicadosApsImpl validacion = new ValidacionDuplicadosApsImpl();
    for (Field campo : ValidacionDuplicadosApsImpl.class.getDeclaredFields()) {
      if (campo.isAnnotationPresent(Resource.class) && campo.getType() == DataSource.class) {
        campo.setAccessible(true);
        campo.set(validacion, dataSource);
      }
    }
    validacion.validar(CODIGO_ANEXO, null, null, ctxErrores, codigoCabecera);
  }

  private static void aplanar(Element elemento, String ruta, List<String[]> detalles) {
    for (Element hijo : hijos(elemento)) {
      if (hijos(hijo).isEmpty()) {
        detalles.add(new String[] {ruta, hijo.getTagName(), hijo.getTextContent().trim()});
      } else {
        aplanar(hijo, ruta + "/" + hijo.getTagName(), detalles);
      }
    }
  }

  private static List<Element> hijos(Element elemento) {
    List<Element> hijos = new ArrayList<Element>();
    for (Node nodo = elemento.getFirstChild(); nodo != null; nodo = nodo.getNextSibling()) {
      if (nodo.getNodeType() == Node.ELEMENT_NODE) {
        hijos.add((Element) nodo);
      }
    }
    return hijos;
  }
}
