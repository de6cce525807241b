#!/usr/bin/env bash
# Stand-in server setup (run by the build before the tests, safe to run again): writes into OUT (default
# target/stubserver) a hosts file that maps the app's remote host names to one loopback address (read by the
# JVM through -Djdk.net.hosts.file), and a certificate for all those names (server.p12, used by the server)
# with a truststore that trusts it (truststore.p12, for -Djavax.net.ssl.trustStore). STUB_ADDR picks the
# address; by default a random 127.x.y.z, so that two checkouts on one machine don't share a port.
set -e
cd "$(dirname "$0")/../.."
OUT=${1:-target/stubserver}
NAMES="api.themoviedb.org image.tmdb.org api.trakt.tv api.real-debrid.com api.opensubtitles.org dl.opensubtitles.org
suggestqueries.google.com config.appstub.test media.appstub.test"
mkdir -p "$OUT"
if [ ! -f "$OUT/hosts" ]; then
  ADDR=${STUB_ADDR:-127.$((RANDOM % 200 + 20)).$((RANDOM % 250 + 1)).$((RANDOM % 250 + 1))}
  { echo "127.0.0.1 localhost $(hostname 2>/dev/null || cat /etc/hostname)"
    for n in $NAMES; do echo "$ADDR $n"; done; } > "$OUT/hosts"
fi
if [ ! -f "$OUT/truststore.p12" ]; then
  SAN=$(for n in $NAMES; do printf 'dns:%s,' "$n"; done)
  rm -f "$OUT/server.p12"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=appstub.test" \
    -ext "SAN=${SAN%,}" -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -rfc -alias stub -keystore "$OUT/server.p12" -storepass changeit -file "$OUT/server.crt"
  keytool -importcert -noprompt -alias stub -file "$OUT/server.crt" -keystore "$OUT/truststore.p12" \
    -storetype PKCS12 -storepass changeit
fi
