/*
 * Pairs a related subject with the kind of problem found for it, through plain getters and
 * setters.
 */
package ec.gob.sri.dimm.aps.modelo.obj.ui;

import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;

public class SujetoProblemas {

	// 0 ninguno, 1 error, 2 advertencia
	private SujetoRelacionado sujeto;
	/**
	 * Stays null until setTipoProblema is called, because no NINGUNO default is assigned.
	 */
	private TipoProblema tipoProblema;

	public SujetoRelacionado getSujeto() {
		return sujeto;
	}

	public void setSujeto(SujetoRelacionado sujeto) {
		this.sujeto = sujeto;
	}

	public TipoProblema getTipoProblema() {
		return tipoProblema;
	}

	public void setTipoProblema(TipoProblema tipoProblema) {
		this.tipoProblema = tipoProblema;
	}

}
