#!/bin/sh
# Starts the backend stand-in (stubs/server) and runs the app under Robolectric from its launcher,
# through the manifest's Application, writing a PNG of each screen it shows (StartTour under
# src/test) into maven/app/target/screenshots.
cd "$(dirname "$0")" && mvn -B test -Dtest=StartTour -Dsurefire.failIfNoSpecifiedTests=false "$@" &&
  ls maven/app/target/screenshots/tour_*.png
