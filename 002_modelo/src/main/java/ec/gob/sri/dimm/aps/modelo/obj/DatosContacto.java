/*
 * Holds the phone and e-mail of a SujetoRelacionado owner, and each setter fires a property change
 * event. Validation checks the phone and then the e-mail, and returns only the first failure.
 * importar and exportar move both values to and from "telefono" and "correo" XML elements, with NA
 * standing for an empty value. crearCopiaEdicion and actualizarInformacion let a caller edit a
 * copy and then write the result back.
 */
package ec.gob.sri.dimm.aps.modelo.obj;

import ec.gob.sri.anexo.texto.util.StringUtil;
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

public class DatosContacto extends ObjetoModeloSucesorValidable<SujetoRelacionado> implements Exportable, Importable, InformacionEditable<DatosContacto> {

    private static final long serialVersionUID = -3793341333661055432L;

    public static final String C_TELEFONO = "telefono";
    public static final String C_EMAIL = "eMail";
    private String telefono;
    private String eMail;

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        // The old value is captured before assignment so listeners receive both old and new
        // values.
        String oldTelefono = this.telefono;
        this.telefono = telefono;
        this.firePropertyChange(C_TELEFONO, oldTelefono, this.telefono);
    }

    public String geteMail() {
        return eMail;
    }

    public void seteMail(String eMail) {
        String oldEmail = this.eMail;
        this.eMail = eMail;
        this.firePropertyChange(C_EMAIL, oldEmail, eMail);
    }

    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();

        // The phone is checked first, so e-mail errors surface only once the phone is valid.
        if (StringUtil.isNullOrEmpty(telefono)) {
            return resultado.fallarValidacion("Debe ingresar el valor del Número de Teléfono");
        } else if (!Pattern.matches(Constantes.REGEX_TELEFONO, telefono)) {
            return resultado.fallarValidacion("El Número de Teléfono ingresado es incorrecto ");
        }

        if (StringUtil.isNullOrEmpty(eMail)) {
            return resultado.fallarValidacion("Debe ingresar el valor de Correo Electrónico");
        } else if (!Pattern.matches(Constantes.REGEX_MAIL, eMail)) {
            return resultado.fallarValidacion("El Correo Electrónico ingresado es incorrecto ");
        }

        return resultado.pasarValidacion();
    }

    @Override
    public Object importar(Element domicilio, Map<String, Element> mapaData) {

        // Takes the first matching descendant element. A text of NA becomes "", so a value
        // exported as null comes back as "", not null.
        NodeList listaValor = domicilio.getElementsByTagName("telefono");
        Element eValor = (Element) listaValor.item(0);
        setTelefono(eValor.getTextContent().equals(Constantes.NA) ? "" : eValor.getTextContent());
        listaValor = domicilio.getElementsByTagName("correo");
        eValor = (Element) listaValor.item(0);
        seteMail(eValor.getTextContent().equals(Constantes.NA) ? "" : eValor.getTextContent());
        return this;
    }

    @Override
    public Element exportar(Document documento, Element elemento) {
        // telefono
        Element eTelefono = documento.createElement("telefono");
        // A null or empty phone is written as NA rather than left blank.
        eTelefono.setTextContent(StringUtil.isNullOrEmpty(telefono) ? Constantes.NA : telefono);
        elemento.appendChild(eTelefono);
        // correo
        Element eCorreo = documento.createElement("correo");
        eCorreo.setTextContent((StringUtil.isNullOrEmpty(eMail) ? Constantes.NA : eMail));
        elemento.appendChild(eCorreo);

        return elemento;
    }

    @Override
    public DatosContacto crearCopiaEdicion() {
        DatosContacto copiaEdicion = new DatosContacto();
        copiaEdicion.setTelefono(this.telefono);
        copiaEdicion.seteMail(this.eMail);
        // The copy shares the same owner reference as the original.
        copiaEdicion.setPropietario(this.propietario);
        return copiaEdicion;
    }

    @Override
    public void actualizarInformacion(DatosContacto copiaEdicion) {
        // Writing back through the setters fires change events on this object for the edited
        // values.
        this.setTelefono(copiaEdicion.getTelefono());
        this.seteMail(copiaEdicion.geteMail());
    }

}
