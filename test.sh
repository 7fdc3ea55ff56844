#!/usr/bin/env bash
# Installs what a new machine lacks (aapt and Android's framework resources), builds the app and
# runs its tests under Robolectric.
set -e
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update && apt-get install -y aapt android-framework-res
fi
mvn -B test
