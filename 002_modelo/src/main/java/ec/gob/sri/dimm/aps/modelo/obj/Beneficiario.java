/*
 * Holds one final beneficiary's identification, names, birth date and ownership or control codes
 * as strings, and most setters fire a property-change event under the matching C_ constant.
 * validarObjeto checks the fields in a fixed order and stops at the first failure. importar reads
 * each field from the first element with the same tag name, then hands the location data to
 * UbicacionBeneficiarioFinal. exportar writes the same tags under a "beneficiario" element, using
 * "NA" for empty values. crearCopiaEdicion and actualizarInformacion move values to and from an
 * editing copy, and equality uses only the identification type and number.
 */
package ec.gob.sri.dimm.aps.modelo.obj;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ValidacionIdentificacion;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Validation comes through validarObjeto from ObjetoModeloSucesorValidable, XML persistence from
 * Exportable and Importable, and the edit-copy protocol from InformacionEditable.
 */
public class Beneficiario extends ObjetoModeloSucesorValidable<ObjetoModelo> implements Exportable, Importable, InformacionEditable<Beneficiario> {

	private static final long serialVersionUID = 2833849593555411828L;

	/**
	 * These are property names for firePropertyChange, and all but C_DESCRIPTION_TIPO_ID are also
	 * the XML tag names used by importar and exportar, so renaming one changes the exchanged
	 * format.
	 */
	public static final String C_TIPO_IDENTIFICACION = "tipoIdentificacion";
	public static final String C_NUMERO_IDENTIFICACION = "numeroIdentificacion";
	public static final String C_PRIMER_NOMBRE = "primerNombre";
	public static final String C_SEGUNDO_NOMBRE = "segundoNombre";
	public static final String C_PRIMER_APELLIDO = "primerApellido";
	public static final String C_SEGUNDO_APELLIDO = "segundoApellido";
	public static final String C_FECHA_NACIMIENTO = "fechaNacimiento";
	public static final String C_POR_PROPIEDAD = "porPropiedad";
	public static final String C_PORCENTAJE_PROPIEDAD = "porcentajePropiedad";
	public static final String C_POR_OTROS_MOTIVOS = "porOtrosMotivos";
	public static final String C_POR_OTROS_RELACIONADOS = "porOtrosRelacionados";
	public static final String C_POR_ADMINISTRACION = "porAdministracion";
	public static final String C_DESCRIPTION_TIPO_ID = "descripcionTipoIdentificacion";
	
	/**
	 * This is the element name exportar creates for each beneficiary.
	 */
	private static final String TAG = "beneficiario";

	private String tipoIdentificacion;
	private String numeroIdentificacion;
	private String primerNombre;
	private String segundoNombre;
	private String primerApellido;
	private String segundoApellido;
	private String fechaNacimiento;
	private String porPropiedad;
	private String porcentajePropiedad;
	private String porOtrosMotivos;
	private String porOtrosRelacionados;
	private String porAdministracion;
	/**
	 * getNombreApellido recomputes this from the first name and first surname, so a value stored
	 * through the setter is overwritten on the next read.
	 */
	private String nombreApellido;
	private String descripcionTipoIdentificacion;
	/**
	 * Nothing here creates this at construction; importar assigns a new one, and exportar and
	 * crearCopiaEdicion dereference it, so it must be set before either is called.
	 */
	private UbicacionBeneficiarioFinal ubicacionBeneficiarioFinal;
	/**
	 * crearCopiaEdicion sets this to true on the copies it makes; otherwise it stays null unless
	 * set explicitly.
	 */
	private Boolean esEdicion;
	/**
	 * This starts as a new empty SujetoRelacionado, so getSujeto returns non-null until setSujeto
	 * is given null.
	 */
	private SujetoRelacionado sujeto = new SujetoRelacionado();


	public void setNombreApellido(String nombreApellido) {
		this.nombreApellido = nombreApellido;
	}

	/**
	 * The result is built as first name, one space, first surname; for example "A" and "B" give "A
	 * B", which is cached in the field. It throws NullPointerException if either part is null,
	 * because concat is called on the first name and concat rejects null.
	 */
	public String getNombreApellido() {
		nombreApellido = getPrimerNombre().concat(" ").concat(
				getPrimerApellido());
		return nombreApellido;
	}

