#!/bin/sh
# Starts the app under Robolectric and carries out the steps given, in order (README).
cd "$(dirname "$0")"
exec mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="$*"
