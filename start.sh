#!/bin/sh
# Builds the game, starts the score server stand-in on this machine, and opens the game in
# MicroEmulator's window as a 128x160 device, its requests sent to that server.
set -e
cd "$(dirname "$0")"
PORT="${SCORE_SERVER_PORT:-8765}"
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp target/classes ScoreServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT INT TERM
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
    -cp "target/classes:$(cat target/classpath.txt)" \
    org.microemu.app.Main --appclassloader system --resizableDevice 128 160 TaxiRace