	public String getDescripcionTipoIdentificacion() {
		return descripcionTipoIdentificacion;
	}

	public void setDescripcionTipoIdentificacion(
			String descripcionTipoIdentificacion) {
		// The old value is kept so listeners receive both values; the other string setters below
		// follow the same pattern.
		String oldValue = this.descripcionTipoIdentificacion;
		this.descripcionTipoIdentificacion = descripcionTipoIdentificacion;
		firePropertyChange(C_DESCRIPTION_TIPO_ID, oldValue,
				this.descripcionTipoIdentificacion);
	}

	public String getTipoIdentificacion() {
		return tipoIdentificacion;
	}

	public void setTipoIdentificacion(String tipoIdentificacion) {
		String oldValue = this.tipoIdentificacion;
		this.tipoIdentificacion = tipoIdentificacion;
		firePropertyChange(C_TIPO_IDENTIFICACION, oldValue,
				this.tipoIdentificacion);

	}

	public String getNumeroIdentificacion() {
		return numeroIdentificacion;
	}

	public void setNumeroIdentificacion(String numeroIdentificacion) {
		String oldValue = this.numeroIdentificacion;
		this.numeroIdentificacion = numeroIdentificacion;
		firePropertyChange(C_NUMERO_IDENTIFICACION, oldValue,
				this.numeroIdentificacion);
	}

	public String getPrimerNombre() {
		return primerNombre;
	}

	public void setPrimerNombre(String primerNombre) {
		String oldValue = this.primerNombre;
		this.primerNombre = primerNombre;
		firePropertyChange(C_PRIMER_NOMBRE, oldValue, this.primerNombre);
	}

	public String getSegundoNombre() {
		return segundoNombre;
	}

	public void setSegundoNombre(String segundoNombre) {
		String oldValue = this.segundoNombre;
		this.segundoNombre = segundoNombre;
		firePropertyChange(C_SEGUNDO_NOMBRE, oldValue, this.segundoNombre);
	}

	public String getPrimerApellido() {
		return primerApellido;
	}

	public void setPrimerApellido(String primerApellido) {
		String oldValue = this.primerApellido;
		this.primerApellido = primerApellido;
		firePropertyChange(C_PRIMER_APELLIDO, oldValue, this.primerApellido);
	}

	public String getSegundoApellido() {
		return segundoApellido;
	}

	public void setSegundoApellido(String segundoApellido) {
		String oldValue = this.segundoApellido;
		this.segundoApellido = segundoApellido;
		firePropertyChange(C_SEGUNDO_APELLIDO, oldValue, this.segundoApellido);
	}

	public String getFechaNacimiento() {
		return fechaNacimiento;
	}

	public void setFechaNacimiento(String fechaNacimiento) {
		String oldValue = this.fechaNacimiento;
		this.fechaNacimiento = fechaNacimiento;
		firePropertyChange(C_FECHA_NACIMIENTO, oldValue, this.fechaNacimiento);
	}

	public String getPorPropiedad() {
		return porPropiedad;
	}

	public void setPorPropiedad(String porPropiedad) {
		String oldValue = this.porPropiedad;
		this.porPropiedad = porPropiedad;
		firePropertyChange(C_POR_PROPIEDAD, oldValue, this.porPropiedad);
	}

	public String getPorcentajePropiedad() {
		return porcentajePropiedad;
	}

	public void setPorcentajePropiedad(String porcentajePropiedad) {
		String oldValue = this.porcentajePropiedad;
		this.porcentajePropiedad = porcentajePropiedad;
		firePropertyChange(C_PORCENTAJE_PROPIEDAD, oldValue,
				this.porcentajePropiedad);
	}

	public String getPorOtrosMotivos() {
		return porOtrosMotivos;
	}

	public void setPorOtrosMotivos(String porOtrosMotivos) {
		String oldValue = this.porOtrosMotivos;
		this.porOtrosMotivos = porOtrosMotivos;
		firePropertyChange(C_POR_OTROS_MOTIVOS, oldValue, this.porOtrosMotivos);
	}

	public String getPorOtrosRelacionados() {
		return porOtrosRelacionados;
	}

