#!/usr/bin/env bash
# Makes the stand-in server's TLS key (target/tls/server.p12) for every host name in stubs/hosts,
# and the trust store that the tests' JVM takes its certificate from (target/tls/trust.p12).
set -euo pipefail
cd "$(dirname "$0")/.."
dir=target/tls
[ -f "$dir/trust.p12" ] && exit 0
mkdir -p "$dir"
san=$(awk '{printf "dns:%s,", $2}' stubs/hosts)ip:127.0.0.1
keytool -genkeypair -alias stubserver -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubserver \
    -ext "SAN=$san" -keystore "$dir/server.p12" -storetype PKCS12 -storepass stubserver -keypass stubserver
keytool -exportcert -alias stubserver -keystore "$dir/server.p12" -storepass stubserver -file "$dir/server.cer"
keytool -importcert -noprompt -alias stubserver -file "$dir/server.cer" -keystore "$dir/trust.p12" \
    -storetype PKCS12 -storepass stubserver
