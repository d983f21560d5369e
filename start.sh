#!/usr/bin/env bash
# Starts the app on the Robolectric device as a launcher would, with its settings pointed at the
# stand-ins in stubs/ (started here, stopped on exit). Prints the visible text and writes
# target/start/screen.png.
#   bash start.sh [--grant-usage-access] [intent-uri, e.g. yttracker://premium]
set -euo pipefail
cd "$(dirname "$0")"
grant=false uri=""
for arg in "$@"; do
  case "$arg" in
    --grant-usage-access) grant=true ;;
    *) uri="$arg" ;;
  esac
done
python3 stubs/license_server.py 8787 > /tmp/yttracker-license-stub.log 2>&1 &
license_pid=$!
python3 stubs/youtube_api.py 8788 stub-key > /tmp/yttracker-youtube-stub.log 2>&1 &
youtube_pid=$!
trap 'kill $license_pid $youtube_pid 2>/dev/null' EXIT
rm -rf target/start
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dlicense.api.url=http://127.0.0.1:8787/ \
  -Dyoutube.api.base.url=http://127.0.0.1:8788/youtube/v3/ -Dyoutube.api.key=stub-key \
  -Dstart.grantUsageAccess="$grant" -Dstart.uri="$uri" > /tmp/yttracker-start.log 2>&1 \
  || { cat /tmp/yttracker-start.log; exit 1; }
echo "=== Visible text"
cat target/start/screen.txt
echo "=== Screen: $PWD/target/start/screen.png"
