/*
 * Holds the nationality, tax residence and street address entered for a final beneficiary, and
 * moves them between memory, an XML DOM element and a form. importar reads fourteen child elements
 * into the fields through the setters, and exportar writes the same fourteen back as child
 * elements. validarObjeto checks the fields in a fixed order and stops at the first missing or
 * malformed value. Each field setter reports its change through firePropertyChange, keyed by the
 * same C_ constant used as the XML tag name. For editing, crearCopiaEdicion builds a separate
 * instance to work on, and actualizarInformacion pushes its values back into the original.
 */
package ec.gob.sri.dimm.aps.modelo.obj;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Validation runs through the inherited validarObjeto hook, persistence through importar and
 * exportar, and edit-by-copy through crearCopiaEdicion and actualizarInformacion.
 */
public class UbicacionBeneficiarioFinal extends ObjetoModeloSucesorValidable<ObjetoModelo> implements Exportable, Importable, InformacionEditable<UbicacionBeneficiarioFinal> {
	
	/**
	 * Fixed so that serialized instances stay readable across changes that keep the same serial
	 * form.
	 */
	private static final long serialVersionUID = -2377693516677646669L;
	/**
	 * Each C_ constant serves twice: as the XML element name in importar and exportar, and as the
	 * property name the matching setter passes to firePropertyChange. Renaming one therefore
	 * changes both the file format and what listeners receive.
	 */
	public static final String C_NACIONALIDAD_UNO = "nacionalidadUno";
	public static final String C_NACIONALIDAD_DOS = "nacionalidadDos";
	public static final String C_NACIONALIDAD_TRES = "nacionalidadTres";
	public static final String C_RESIDENCIA_FISCAL = "residenciaFiscal";
	public static final String C_JURISDICCION = "jurisdiccion";
	public static final String C_PROVINCIA = "provincia";
	public static final String C_CIUDAD = "ciudad";
	public static final String C_CANTON = "canton";
	public static final String C_PARROQUIA = "parroquia";
	public static final String C_CALLE = "calle";
	public static final String C_NUMERO = "numero";
	public static final String C_INTERSECCION = "interseccion";
	public static final String C_CODIGO_POSTAL = "codigoPostal";
	public static final String C_REFERENCIA = "referencia";
	
	/**
	 * All fields are plain strings. importar stores an empty string rather than null when a tag is
	 * absent, while a freshly constructed instance starts with nulls.
	 */
	private String nacionalidadUno;
	private String nacionalidadDos;
	private String nacionalidadTres;
	private String residenciaFiscal;
	private String jurisdiccion;
	private String provincia;
	private String ciudad;
	private String canton;
	private String parroquia;
	private String calle;
	private String numero;
	private String interseccion;
	private String codigoPostal;
	private String referencia;
	/**
	 * Only crearCopiaEdicion sets this, to true on the copy. It is not exported, imported,
	 * validated or carried back by actualizarInformacion.
	 */
	private Boolean esEdicion;
	
