/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.logger), which is not available:
 * writes to the platform log (standard error when no platform runs).
 */
package ec.gob.sri.dimm.api.logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public final class PluginLogger {

    private PluginLogger() {
    }

    public static void logError(String mensaje, String idPlugin) {
        log(new Status(IStatus.ERROR, idPlugin, mensaje));
    }

    public static void logError(String mensaje, String idPlugin, Throwable error) {
        log(new Status(IStatus.ERROR, idPlugin, mensaje, error));
    }

    public static void logInfo(String mensaje, String idPlugin) {
        log(new Status(IStatus.INFO, idPlugin, mensaje));
    }

    private static void log(IStatus estado) {
        Bundle bundle = FrameworkUtil.getBundle(PluginLogger.class);
        if (bundle != null && Platform.isRunning()) {
            Platform.getLog(bundle).log(estado);
        } else {
            System.err.println(estado);
        }
    }
}
