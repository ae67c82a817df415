#!/usr/bin/env bash
# Starts the lobby stand-in (stubs/LobbySites.java) on a free loopback port and runs the app
# against it under Robolectric, through src/example/java/com/example/ShivitoMGO/StartApp.java.
# Usage: ./start.sh [data folder, stubs/data by default] [seconds, 30 by default]
set -eu
data=$(realpath "${1:-$(dirname "$0")/stubs/data}")
cd "$(dirname "$0")"
port=$(mktemp)
java stubs/LobbySites.java "$data" > "$port" &
stub=$!
trap 'kill $stub; rm -f "$port"' EXIT
while [ ! -s "$port" ]; do
    kill -0 $stub
    sleep 0.2
done
LOBBY_SITES="http://127.0.0.1:$(cat "$port")" RUN_SECONDS="${2:-30}" \
    mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