	/**
	 * Checks run in a fixed order, and the first failure returns at once with its message, so at
	 * most one problem is reported per call. nacionalidadDos and nacionalidadTres are never
	 * checked. Null and empty are treated alike by StringUtil.isNullOrEmpty.
	 */
	@Override
	protected ResultadoValidacion validarObjeto() {
		ResultadoValidacion resultado = new ResultadoValidacion();
		
		if(StringUtil.isNullOrEmpty(nacionalidadUno))
			return resultado.fallarValidacion("Debe ingresar el campo Nacionalidad Uno.");
		else if(StringUtil.isNullOrEmpty(residenciaFiscal))
			return resultado.fallarValidacion("Debe seleccionar el campo Residencia Fiscal del Beneficiario Final.");
		else if(!Constantes.COD_ECUADOR.equals(residenciaFiscal)){
			// Taken when residenciaFiscal differs from Constantes.COD_ECUADOR. Here a jurisdiction
			// that matches REGEX_ESTADO as a whole (Pattern.matches tests the entire string) and a
			// city are required, while provincia, canton and parroquia are ignored.
			if(StringUtil.isNullOrEmpty(jurisdiccion))
				return resultado.fallarValidacion("Debe ingresar el campo Estado/Jurisdicción.");
			else if (!Pattern.matches(Constantes.REGEX_ESTADO, jurisdiccion))
				return resultado.fallarValidacion("El campo Jurisdicción no admite caracteres especiales, tildes ni la letra ñ y debe tener una longitud mínima de 2 y máxima de 100");
			else if(StringUtil.isNullOrEmpty(ciudad))
				return resultado.fallarValidacion("Debe ingresar el campo Ciudad.");
		}else {
			// Taken when residenciaFiscal equals Constantes.COD_ECUADOR. Province, canton and
			// parish are required in that order, and jurisdiccion and ciudad are not checked. For
			// example, with provincia filled and canton empty, the call fails with the Cantón
			// message and never reaches calle.
			if(StringUtil.isNullOrEmpty(provincia))
				return resultado.fallarValidacion("Debe seleccionar el campo Provincia.");
			else if(StringUtil.isNullOrEmpty(canton))
				return resultado.fallarValidacion("Debe seleccionar el campo Cantón.");
			else if(StringUtil.isNullOrEmpty(parroquia))
				return resultado.fallarValidacion("Debe seleccionar el campo Parroquia.");
		}
		
		// Reached only when the country-specific branch passed. These five address fields are
		// required whatever the residence, and are checked in the order calle, numero,
		// interseccion, codigoPostal, referencia.
		if(StringUtil.isNullOrEmpty(calle))
			return resultado.fallarValidacion("Debe ingresar el campo Calle.");
		else if(StringUtil.isNullOrEmpty(numero))
			return resultado.fallarValidacion("Debe ingresar el campo N\u00edmero.");
		else if(StringUtil.isNullOrEmpty(interseccion))
			return resultado.fallarValidacion("Debe ingresar el campo Intersección.");
		else if(StringUtil.isNullOrEmpty(codigoPostal))
			return resultado.fallarValidacion("Debe ingresar el campo Código Postal.");
		else if(StringUtil.isNullOrEmpty(referencia))
			return resultado.fallarValidacion("Debe ingresar el campo Referencia.");
		
		// Reached only when every required field above is non-empty and, outside Ecuador,
		// jurisdiccion matched the pattern.
		return resultado.pasarValidacion();
	}
	
	/**
	 * Applies the jurisdiction rules of the non-Ecuador branch of validarObjeto to any country
	 * code and jurisdiction, and passes outright when pais equals Constantes.COD_ECUADOR. The same
	 * ResultadoValidacion is returned after fallarValidacion or pasarValidacion.
	 */
	private ResultadoValidacion validarJurisdiccion(ResultadoValidacion resultado, String pais, String jurisdiccion) {
		if(!Constantes.COD_ECUADOR.equals(pais)) {
			if(StringUtil.isNullOrEmpty(jurisdiccion))
				return resultado.fallarValidacion("Debe ingresar el campo Estado/Jurisdicción.");
			else if (!Pattern.matches(Constantes.REGEX_ESTADO, jurisdiccion))
				return resultado.fallarValidacion("El campo Jurisdicción no admite caracteres especiales, tildes ni la letra ñ y debe tener una longitud mínima de 2 y máxima de 100");
			else
				return resultado.pasarValidacion();
		}else 	
			return resultado.pasarValidacion();
	}
	