	public void setPorOtrosRelacionados(String porOtrosRelacionados) {
		String oldValue = this.porOtrosRelacionados;
		this.porOtrosRelacionados = porOtrosRelacionados;
		firePropertyChange(C_POR_OTROS_RELACIONADOS, oldValue,
				this.porOtrosRelacionados);
	}

	public String getPorAdministracion() {
		return porAdministracion;
	}

	public void setPorAdministracion(String porAdministracion) {
		String oldValue = this.porAdministracion;
		this.porAdministracion = porAdministracion;
		firePropertyChange(C_POR_ADMINISTRACION, oldValue,
				this.porAdministracion);
	}

	public UbicacionBeneficiarioFinal getUbicacionBeneficiarioFinal() {
		return ubicacionBeneficiarioFinal;
	}

	/**
	 * Unlike the string setters, this fires no property-change event, and neither do setSujeto nor
	 * setEsEdicion.
	 */
	public void setUbicacionBeneficiarioFinal(
			UbicacionBeneficiarioFinal ubicacionBeneficiarioFinal) {
		this.ubicacionBeneficiarioFinal = ubicacionBeneficiarioFinal;
	}

	public SujetoRelacionado getSujeto() {
		return sujeto;
	}

	public void setSujeto(SujetoRelacionado sujeto) {
		this.sujeto = sujeto;
	}

	public Boolean getEsEdicion() {
		return esEdicion;
	}

	public void setEsEdicion(Boolean esEdicion) {
		this.esEdicion = esEdicion;
	}

	@Override
	protected ResultadoValidacion validarObjeto() {
		ResultadoValidacion resultado = new ResultadoValidacion();
		
		//Validar el tipo de identificación
		if (StringUtil.isNullOrEmpty(tipoIdentificacion)) {
            return resultado.fallarValidacion("Es necesario indicar el tipo de identificación del Beneficiario Final.");
        }
		
		//Validar el número de identificación
		if (StringUtil.isNullOrEmpty(numeroIdentificacion)) {
            return resultado.fallarValidacion("Debe ingresar la identificación de Residencia Fiscal del Beneficiario Final.");
        }
		
		// Pattern.matches requires the whole number to match Constantes.REGEX_LETRAS_NUMEROS, so a
		// single space anywhere fails.
		if (!Pattern.matches(Constantes.REGEX_LETRAS_NUMEROS, numeroIdentificacion)) {
            return resultado.fallarValidacion(
                            "La identificación de Residencia Fiscal del Beneficiario Final contiene espacios o caracteres no permitidos");
        }
		
		//Validar toda la identificación
		resultado = ValidacionIdentificacion.validarTodaIdentificacion(tipoIdentificacion, numeroIdentificacion,
		                                                                resultado, 5, 20);
        // If the identification check failed, validation stops and its own message is kept.
        if (!resultado.esEstadoExitoso()) return resultado;

        //Validar el primer nombre
        if (StringUtil.isNullOrEmpty(primerNombre)) {
            return resultado.fallarValidacion("Debe ingresar el primer nombre del Beneficiario Final.");
        }
        
        //Validar el primer apellido
        if (StringUtil.isNullOrEmpty(primerApellido)) {
            return resultado.fallarValidacion("Debe ingresar el primer apellido del Beneficiario Final.");
        }
        
        //Validar la fecha de nacimiento
        if (StringUtil.isNullOrEmpty(fechaNacimiento)) {
            return resultado.fallarValidacion("Debe ingresar la fecha de nacimiento del Beneficiario Final.");
        }
        
        // The length must be exactly 10 to fit the dd/MM/yyyy pattern below; "05/03/1980" passes
        // here and "5/3/1980" is rejected.
        if (fechaNacimiento.length() != 10) {
            return resultado.fallarValidacion("El valor ingresado para fecha de nacimiento del Beneficiario Final no es correcto.");
        }
        
        if (fechaNacimiento.length() == 10) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // Non-lenient parsing rejects impossible dates such as 31/02/2000 instead of rolling
            // them into March.
            sdf.setLenient(false);
            try {
                sdf.parse(fechaNacimiento);
            } catch (ParseException e) {
                return resultado.fallarValidacion("El valor ingresado para fecha de nacimiento del Beneficiario Final no es correcto.");
            }
        }
        
