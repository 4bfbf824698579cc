package ec.gob.sri.dimm.aps.ui.operaciones;

import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.persistencia.ArchivoTemporalAnexo;
import ec.gob.sri.dimm.aps.modelo.obj.AdaptadorInformanteSujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.Beneficiario;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.ui.editores.InputEditorAPS;
import ec.gob.sri.dimm.aps.ui.paginas.util.AdministradorDatosAuxiliares;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Operacion para leer el archivo del modelo y preparar los datos
 * de entrada del editor.
 * 
 *
 */
public class OperacionEdicionAnexo implements IRunnableWithProgress {

	private InputEditorAPS datosInputEditarAPS = null;
	private ArchivoTemporalAnexo archivoAnexo;

	
	public OperacionEdicionAnexo(ArchivoTemporalAnexo archivoAnexo) {
		this.archivoAnexo = archivoAnexo;
	}
	
	public InputEditorAPS getDatosInputEditarAPS() {
		return datosInputEditarAPS;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		//Leer modelo de datos
		AdministradorPersistencia<Informante> administradorPersistencia = new AdministradorPersistencia<Informante>();
		Informante modeloDatos = administradorPersistencia.desSerializarObjeto(this.archivoAnexo, Informante.class);
		if (modeloDatos != null) {
			
			Map<String, SujetoRelacionado> cacheSujetos = new HashMap<String, SujetoRelacionado>();
			//extraer acumulado de todas las participaciones (las accionistas)
			extraerSujetos(cacheSujetos, modeloDatos.getParticipaciones());
			
			//asegurar que el informante este presente para poder procesar los beneficiarios
			asegurarInformanteCacheSujetos(cacheSujetos, modeloDatos);
			
			//Preparar mapa de Participaciones por sujeto
			Map<String, List<Participacion>> participacionesPorSujeto = new HashMap<String, List<Participacion>>();
			AdministradorDatosAuxiliares.determinarParticipacionesPorSujeto(participacionesPorSujeto, cacheSujetos);
			
			//Preparar mapa de beneficiarios, inicialmente vacio
			Map<String, List<Beneficiario>> beneficiarios = new HashMap<String, List<Beneficiario>>();
			
			AdministradorDatosAuxiliares adminDatos = new AdministradorDatosAuxiliares(cacheSujetos, participacionesPorSujeto, beneficiarios, modeloDatos.getTipoSociedad());
			
			//Preparar los datos
			datosInputEditarAPS = new InputEditorAPS(modeloDatos.getIdentificacion(), modeloDatos.getAnio(), modeloDatos.getMes(), modeloDatos.getRazonSocial());
			datosInputEditarAPS.setModeloDatos(modeloDatos);
			datosInputEditarAPS.setAdminDatosAuxiliares(adminDatos);
		}
		else {
			throw new InterruptedException("No ha sido posible recuperar los datos del archivo seleccionado.");
		}
	}

	/**
	 * Asegurar que el sujeto informante de la declaración haya sido agregado al cache de sujetos relacionados.
	 * @param cacheSujetos
	 * @param modeloDatos
	 */
	private void asegurarInformanteCacheSujetos(Map<String, SujetoRelacionado> cacheSujetos, Informante modeloDatos) {
		if (!cacheSujetos.containsKey(modeloDatos.getIdentificacion())) {
			SujetoRelacionado sujetoInformante = new AdaptadorInformanteSujetoRelacionado(modeloDatos);
			sujetoInformante.setBeneficiariosFinales(modeloDatos.getBeneficiarios());
			cacheSujetos.put(modeloDatos.getIdentificacion(), sujetoInformante);
		}
	}

	/**
	 * Extraer recursivamente todos los sujetos de la participacion y de las participaciones de 
	 * sus subparticipaciones.
	 * Se guardan los sujetos en el cache por identificacion.
	 * @param cacheSujetos
	 * @param participaciones
	 */
	private void extraerSujetos(Map<String, SujetoRelacionado> cacheSujetos, List<Participacion> participaciones) {
		
		for(Participacion participacion : participaciones) {
			SujetoRelacionado sujeto = participacion.getSujeto();
			//Evitar dato repetido
			if (cacheSujetos.containsKey(sujeto.getIdentificacion())) {
				continue;
			}
			
			//guardar sujeto en cache
			cacheSujetos.put(sujeto.getIdentificacion(), sujeto);
			
			//leer subparticiparticipaciones, para buscar recursivamente
			List<Participacion> participacionesSujeto = sujeto.getParticipaciones();
			if (participacionesSujeto != null && !participacionesSujeto.isEmpty()) {
				extraerSujetos(cacheSujetos, participacionesSujeto);
			}
		}
	}
}
