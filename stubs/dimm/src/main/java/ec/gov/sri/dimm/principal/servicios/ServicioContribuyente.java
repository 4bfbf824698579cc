/*
 * Stand-in for the DIMM host program (ec.gov.sri.dimm.principal), which is not available:
 * the taxpayers registered in DIMM, read from the plain file ${user.home}/.dimmData/contribuyentes.txt,
 * one taxpayer a line: RUC;RAZON SOCIAL (lines starting with # are comments).
 */
package ec.gov.sri.dimm.principal.servicios;

import ec.gov.sri.dimm.principal.persistencia.Contribuyente;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ServicioContribuyente {

    private static File obtenerArchivo() {
        return new File(new File(System.getProperty("user.home"), ".dimmData"), "contribuyentes.txt");
    }

    /** @return every registered taxpayer, none when the file does not exist. */
    public List<Contribuyente> list() {
        List<Contribuyente> contribuyentes = new ArrayList<>();
        File archivo = obtenerArchivo();
        if (!archivo.exists()) {
            return contribuyentes;
        }
        try {
            for (String linea : Files.readAllLines(archivo.toPath(), StandardCharsets.UTF_8)) {
                String[] campos = linea.split(";", 2);
                if (!linea.trim().isEmpty() && !linea.startsWith("#") && campos.length == 2) {
                    contribuyentes.add(new Contribuyente(campos[0].trim(), campos[1].trim()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return contribuyentes;
    }

    /** @return the registered taxpayer with that RUC, or null. */
    public Contribuyente findByRuc(String ruc) {
        for (Contribuyente contribuyente : list()) {
            if (contribuyente.getRuc().equals(ruc)) {
                return contribuyente;
            }
        }
        return null;
    }
}