        //Validar el campo Beneficiario Final por Propiedad
        if (StringUtil.isNullOrEmpty(porPropiedad)) {
            return resultado.fallarValidacion("Debe seleccionar el campo Beneficiario Final por Propiedad.");
        }
        
        //Validar el Porcentaje de Participación Efectiva de Propiedad
        if (StringUtil.isNullOrEmpty(porcentajePropiedad)) {
            return resultado.fallarValidacion("Debe ingresar el Porcentaje de Participación Efectiva de Propiedad.");
        }
        
        // The regex gate runs before BigDecimal parsing, so the constructor only sees text
        // matching REGEX_PORCENTAJE_PARTICIPACION.
        if (!Pattern.matches(Constantes.REGEX_PORCENTAJE_PARTICIPACION, porcentajePropiedad)) {
            return resultado.fallarValidacion("El valor ingresado como Porcentaje de Participación Efectiva de Propiedad no es correcto.");
        }
        
        BigDecimal porcentaje = new BigDecimal(porcentajePropiedad);
            
        // The bounds are inclusive: 0 and Constantes.CIEN both pass, and compareTo ignores scale,
        // so "0.00" counts as zero.
        if (porcentaje.compareTo(BigDecimal.ZERO) >= 0 && porcentaje.compareTo(Constantes.CIEN) <=0) {
            //Do nothing
        } else {
            return resultado.fallarValidacion("El Porcentaje de Participación Efectiva de Propiedad no puede ser menor que 0 ni mayor a 100.");
        }
        
        //Validar el campo Beneficiario Final por otros motivos de control
        if (StringUtil.isNullOrEmpty(porOtrosMotivos)) {
            return resultado.fallarValidacion("Debe seleccionar el campo Beneficiario Final por otros motivos de control.");
        }
        
        //Validar Otros relacionados al control de la entidad cuando el motivo es "08"
        if ("08".equals(porOtrosMotivos) && StringUtil.isNullOrEmpty(porOtrosRelacionados)) {
            return resultado.fallarValidacion("Debe ingresar en el campo Otros relacionados al control de la entidad.");
        }
        
        //Validar la selección en Beneficiario Final por Administración
        if ("02".equals(porPropiedad) && "09".equals(porOtrosMotivos) && StringUtil.isNullOrEmpty(porAdministracion)) {
            return resultado.fallarValidacion("Debe seleccionar el campo Beneficiario Final por Administración.");
        }

