#!/usr/bin/env bash
# The start command: builds, then runs the app under Robolectric from its manifest (stub.host.StartApp)
# against the replacement server; the screens go to target/screens/ (PNG where native graphics load,
# the screens' texts otherwise).
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/setup.sh
case "$(uname -m)" in
  x86_64|amd64) method=screens ;;
  *) method=texts ;;
esac
mvn -B -q test -Dtest="StartApp#$method" -Dsurefire.failIfNoSpecifiedTests=false
echo "screens: $PWD/target/screens"
