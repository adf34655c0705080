#!/usr/bin/env bash
# Starts the app in its host, Robolectric, beside the stand-in print server of stubs/:
# the launcher intent opens the first screen, whose texts are printed and whose PNG is written
# to target/start.png. The server listens on 127.0.0.1:${STUB_PORT:-8088} while it runs.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile
java -cp target/classes stubserver.MobileConnector "${STUB_PORT:-8088}" > target/stub-server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -q -B surefire:test -Dtest='StartTest#launcherOpensTheConnectScreen' -Dapp.start=target/start.png
kill $SERVER; trap - EXIT
echo "The stand-in server ran at http://127.0.0.1:${STUB_PORT:-8088}/mx/webconnect/ for the start and has stopped (log: target/stub-server.log)"
