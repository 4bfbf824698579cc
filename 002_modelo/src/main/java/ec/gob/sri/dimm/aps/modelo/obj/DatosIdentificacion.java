/*
 * Holds the identification data of one person or entity related to a taxpayer, and checks, copies
 * and moves that data to and from XML. Most setters fire a property change event with the old and
 * new value, so listeners learn of each field edit. validarObjeto picks its rules from anio and
 * mes: from the 2024 period the required name fields depend on tipoSujeto, before it only
 * razonSocial is required. Edits go through crearCopiaEdicion and actualizarInformacion, and
 * importar and exportar use Constantes.NA to stand for an empty field.
 */
package ec.gob.sri.dimm.aps.modelo.obj;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ValidacionIdentificacion;
import ec.gob.sri.dimm.aps.modelo.util.UtilValidacion;

import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Esta entidad define la información básica de una persona que puede tener una
 * relación con el contribuyente APS.
 */
public class DatosIdentificacion extends ObjetoModeloSucesorValidable<SujetoRelacionado>
	implements Exportable, Importable, InformacionEditable<DatosIdentificacion> {

    private static final long serialVersionUID = 2833849593555411828L;

    /**
     * Property names passed to firePropertyChange by the setters, so a listener can tell which
     * field changed.
     */
    public static final String C_IDENTIFICACION="identificacion";
    public static final String C_TIPO_IDENTIFICACION="tipoIdentificacion";

    public static final String C_TIPO_SUJETO="tipoSujeto";
    public static final String C_PRIMER_NOMBRE="primerNombre";
    public static final String C_SEGUNDO_NOMBRE="segundoNombre";
    public static final String C_PRIMER_APELLIDO="primerApellido";
    public static final String C_SEGUNDO_APELLIDO="segundoApellido";
    public static final String C_RAZON_SOCIAL="razonSocial";

    private String tipoIdentificacion;
    /**
     * Description texts sit beside the codes; their setters fire no event, and of the two only
     * descripcionTipoSujeto is filled here, by importar.
     */
    private String descripcionTipoIdentificacion;
    private String identificacion;
    private String tipoSujeto;
    private String descripcionTipoSujeto;
    private String primerNombre;
    private String segundoNombre;
    private String primerApellido;
    private String segundoApellido;
    private String razonSocial;
    /**
     * anio and mes only choose which rules validarObjeto applies; crearCopiaEdicion and importar
     * leave them unset on the target object.
     */
    private String anio;
    private String mes;
    /**
     * Static, so one value is shared by every instance; setNivelVisual stores the number as text.
     */
    private static String nivelVisual;
    private int nivel=0;
    /**
     * Created eagerly so getSujeto and getParticipacion return an object until a setter replaces
     * it.
     */
    private SujetoRelacionado sujeto = new SujetoRelacionado();
    private Participacion participacion = new Participacion();

    public Participacion getParticipacion() {
	return participacion;
    }

    public void setParticipacion(Participacion participacion) {
	this.participacion = participacion;
    }

    public String getTipoIdentificacion() {
	return tipoIdentificacion;
    }

    public void setTipoIdentificacion(String tipoIdentificacion) {
	// The old value is read before assignment so the event carries both values; the other
	// event-firing setters follow the same order.
	String oldValue=this.tipoIdentificacion;
	this.tipoIdentificacion = tipoIdentificacion;
	this.firePropertyChange(C_TIPO_IDENTIFICACION, oldValue, this.tipoIdentificacion);
    }

    public String getDescripcionTipoIdentificacion() {
	return descripcionTipoIdentificacion;
    }

    public void setDescripcionTipoIdentificacion(String descripcionTipoIdentificacion) {
	this.descripcionTipoIdentificacion = descripcionTipoIdentificacion;
    }

    public String getIdentificacion() {
	return identificacion;
    }

    public void setIdentificacion(String identificacion) {
	String oldValue=this.identificacion;
	this.identificacion = identificacion;
	this.firePropertyChange(C_IDENTIFICACION, oldValue, this.identificacion);
    }

    public String getTipoSujeto() {
	return tipoSujeto;
    }

    public void setTipoSujeto(String tipoSujeto) {
	String oldValue=this.tipoSujeto;
        this.tipoSujeto = tipoSujeto;
	this.firePropertyChange(C_TIPO_SUJETO, oldValue, this.tipoSujeto);
    }

    public String getDescripcionTipoSujeto() {
	return descripcionTipoSujeto;
    }

    public void setDescripcionTipoSujeto(String descripcionTipoSujeto) {
	this.descripcionTipoSujeto = descripcionTipoSujeto;
    }

    public String getPrimerNombre() {
	return primerNombre;
    }

    public void setPrimerNombre(String primerNombre) {
	String oldValue=this.primerNombre;
	this.primerNombre = primerNombre;
	this.firePropertyChange(C_PRIMER_NOMBRE, oldValue, this.primerNombre);
    }

    public String getSegundoNombre() {
	return segundoNombre;
    }

    public void setSegundoNombre(String segundoNombre) {
	String oldValue=this.segundoNombre;
	this.segundoNombre = segundoNombre;
	this.firePropertyChange(C_SEGUNDO_NOMBRE, oldValue, this.segundoNombre);
    }

    public String getPrimerApellido() {
	return primerApellido;
    }

    public void setPrimerApellido(String primerApellido) {
	String oldValue=this.primerApellido;
	this.primerApellido = primerApellido;
	this.firePropertyChange(C_PRIMER_APELLIDO, oldValue, this.primerApellido);
    }

    public String getSegundoApellido() {
	return segundoApellido;
    }

    public void setSegundoApellido(String segundoApellido) {
	String oldValue=this.segundoApellido;
	this.segundoApellido = segundoApellido;
	this.firePropertyChange(C_SEGUNDO_APELLIDO, oldValue, this.segundoApellido);
    }

    public String getRazonSocial() {
	return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
	String oldValue=this.razonSocial;
	this.razonSocial = razonSocial;
	this.firePropertyChange(C_RAZON_SOCIAL, oldValue, this.razonSocial);
    }

    public String getAnio() {
        return anio;
    }

    public void setAnio(String anio) {
        this.anio = anio;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public SujetoRelacionado getSujeto() {
	return sujeto;
    }

    public void setSujeto(SujetoRelacionado sujeto) {
	this.sujeto = sujeto;
    }

    /**
     * Checks run in a fixed order and the first failure returns at once with its message, so a
     * record with several gaps reports only the earliest one.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();
        // From the 2024 period tipoSujeto is required before anything else is checked.
        if(UtilValidacion.esAnexoDesdePeriodo2024(anio,mes)) {
        	if(StringUtil.isNullOrEmpty(tipoSujeto)) {
                 return resultado.fallarValidacion(
                     "Es necesario indicar el tipo de sujeto.");
        	}
        }
        if (StringUtil.isNullOrEmpty(tipoIdentificacion)) {
	    return resultado.fallarValidacion(
		    "Es necesario indicar el tipo de identificación.");
        }
        // An empty identification fails before the pattern test, so Pattern.matches never receives
        // null.
        if (StringUtil.isNullOrEmpty(identificacion)) {
            return resultado.fallarValidacion(
                    "Debe ingresar el número de identificación del sujeto relacionado.");
        } else if (!Pattern.matches(Constantes.REGEX_LETRAS_NUMEROS, identificacion)) {
            return resultado.fallarValidacion(
                    "La identificación del sujeto relacionado contiene espacios o caracteres no permitidos");
        }

        // The returned result replaces resultado, and 5 and 20 are passed through as given; any
        // non-successful outcome is returned unchanged.
        resultado = ValidacionIdentificacion
                .validarTodaIdentificacion(tipoIdentificacion, identificacion, resultado, 5, 20);
        if (!resultado.esEstadoExitoso()) {
            return resultado;
        }
        // Desde el periodo 2024 los datos exigidos dependen del tipo de sujeto
        if(UtilValidacion.esAnexoDesdePeriodo2024(anio,mes)) {
	        // tipoSujeto cannot be null here, because the same period check above already returned
	        // on null or empty. A code other than "02" or "01" passes with no name checks.
	        // Example: tipoSujeto "01", primerNombre "ANA", empty primerApellido fails with the
	        // primer apellido message.
	        if (tipoSujeto.equals("02")) {
	            if (StringUtil.isNullOrEmpty(razonSocial)) {
	            	return resultado.fallarValidacion(
	            		"Debe ingresar la razón social del sujeto relacionado.");
	            }
	        } else if (tipoSujeto.equals("01")) {
	            if (StringUtil.isNullOrEmpty(primerNombre)) {
	                return resultado.fallarValidacion(
	                    "Debe ingresar el primer nombre del sujeto relacionado.");
	            } else if (StringUtil.isNullOrEmpty(primerApellido)) {
	                return resultado.fallarValidacion(
	                    "Debe ingresar el primer apellido del sujeto relacionado.");
	            }
	        }
        }else {
            // Before the 2024 period only the razón social is required, whatever tipoSujeto holds.
            if (StringUtil.isNullOrEmpty(razonSocial)) {
                return resultado.fallarValidacion(
                        "Debe ingresar la razón social del sujeto relacionado.");
            }        	
        }


        return resultado.pasarValidacion();
    }

    public int getNivel() {
	return nivel;
    }

    public void setNivel(int nivel) {
	this.nivel = nivel;
    }

    /**
     * Copies the eight editable fields through the setters; descriptions, anio, mes, nivel, sujeto
     * and participacion stay at their defaults in the copy.
     */
    @Override
    public DatosIdentificacion crearCopiaEdicion() {
	DatosIdentificacion copiaEdicion = new DatosIdentificacion();
	copiaEdicion.setIdentificacion(identificacion);
	copiaEdicion.setTipoIdentificacion(tipoIdentificacion);
	copiaEdicion.setTipoSujeto(tipoSujeto);
	copiaEdicion.setPrimerNombre(primerNombre);
	copiaEdicion.setSegundoNombre(segundoNombre);
	copiaEdicion.setPrimerApellido(primerApellido);
	copiaEdicion.setSegundoApellido(segundoApellido);
	copiaEdicion.setRazonSocial(razonSocial);

	return copiaEdicion;
    }

    @Override
    public void actualizarInformacion(DatosIdentificacion copiaEdicion) {
	// Writing back through the setters fires one change event per field, in this order, even when
	// a value is unchanged.
	setIdentificacion(copiaEdicion.getIdentificacion());
	setTipoIdentificacion(copiaEdicion.getTipoIdentificacion());
	setTipoSujeto(copiaEdicion.getTipoSujeto());
	setPrimerNombre(copiaEdicion.getPrimerNombre());
	setSegundoNombre(copiaEdicion.getSegundoNombre());
	setPrimerApellido(copiaEdicion.getPrimerApellido());
	setSegundoApellido(copiaEdicion.getSegundoApellido());
	setRazonSocial(copiaEdicion.getRazonSocial());
    }

    /**
     * Returns the shared static text, which is null until setNivelVisual runs; setNivelVisual(3)
     * makes it "3".
     */
    public String getNivelVisual() {
        return nivelVisual;
    }

    public static void setNivelVisual(int nivelVisual) {
        DatosIdentificacion.nivelVisual = String.valueOf(nivelVisual);
    }

	/**
	 * Each value comes from the first descendant of accionista with that tag name; a missing tag
	 * or one holding Constantes.NA becomes "". Returns this same object.
	 */
	@Override
	public Object importar(Element accionista, Map<String, Element> mapaData) {
		//Importamos datos
		NodeList listaValor = accionista.getElementsByTagName("tipoSujeto");
		Element eValor = (Element) listaValor.item(0);
		// Example: a tipoSujeto tag holding Constantes.NA and no tag at all both leave tipoSujeto
		// as "".
		setTipoSujeto(eValor != null && !eValor.getTextContent().equals(Constantes.NA) ? eValor.getTextContent() : "");
		// Only "01" maps to PERSONA NATURAL; "02", "" and any other code map to the juridical
		// description.
		setDescripcionTipoSujeto("01".equals(getTipoSujeto()) ? "PERSONA NATURAL" : "PERSONA O ESTRUCTURA JURIDICA");

		listaValor = accionista.getElementsByTagName("tipoIdentificacion");
		eValor = (Element) listaValor.item(0);
		setTipoIdentificacion(eValor != null && !eValor.getTextContent().equals(Constantes.NA) ? eValor.getTextContent() : "");

		// The number is read from the numeroIdentificacion tag, not from the C_IDENTIFICACION
		// name.
		listaValor = accionista.getElementsByTagName("numeroIdentificacion");
		eValor = (Element) listaValor.item(0);
		setIdentificacion(eValor != null && !eValor.getTextContent().equals(Constantes.NA) ? eValor.getTextContent() : "");

		listaValor = accionista.getElementsByTagName("primerNombre");
		eValor = (Element) listaValor.item(0);
		setPrimerNombre(eValor != null && !eValor.getTextContent().equals(Constantes.NA) ? eValor.getTextContent() : "");

		listaValor = accionista.getElementsByTagName("segundoNombre");
		eValor = (Element) listaValor.item(0);
		setSegundoNombre(eValor != null && !eValor.getTextContent().equals(Constantes.NA) ? eValor.getTextContent() : "");

		listaValor = accionista.getElementsByTagName("primerApellido");
		eValor = (Element) listaValor.item(0);
		setPrimerApellido(eValor != null && !eValor.getTextContent().equals(Constantes.NA) ? eValor.getTextContent() : "");

		listaValor = accionista.getElementsByTagName("segundoApellido");
		eValor = (Element) listaValor.item(0);
		setSegundoApellido(eValor != null && !eValor.getTextContent().equals(Constantes.NA) ? eValor.getTextContent() : "");

		// The razón social is read from the nombresRazonSocial tag.
		listaValor = accionista.getElementsByTagName("nombresRazonSocial");
		eValor = (Element) listaValor.item(0);
		setRazonSocial(eValor != null && !eValor.getTextContent().equals(Constantes.NA) ? eValor.getTextContent() : "");
		return this;
	}

	/**
	 * Appends the four personal name elements to the given element in a fixed order and returns
	 * that same element.
	 */
	@Override
	public Element exportar(Document documento, Element elemento) {
		// primerNombre
		Element primerNombre = documento.createElement("primerNombre");
		// A null or empty value is written as Constantes.NA, which importar turns back into "".
		primerNombre.setTextContent(StringUtil.isNullOrEmpty(getPrimerNombre()) ? Constantes.NA : getPrimerNombre());
		elemento.appendChild(primerNombre);

		// segundoNombre
		Element segundoNombre = documento.createElement("segundoNombre");
		segundoNombre.setTextContent(StringUtil.isNullOrEmpty(getSegundoNombre()) ? Constantes.NA : getSegundoNombre());
		elemento.appendChild(segundoNombre);

		// primerApellido
		Element primerApellido = documento.createElement("primerApellido");
		primerApellido.setTextContent(StringUtil.isNullOrEmpty(getPrimerApellido()) ? Constantes.NA : getPrimerApellido());
		elemento.appendChild(primerApellido);

		// segundoApellido
		Element segundoApellido = documento.createElement("segundoApellido");
		segundoApellido.setTextContent(StringUtil.isNullOrEmpty(getSegundoApellido()) ? Constantes.NA : getSegundoApellido());
		elemento.appendChild(segundoApellido);

		return elemento;
	}

}
