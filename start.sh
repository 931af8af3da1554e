#!/bin/sh
# Starts the replacement server and the app under Robolectric, follows it to its first screen,
# prints that screen and writes target/main-screen.png. Optional argument: the folder to serve.
cd "$(dirname "$0")" || exit 1
site=${1:-stubs/server/site}
exec mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dsite="$(realpath "$site")"
