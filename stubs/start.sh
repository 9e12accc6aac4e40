#!/bin/sh
# Starts the config API stand-in (stubs/config_server.py), then App and MainActivity under
# Robolectric against it (src/test/java/com/premierbet/AppLauncher.java). Extra arguments go to mvn.
cd "$(dirname "$0")/.." || exit 1
PORT=${CONFIG_PORT:-8765}
python3 stubs/config_server.py "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
until python3 -c "import socket; socket.create_connection(('127.0.0.1', $PORT), 1)" 2>/dev/null; do
  kill -0 $SERVER 2>/dev/null || exit 1
  sleep 0.2
done
mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dconfig.api.url="http://127.0.0.1:$PORT/" "$@"
