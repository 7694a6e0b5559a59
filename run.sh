#!/bin/bash
# Starts the game in MicroEmulator on a 240x320 device: ./run.sh [touch|keyonly]
# Needs target/CutTheBoxReloaded.jar (built here if missing), the emulator jar that the build puts in
# ~/.m2, and an X display (a virtual one: Xvfb :99 -screen 0 800x700x24 & export DISPLAY=:99).
set -eu
cd "$(dirname "$0")"
DEV=${1:-touch}
ME=$HOME/.m2/repository/org/microemu/microemulator/2.0.4/microemulator-2.0.4.jar
[ -f target/CutTheBoxReloaded.jar ] && [ -f "$ME" ] || mvn -B -q package -DskipTests
exec java -cp "$ME:target/CutTheBoxReloaded.jar:devices" org.microemu.app.Main --quit --logCallLocation false \
    -d "$DEV/device.xml" CutTheBoxReloaded
