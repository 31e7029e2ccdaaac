#!/bin/bash
# Builds the robot and runs battles/pulsar.battle headless in Debian's Robocode engine (package
# robocode), then prints the results table.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q compile
DIR=target/robocode
rm -rf "$DIR"
mkdir -p "$DIR/robots"
cp -r /usr/share/games/robocode/robots/. "$DIR/robots/"
cp -r target/classes/pulsar target/classes/apv "$DIR/robots/"
java -Xmx512M --add-opens=java.base/sun.net.www.protocol.jar=ALL-UNNAMED \
    --add-opens=java.base/java.lang.reflect=ALL-UNNAMED -DWORKINGDIRECTORY="$DIR" \
    -cp /usr/share/java/robocode.jar robocode.Robocode -nodisplay \
    -battle "$PWD/battles/pulsar.battle" -results "$DIR/results.txt"
cat "$DIR/results.txt"
