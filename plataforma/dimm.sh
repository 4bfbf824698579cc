#!/bin/sh
# Starts the DIMM host stand-in with the APS plug-in on Equinox, from the bundles that
# `mvn install` copies into target/bundles. Needs a display (on a headless machine: xvfb-run -a).
# Extra arguments are passed on to the launcher.
set -e
DIR=$(cd "$(dirname "$0")" && pwd)
BUNDLES=$DIR/target/bundles
CONFIGURACION=$DIR/target/configuration
WORKSPACE=$DIR/target/workspace

if [ ! -d "$BUNDLES" ]; then
    echo "No existe $BUNDLES: construya primero el proyecto con mvn install" >&2
    exit 1
fi
OSGI=$(ls "$BUNDLES"/org.eclipse.osgi-[0-9]*.jar)
LAUNCHER=$(ls "$BUNDLES"/org.eclipse.equinox.launcher-[0-9]*.jar)

lista=
for jar in "$BUNDLES"/*.jar; do
    case "$jar" in
        "$OSGI"|"$LAUNCHER") continue ;;
    esac
    case "$(basename "$jar")" in
        org.apache.felix.scr-[0-9]*) inicio=@1:start ;;
        org.eclipse.equinox.common-[0-9]*|org.eclipse.equinox.event-[0-9]*) inicio=@2:start ;;
        org.eclipse.core.runtime-[0-9]*) inicio=@4:start ;;
        *) inicio= ;;
    esac
    lista="$lista${lista:+,\\
  }reference:file:$jar$inicio"
done

# -clean drops the framework cache but not the extension registry cache, which refers to bundles by id:
# the configuration is written anew at every start.
rm -rf "$CONFIGURACION"
mkdir -p "$CONFIGURACION"
cat > "$CONFIGURACION/config.ini" <<FIN
osgi.bundles=$lista
osgi.bundles.defaultStartLevel=4
osgi.startLevel=6
eclipse.application=ec.gob.sri.dimm.aplicacion
osgi.configuration.cascaded=false
FIN

exec "${JAVA_HOME:+$JAVA_HOME/bin/}java" -Dosgi.framework="file:$OSGI" -cp "$LAUNCHER" \
    org.eclipse.equinox.launcher.Main -configuration "file:$CONFIGURACION/" -data "$WORKSPACE" \
    -consoleLog -clean "$@"
