#!/usr/bin/env bash
# Regenerates the game's resource files under src/main/resources.
set -euo pipefail
cd "$(dirname "$0")/../.."
out=$(mktemp -d)
javac -d "$out" tools/datagen/*.java
java -Djava.awt.headless=true -cp "$out" DataGen src/main/resources
rm -rf "$out"
