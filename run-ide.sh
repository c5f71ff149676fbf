#!/bin/sh
# Starts the IDE built by `xvfb-run -a mvn -B verify`. usage: run-ide.sh WORKSPACE [more Eclipse args]
# With no DISPLAY it runs under Xvfb.
ws=${1:-workspace}; [ $# -gt 0 ] && shift
launcher=$(ls "$(dirname "$0")"/product/target/products/codereview.ide/linux/gtk/$(uname -m)/plugins/org.eclipse.equinox.launcher_*.jar)
if [ -n "$DISPLAY" ]; then exec java -jar "$launcher" -data "$ws" "$@"; fi
exec xvfb-run -a -s "-screen 0 1280x1024x24" java -jar "$launcher" -data "$ws" "$@"
