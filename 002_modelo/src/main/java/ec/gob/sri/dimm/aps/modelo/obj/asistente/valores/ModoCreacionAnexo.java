/*
 * Defines three constants, NINGUNO, NUEVO and VERSION, whose declaration order fixes ordinals 0–2.
 */
package ec.gob.sri.dimm.aps.modelo.obj.asistente.valores;

public enum ModoCreacionAnexo {
    NINGUNO,
    NUEVO,
    VERSION,
}
