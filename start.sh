#!/usr/bin/env bash
# Starts the promotion server stand-in (stubs/promo), then the app from its launcher activity
# under Robolectric, which writes a PNG of its home screen to target/app-start.png.
set -e
cd "$(dirname "$0")"
java stubs/promo/PromoServer.java 8585 &
server=$!
trap 'kill $server' EXIT
mvn -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt):target/aar/monitor/classes.jar:target/aar/espresso-idling-resource/classes.jar" \
  quararo.walter.dogphotoframes.AppHost