	/**
	 * Fills this instance from the children of ubicacion and returns it; mapaData is not read.
	 * Each field follows the same three steps: look up the tag, take the first match, and store
	 * its text, or an empty string when the tag is missing.
	 */
	@Override
	public Object importar(Element ubicacion, Map<String, Element> mapaData) {
		
		NodeList listaValor;
		Element eValor;
		
		// getElementsByTagName searches all descendants, not only direct children. A nested
		// element with the same name under ubicacion is therefore picked if it comes first in
		// document order.
		listaValor = ubicacion.getElementsByTagName(C_NACIONALIDAD_UNO);
		// item(0) returns null on an empty list, which the next line turns into an empty string
		// instead of failing.
		eValor = (Element) listaValor.item(0);
		// Values pass through the setter, so importing fires a property change event for every
		// field.
		setNacionalidadUno(eValor == null? "": eValor.getTextContent());
		
		listaValor = ubicacion.getElementsByTagName(C_NACIONALIDAD_DOS);
		eValor = (Element) listaValor.item(0);
		setNacionalidadDos(eValor == null? "": eValor.getTextContent());
		
		listaValor = ubicacion.getElementsByTagName(C_NACIONALIDAD_TRES);
		eValor = (Element) listaValor.item(0);
		setNacionalidadTres(eValor == null? "": eValor.getTextContent());
		
		listaValor = ubicacion.getElementsByTagName(C_RESIDENCIA_FISCAL);
		eValor = (Element) listaValor.item(0);
		setResidenciaFiscal(eValor == null? "": eValor.getTextContent());
		
		listaValor = ubicacion.getElementsByTagName(C_JURISDICCION);
		eValor = (Element) listaValor.item(0);
		setJurisdiccion(eValor == null? "": eValor.getTextContent());
		
		listaValor = ubicacion.getElementsByTagName(C_PROVINCIA);
		eValor = (Element) listaValor.item(0);
		setProvincia(eValor == null? "": eValor.getTextContent());
		
		listaValor = ubicacion.getElementsByTagName(C_CIUDAD);
		eValor = (Element) listaValor.item(0);
		setCiudad(eValor == null? "": eValor.getTextContent());
		
		listaValor = ubicacion.getElementsByTagName(C_CANTON);
		eValor = (Element) listaValor.item(0);
		setCanton(eValor == null? "": eValor.getTextContent());
		
		listaValor = ubicacion.getElementsByTagName(C_PARROQUIA);
		eValor = (Element) listaValor.item(0);
		setParroquia(eValor == null? "": eValor.getTextContent());
		
		listaValor = ubicacion.getElementsByTagName(C_CALLE);
		eValor = (Element) listaValor.item(0);
		setCalle(eValor == null? "": eValor.getTextContent());
		
		listaValor = ubicacion.getElementsByTagName(C_NUMERO);
		eValor = (Element) listaValor.item(0);
		setNumero(eValor == null? "": eValor.getTextContent());
		
		listaValor = ubicacion.getElementsByTagName(C_INTERSECCION);
		eValor = (Element) listaValor.item(0);
		setInterseccion(eValor == null? "": eValor.getTextContent());
		
		listaValor = ubicacion.getElementsByTagName(C_CODIGO_POSTAL);
		eValor = (Element) listaValor.item(0);
		setCodigoPostal(eValor == null? "": eValor.getTextContent());
		
		listaValor = ubicacion.getElementsByTagName(C_REFERENCIA);
		eValor = (Element) listaValor.item(0);
		setReferencia(eValor == null? "": eValor.getTextContent());
		
		// Returns the same object rather than a new one, so callers get back the instance they
		// called importar on.
		return this;
	}

	/**
	 * Appends fourteen child elements to elemento in a fixed order and returns elemento itself.
	 * Nothing already inside elemento is removed, so calling this twice on the same element
	 * duplicates the children.
	 */
	@Override
	public Element exportar(Document documento, Element elemento) {
		
		Element eNacionalidadUno = documento.createElement(UbicacionBeneficiarioFinal.C_NACIONALIDAD_UNO);
		// A null or empty value is written as the text "NA", so the element is always present.
		// importar reads that text back as it stands, without turning it into an empty value.
		eNacionalidadUno.setTextContent(StringUtil.isNullOrEmpty(nacionalidadUno)? "NA": nacionalidadUno);
		elemento.appendChild(eNacionalidadUno);
		
		Element eNacionalidadDos = documento.createElement(UbicacionBeneficiarioFinal.C_NACIONALIDAD_DOS);
		eNacionalidadDos.setTextContent(StringUtil.isNullOrEmpty(nacionalidadDos)? "NA": nacionalidadDos);
		elemento.appendChild(eNacionalidadDos);
		
		Element eNacionalidadTres = documento.createElement(UbicacionBeneficiarioFinal.C_NACIONALIDAD_TRES);
		eNacionalidadTres.setTextContent(StringUtil.isNullOrEmpty(nacionalidadTres)? "NA": nacionalidadTres);
		elemento.appendChild(eNacionalidadTres);
		
		Element eResidenciaFiscal = documento.createElement(UbicacionBeneficiarioFinal.C_RESIDENCIA_FISCAL);
		eResidenciaFiscal.setTextContent(StringUtil.isNullOrEmpty(residenciaFiscal)? "NA": residenciaFiscal);
		elemento.appendChild(eResidenciaFiscal);
		
		// The jurisdiction and the fields provincia, canton and parroquia are all written
		// regardless of residenciaFiscal. Whichever were left empty appear as "NA".
		Element eJurisdiccion = documento.createElement(UbicacionBeneficiarioFinal.C_JURISDICCION);
		eJurisdiccion.setTextContent(StringUtil.isNullOrEmpty(jurisdiccion)? "NA": jurisdiccion);
		elemento.appendChild(eJurisdiccion);
		
		Element eProvincia = documento.createElement(UbicacionBeneficiarioFinal.C_PROVINCIA);
		eProvincia.setTextContent(StringUtil.isNullOrEmpty(provincia)? "NA": provincia);
		elemento.appendChild(eProvincia);
		
		Element eCiudad = documento.createElement(UbicacionBeneficiarioFinal.C_CIUDAD);
		eCiudad.setTextContent(StringUtil.isNullOrEmpty(ciudad)? "NA": ciudad);
		elemento.appendChild(eCiudad);
		
		Element eCanton = documento.createElement(UbicacionBeneficiarioFinal.C_CANTON);
		eCanton.setTextContent(StringUtil.isNullOrEmpty(canton)? "NA": canton);
		elemento.appendChild(eCanton);
		
		Element eParroquia = documento.createElement(UbicacionBeneficiarioFinal.C_PARROQUIA);
		eParroquia.setTextContent(StringUtil.isNullOrEmpty(parroquia)? "NA": parroquia);
		elemento.appendChild(eParroquia);
		
		Element eCalle = documento.createElement(UbicacionBeneficiarioFinal.C_CALLE);
		eCalle.setTextContent(StringUtil.isNullOrEmpty(calle)? "NA": calle);
		elemento.appendChild(eCalle);
		
		Element eNumero = documento.createElement(UbicacionBeneficiarioFinal.C_NUMERO);
		eNumero.setTextContent(StringUtil.isNullOrEmpty(numero)? "NA": numero);
		elemento.appendChild(eNumero);
		
		Element eInterseccion = documento.createElement(UbicacionBeneficiarioFinal.C_INTERSECCION);
		eInterseccion.setTextContent(StringUtil.isNullOrEmpty(interseccion)? "NA": interseccion);
		elemento.appendChild(eInterseccion);

		Element eCodigoPostal = documento.createElement(UbicacionBeneficiarioFinal.C_CODIGO_POSTAL);
		eCodigoPostal.setTextContent(StringUtil.isNullOrEmpty(codigoPostal)? "NA": codigoPostal);
		elemento.appendChild(eCodigoPostal);
		
		Element eReferencia = documento.createElement(UbicacionBeneficiarioFinal.C_REFERENCIA);
		eReferencia.setTextContent(StringUtil.isNullOrEmpty(referencia)? "NA": referencia);
		elemento.appendChild(eReferencia);
		
		// The returned element is the one passed in, now holding the new children.
		return elemento;
	}
	
