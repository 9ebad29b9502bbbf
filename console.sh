#!/usr/bin/env bash
# Starts the app under Robolectric with the console of console/ on standard input (README, "Start");
# an argument is a deep link that the launcher starts MainActivity with (cold start).
set -e
options=()
if [ "${1:-}" = --assets ]; then
    options=("-Dconsole.assets=$(realpath "$2")")
    shift 2
fi
options+=("-Dconsole.link=${1:-}")
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging.enabled=false "${options[@]}" \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.jk.fitness.console.Console
