package ec.gob.sri.dimm.aps.modelo.impl;

import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.aps.modelo.obj.Beneficiario;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;

import java.util.Map;
import java.util.TreeMap;

/**
 * Clase usada para facilitar la importación de los anexos de participación societaria.
 * Cualquier otro informante usa estos contenedores para enlazar los modelos, por lo que constantemente se cambia el contenido de estas listas
 */

public class ContenedorObjetosImportacion {

	public static Map<String, ObjetoModelo> sujetos = new TreeMap<String, ObjetoModelo>();
	public static Map<String, Participacion> participaciones = new TreeMap<String, Participacion>();
	public static Map<String, Beneficiario> beneficiarios = new TreeMap<String, Beneficiario>();
	
}