	public String getNacionalidadUno() {
		return nacionalidadUno;
	}

	/**
	 * Each setter saves the old value before assigning, so firePropertyChange receives both the
	 * old and the new value. With the C_ constant as property name, listeners can react to the
	 * specific field.
	 */
	public void setNacionalidadUno(String nacionalidadUno) {
		String oldValue = this.nacionalidadUno;
		this.nacionalidadUno = nacionalidadUno;
		firePropertyChange(C_NACIONALIDAD_UNO, oldValue, this.nacionalidadUno);
	}

	public String getNacionalidadDos() {
		return nacionalidadDos;
	}

	public void setNacionalidadDos(String nacionalidadDos) {
		String oldValue = this.nacionalidadDos;
		this.nacionalidadDos = nacionalidadDos;
		firePropertyChange(C_NACIONALIDAD_DOS, oldValue, this.nacionalidadDos);
	}

	public String getNacionalidadTres() {
		return nacionalidadTres;
	}

	public void setNacionalidadTres(String nacionalidadTres) {
		String oldValue = this.nacionalidadTres;
		this.nacionalidadTres = nacionalidadTres;
		firePropertyChange(C_NACIONALIDAD_TRES, oldValue, this.nacionalidadTres);
	}

	public String getResidenciaFiscal() {
		return residenciaFiscal;
	}

	public void setResidenciaFiscal(String residenciaFiscal) {
		String oldValue = this.residenciaFiscal;
		this.residenciaFiscal = residenciaFiscal;
		firePropertyChange(C_RESIDENCIA_FISCAL, oldValue, this.residenciaFiscal);
	}

	public String getJurisdiccion() {
		return jurisdiccion;
	}

	public void setJurisdiccion(String jurisdiccion) {
		String oldValue = this.jurisdiccion;
		this.jurisdiccion = jurisdiccion;
		firePropertyChange(C_JURISDICCION, oldValue, this.jurisdiccion);
	}

	public String getProvincia() {
		return provincia;
	}

	public void setProvincia(String provincia) {
		String oldValue = this.provincia;
		this.provincia = provincia;
		firePropertyChange(C_PROVINCIA, oldValue, this.provincia);
	}

	public String getCiudad() {
		return ciudad;
	}

