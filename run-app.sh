#!/usr/bin/env bash
# The app's start: brings up the stub backend (stubs/server), launches SplashActivity in
# Robolectric and prints what its screen shows.
set -euo pipefail
cd "$(dirname "$0")"
(cd stubs/server && npm install --silent)
node stubs/server/server.js &
server=$!
trap 'kill $server' EXIT
mvn -q -B test -Dtest=AppLauncher
