#!/usr/bin/env bash
# Starts the app under Robolectric (test class StartApp): launcher activity first, then each screen
# it opens; prints every screen and saves target/screens/*.png. Robolectric's native graphics, which
# draws real pixels, ships for Linux x86_64 only: elsewhere the screens are printed as text.
cd "$(dirname "$0")/.."
mode=LEGACY
[ "$(uname -s)-$(uname -m)" = "Linux-x86_64" ] && mode=NATIVE
exec mvn -B -q --no-transfer-progress test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Drobolectric.graphicsMode=$mode -DtrimStackTrace=false -Dsurefire.useFile=false "$@"
