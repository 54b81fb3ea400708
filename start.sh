#!/usr/bin/env bash
# Builds the game, starts the web-server stand-in (stubs/standin) and opens the game in MicroEmulator's
# window (under Xvfb when no display is set) at 240x320, with what the phone would answer as properties.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8089}
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
java -cp "$CP" standin.WebServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
RUN=""
if [ -z "${DISPLAY:-}" ]; then RUN="xvfb-run -a"; fi
$RUN java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
    -Dsupports.mixing=true -Dcom.nokia.mid.imei=356938035643809 \
    ${CONTACTS:+-Dpim.contacts="$CONTACTS"} \
    -cp "$CP" org.microemu.app.Main --resizableDevice 240 320 com.braronix.danfo.DanfoMIDlet
