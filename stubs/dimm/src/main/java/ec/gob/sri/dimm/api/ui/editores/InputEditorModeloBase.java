/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.ui.editores), which is not available:
 * the input of the editor of one declaration (RUC, year, month) and its model. Two inputs of the same declaration
 * are equal, so opening a declaration already open brings its editor back (EditorBase takes a new model).
 */
package ec.gob.sri.dimm.api.ui.editores;

import java.util.Objects;

public class InputEditorModeloBase<M> extends InputEditorBase {

    private final String ruc;
    private final String anio;
    private final String mes;
    private final String razonSocial;
    private M modeloDatos;

    public InputEditorModeloBase(String nombre, String ruc, String anio, String mes, String razonSocial) {
        super(nombre);
        this.ruc = ruc;
        this.anio = anio;
        this.mes = mes;
        this.razonSocial = razonSocial;
    }

    public M getModeloDatos() {
        return modeloDatos;
    }

    public void setModeloDatos(M modeloDatos) {
        this.modeloDatos = modeloDatos;
    }

    @Override
    public String getToolTipText() {
        return String.format("%s%n%s %s - %s/%s", getName(), ruc, razonSocial, anio, mes);
    }

    @Override
    public boolean equals(Object otro) {
        if (this == otro) {
            return true;
        }
        if (otro == null || otro.getClass() != getClass()) {
            return false;
        }
        InputEditorModeloBase<?> input = (InputEditorModeloBase<?>) otro;
        return Objects.equals(ruc, input.ruc) && Objects.equals(anio, input.anio) && Objects.equals(mes, input.mes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ruc, anio, mes);
    }
}