        // This is reached only after every check above has passed.
        return resultado.pasarValidacion();
	}

	@Override
	public Object importar(Element objeto, Map<String, Element> mapaData) {
		// A fresh location object replaces any previous one, so no old location values survive the
		// import.
		setUbicacionBeneficiarioFinal(new UbicacionBeneficiarioFinal()); //Defecto
		NodeList listaValor = objeto.getElementsByTagName(C_TIPO_IDENTIFICACION);
		Element eValor = (Element)listaValor.item(0);
		setTipoIdentificacion(eValor.getTextContent());
		
		listaValor = objeto.getElementsByTagName(C_NUMERO_IDENTIFICACION);
        eValor = (Element)listaValor.item(0);
        setNumeroIdentificacion(eValor.getTextContent());
        
        listaValor = objeto.getElementsByTagName(C_POR_ADMINISTRACION);
        eValor = (Element)listaValor.item(0);
        setPorAdministracion(eValor.getTextContent());
        
        listaValor = objeto.getElementsByTagName(C_PRIMER_NOMBRE);
        eValor = (Element)listaValor.item(0);
        setPrimerNombre(eValor.getTextContent());
        
        listaValor = objeto.getElementsByTagName(C_SEGUNDO_NOMBRE);
        eValor = (Element)listaValor.item(0);
        setSegundoNombre(eValor.getTextContent());
        
        listaValor = objeto.getElementsByTagName(C_PRIMER_APELLIDO);
        eValor = (Element)listaValor.item(0);
        setPrimerApellido(eValor.getTextContent());
        
        listaValor = objeto.getElementsByTagName(C_SEGUNDO_APELLIDO);
        eValor = (Element)listaValor.item(0);
        setSegundoApellido(eValor.getTextContent());
        
        listaValor = objeto.getElementsByTagName(C_FECHA_NACIMIENTO);
        eValor = (Element)listaValor.item(0);
        setFechaNacimiento(eValor.getTextContent());
        
        listaValor = objeto.getElementsByTagName(C_POR_PROPIEDAD);
        eValor = (Element)listaValor.item(0);
        setPorPropiedad(eValor.getTextContent());
        
        listaValor = objeto.getElementsByTagName(C_PORCENTAJE_PROPIEDAD);
        eValor = (Element)listaValor.item(0);
        setPorcentajePropiedad(eValor.getTextContent());
        
        listaValor = objeto.getElementsByTagName(C_POR_OTROS_MOTIVOS);
        eValor = (Element)listaValor.item(0);
        setPorOtrosMotivos(eValor.getTextContent());
        
        listaValor = objeto.getElementsByTagName(C_POR_OTROS_RELACIONADOS);
        eValor = (Element)listaValor.item(0);
        setPorOtrosRelacionados(eValor.getTextContent());
        
        // Location fields are read last, from the same element, into the object created at the
        // start.
        ubicacionBeneficiarioFinal.importar(objeto, mapaData);
		
		return this;
	}

	@Override
	public Element exportar(Document documento, Element element) {
		Element beneficiario = documento.createElement(TAG);
		
		Element eTipoIdentificacion = documento.createElement(C_TIPO_IDENTIFICACION);
		eTipoIdentificacion.setTextContent(StringUtil.isNullOrEmpty(tipoIdentificacion)? "NA" : tipoIdentificacion);
		beneficiario.appendChild(eTipoIdentificacion);
		
		Element eNumeroIdentificacion = documento.createElement(C_NUMERO_IDENTIFICACION);
        eNumeroIdentificacion.setTextContent(StringUtil.isNullOrEmpty(numeroIdentificacion)? "NA" : numeroIdentificacion);
        beneficiario.appendChild(eNumeroIdentificacion);
        
        Element ePrimerNombre = documento.createElement(C_PRIMER_NOMBRE);
        ePrimerNombre.setTextContent(StringUtil.isNullOrEmpty(primerNombre)? "NA" : primerNombre);
        beneficiario.appendChild(ePrimerNombre);
        
        Element eSegundoNombre = documento.createElement(C_SEGUNDO_NOMBRE);
        eSegundoNombre.setTextContent(StringUtil.isNullOrEmpty(segundoNombre)? "NA" : segundoNombre);
        beneficiario.appendChild(eSegundoNombre);
        
        Element ePrimerApellido = documento.createElement(C_PRIMER_APELLIDO);
        ePrimerApellido.setTextContent(StringUtil.isNullOrEmpty(primerApellido)? "NA" : primerApellido);
        beneficiario.appendChild(ePrimerApellido);
        
        Element eSegundoApellido = documento.createElement(C_SEGUNDO_APELLIDO);
        eSegundoApellido.setTextContent(StringUtil.isNullOrEmpty(segundoApellido)? "NA" : segundoApellido);
        beneficiario.appendChild(eSegundoApellido);
        
        Element eFechaNacimiento = documento.createElement(C_FECHA_NACIMIENTO);
        eFechaNacimiento.setTextContent(StringUtil.isNullOrEmpty(fechaNacimiento)? "NA" : fechaNacimiento);
        beneficiario.appendChild(eFechaNacimiento);
        
        Element ePorPropiedad = documento.createElement(C_POR_PROPIEDAD);
        ePorPropiedad.setTextContent(StringUtil.isNullOrEmpty(porPropiedad)? "NA" : porPropiedad);
        beneficiario.appendChild(ePorPropiedad);
        
        Element ePorcentajePropiedad = documento.createElement(C_PORCENTAJE_PROPIEDAD);
        ePorcentajePropiedad.setTextContent(StringUtil.isNullOrEmpty(porcentajePropiedad)? "NA" : porcentajePropiedad);
        beneficiario.appendChild(ePorcentajePropiedad);
        
        Element ePorOtrosMotivos = documento.createElement(C_POR_OTROS_MOTIVOS);
        ePorOtrosMotivos.setTextContent(StringUtil.isNullOrEmpty(porOtrosMotivos)? "NA" : porOtrosMotivos);
        beneficiario.appendChild(ePorOtrosMotivos);
        
        Element ePorOtrosRelacionados = documento.createElement(C_POR_OTROS_RELACIONADOS);
        ePorOtrosRelacionados.setTextContent(StringUtil.isNullOrEmpty(porOtrosRelacionados)? "NA" : porOtrosRelacionados);
        beneficiario.appendChild(ePorOtrosRelacionados);
        
        Element ePorAdministracion = documento.createElement(C_POR_ADMINISTRACION);
        ePorAdministracion.setTextContent(StringUtil.isNullOrEmpty(porAdministracion)? "NA" : porAdministracion);
        beneficiario.appendChild(ePorAdministracion);

		// Location data becomes further children of the beneficiario element after the twelve
		// field elements; importar looks tags up by name, so their order does not matter.
		ubicacionBeneficiarioFinal.exportar(documento, beneficiario);
		
		return beneficiario;
	}
	
	@Override
	public Beneficiario crearCopiaEdicion() {
		Beneficiario copiaEdicion = new Beneficiario(); 
		copiaEdicion.setTipoIdentificacion(tipoIdentificacion);
		copiaEdicion.setNumeroIdentificacion(numeroIdentificacion);
		copiaEdicion.setNombreApellido(nombreApellido);
		copiaEdicion.setPrimerNombre(primerNombre);
		copiaEdicion.setSegundoNombre(segundoNombre);
		copiaEdicion.setPrimerApellido(primerApellido);
		copiaEdicion.setSegundoApellido(segundoApellido);
		copiaEdicion.setFechaNacimiento(fechaNacimiento);
		copiaEdicion.setPorPropiedad(porPropiedad);
		copiaEdicion.setPorcentajePropiedad(porcentajePropiedad);
		copiaEdicion.setPorOtrosMotivos(porOtrosMotivos);
		copiaEdicion.setPorOtrosRelacionados(porOtrosRelacionados);
		copiaEdicion.setPorAdministracion(porAdministracion);
		copiaEdicion.ubicacionBeneficiarioFinal = ubicacionBeneficiarioFinal.crearCopiaEdicion();
		copiaEdicion.setEsEdicion(true);
		return copiaEdicion;
	}

	@Override
	public void actualizarInformacion(Beneficiario copiaEdicion) {
		setTipoIdentificacion(copiaEdicion.getTipoIdentificacion());
		setNombreApellido(copiaEdicion.getNombreApellido());
		setNumeroIdentificacion(copiaEdicion.getNumeroIdentificacion());
		setPrimerNombre(copiaEdicion.getPrimerNombre());
		setSegundoNombre(copiaEdicion.getSegundoNombre());
		setPrimerApellido(copiaEdicion.getPrimerApellido());
		setSegundoApellido(copiaEdicion.getSegundoApellido());
		setFechaNacimiento(copiaEdicion.getFechaNacimiento());
		setPorPropiedad(copiaEdicion.getPorPropiedad());
		setPorcentajePropiedad(copiaEdicion.getPorcentajePropiedad());
		setPorOtrosMotivos(copiaEdicion.getPorOtrosMotivos());
		setPorOtrosRelacionados(copiaEdicion.getPorOtrosRelacionados());
        setPorAdministracion(copiaEdicion.getPorAdministracion());
        setUbicacionBeneficiarioFinal(copiaEdicion.getUbicacionBeneficiarioFinal());
	}
	
	@Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
         Beneficiario beneficiario = (Beneficiario) obj;
         if (!numeroIdentificacion.equals(beneficiario.numeroIdentificacion) || !tipoIdentificacion.equals(beneficiario.tipoIdentificacion))
             return false;
        return true;
    }
	
	@Override
	public int hashCode() {
		return numeroIdentificacion.hashCode()+tipoIdentificacion.hashCode();
	}
	
	@Override
	public String toString() {
		return new StringBuilder()
				.append("Beneficiario{")
				.append("Identificacion='")
				.append(numeroIdentificacion)
				.append("', Tipo=")
				.append(tipoIdentificacion)
				.append("}")
				.toString();
	}

}
