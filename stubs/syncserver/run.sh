#!/bin/sh
# Starts the stand-in for the farm sync server (SyncServer.java) on https://127.0.0.1:<port>/sync.
# Usage: stubs/syncserver/run.sh [port] [--redirect BASE_URL] [--redirect-status 307|308]
# Makes target/server.p12 (CN=localhost, SAN localhost and 127.0.0.1) and target/truststore.p12
# (password changeit, for the client JVM's -Djavax.net.ssl.trustStore) if missing, compiles the
# server into target/classes and runs it in the foreground.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
TARGET="$HERE/target"
PASS=changeit
mkdir -p "$TARGET/classes"

if [ ! -f "$TARGET/server.p12" ]; then
    rm -f "$TARGET/truststore.p12"
    keytool -genkeypair -alias syncserver -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 \
        -storetype PKCS12 -keystore "$TARGET/server.p12" -storepass "$PASS"
fi
if [ ! -f "$TARGET/truststore.p12" ]; then
    keytool -exportcert -rfc -alias syncserver -keystore "$TARGET/server.p12" -storepass "$PASS" \
        -file "$TARGET/server.crt"
    # stored without encryption or MAC, so the client JVM can read it with or without the password
    keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE \
        -importcert -noprompt -alias syncserver -file "$TARGET/server.crt" \
        -storetype PKCS12 -keystore "$TARGET/truststore.p12" -storepass "$PASS"
fi

javac --release 17 -d "$TARGET/classes" "$HERE/src/main/java/stubs/syncserver/SyncServer.java"
exec java -cp "$TARGET/classes" stubs.syncserver.SyncServer \
    --keystore "$TARGET/server.p12" --seed "$HERE/seed-farm.txt" "$@"
