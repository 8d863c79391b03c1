#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes onto the class paths, res and
# manifests for aapt) and links the app's resources with Debian's aapt: R.java for the app and
# each library package, and target/resources.ap_ (resources, manifest, assets) for Robolectric.
set -euo pipefail
target=$1; framework=$2
base=$(cd "$target/.." && pwd)
x="$target/aar-x"; gen="$target/generated-sources/r"
mkdir -p "$x" "$gen" "$target/classes" "$target/test-aar-classes"
resdirs=(); packages=(com.xl.libs.ads)
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir="$x/$name"
  case "$name" in
    androidx.test*|androidx.tracing*) classes="$target/test-aar-classes" ;;   # test class path only
    *) classes="$target/classes" ;;
  esac
  if [ ! -f "$dir/.done" ] || [ ! -f "$classes/.aar-$name" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    touch "$dir/.done" "$classes/.aar-$name"
  fi
  case "$name" in
    com.android.support.*|android.arch.*) continue ;;   # only their classes: their res clash with AndroidX
  esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" \
  --custom-package com.xl.apps.logo.designer --extra-packages "$extra" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_"