	public void setCiudad(String ciudad) {
		String oldValue = this.ciudad;
		this.ciudad = ciudad;
		firePropertyChange(C_CIUDAD, oldValue, this.ciudad);
	}
	
	public String getCanton() {
		return canton;
	}

	public void setCanton(String canton) {
		String oldValue = this.canton;
		this.canton = canton;
		firePropertyChange(C_CANTON, oldValue, this.canton);
	}

	public String getParroquia() {
		return parroquia;
	}

	public void setParroquia(String parroquia) {
		String oldValue = this.parroquia;
		this.parroquia = parroquia;
		firePropertyChange(C_PARROQUIA, oldValue, this.parroquia);
	}

	public String getCalle() {
		return calle;
	}

	public void setCalle(String calle) {
		String oldValue = this.calle;
		this.calle = calle;
		firePropertyChange(C_CALLE, oldValue, this.calle);
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		String oldValue = this.numero;
		this.numero = numero;
		firePropertyChange(C_NUMERO, oldValue, this.numero);
	}

	public String getInterseccion() {
		return interseccion;
	}

	public void setInterseccion(String interseccion) {
		String oldValue = this.interseccion;
		this.interseccion = interseccion;
		firePropertyChange(C_INTERSECCION, oldValue, this.interseccion);
	}

	public String getCodigoPostal() {
		return codigoPostal;
	}

	public void setCodigoPostal(String codigoPostal) {
		String oldValue = this.codigoPostal;
		this.codigoPostal = codigoPostal;
		firePropertyChange(C_CODIGO_POSTAL, oldValue, this.codigoPostal);
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		String oldValue = this.referencia;
		this.referencia = referencia;
		firePropertyChange(C_REFERENCIA, oldValue, this.referencia);
	}

	public Boolean getEsEdicion() {
		return esEdicion;
	}

	/**
	 * Unlike the other setters, this one fires no property change.
	 */
	public void setEsEdicion(Boolean esEdicion) {
		this.esEdicion = esEdicion;
	}

	/**
	 * Builds a new instance carrying the same fourteen field values. Strings are immutable, so
	 * sharing the references is enough. The setters fire their events on the copy, not on this
	 * object.
	 */
	@Override
	public UbicacionBeneficiarioFinal crearCopiaEdicion() {

		UbicacionBeneficiarioFinal copiaEdicion = new UbicacionBeneficiarioFinal();

		copiaEdicion.setNacionalidadUno(nacionalidadUno);
		copiaEdicion.setNacionalidadDos(nacionalidadDos);
		copiaEdicion.setNacionalidadTres(nacionalidadTres);
		copiaEdicion.setResidenciaFiscal(residenciaFiscal);
		copiaEdicion.setJurisdiccion(jurisdiccion);
		copiaEdicion.setProvincia(provincia);
		copiaEdicion.setCiudad(ciudad);
		copiaEdicion.setCanton(canton);
		copiaEdicion.setParroquia(parroquia);
		copiaEdicion.setCalle(calle);
		copiaEdicion.setNumero(numero);
		copiaEdicion.setInterseccion(interseccion);
		copiaEdicion.setCodigoPostal(codigoPostal);
		copiaEdicion.setReferencia(referencia);
		// Marks the copy as an edit copy; the original keeps its own esEdicion value.
		copiaEdicion.setEsEdicion(true);;

		return copiaEdicion;
	}

	/**
	 * Writes the copy's fourteen fields back into this object through the setters, so each one
	 * fires a change event here. esEdicion is left unchanged. A null copiaEdicion raises
	 * NullPointerException at the first getter.
	 */
	@Override
	public void actualizarInformacion(UbicacionBeneficiarioFinal copiaEdicion) {

		setNacionalidadUno(copiaEdicion.getNacionalidadUno());
		setNacionalidadDos(copiaEdicion.getNacionalidadDos());
		setNacionalidadTres(copiaEdicion.getNacionalidadTres());
		setResidenciaFiscal(copiaEdicion.getResidenciaFiscal());
		setJurisdiccion(copiaEdicion.getJurisdiccion());
		setProvincia(copiaEdicion.getProvincia());
		setCiudad(copiaEdicion.getCiudad());
		setCanton(copiaEdicion.getCanton());
		setParroquia(copiaEdicion.getParroquia());
		setCalle(copiaEdicion.getCalle());
		setNumero(copiaEdicion.getNumero());
		setInterseccion(copiaEdicion.getInterseccion());
		setCodigoPostal(copiaEdicion.getCodigoPostal());
		setReferencia(copiaEdicion.getReferencia());
	}
}
