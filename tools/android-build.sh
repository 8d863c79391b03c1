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
# The assets: src/main/assets with the fonts that the app names, whole copies of this machine's
# DejaVu fonts (Debian's fonts-dejavu-core and -extra) under those names, in fonts/ and font/ and,
# for the editor, in files.zip's fonts/.
dejavu=/usr/share/fonts/truetype/dejavu; assets="$target/assets"; zipped="$target/zip-fonts"
rm -rf "$assets" "$zipped"; cp -r "$base/src/main/assets" "$assets"; mkdir -p "$assets/fonts" "$assets/font" "$zipped/fonts"
while read -r dir name font; do cp "$dejavu/$font" "$dir/$name"; done <<FONTS
$assets/fonts ProximaNova-Regular.otf DejaVuSans.ttf
$assets/fonts Roboto-Bold.ttf DejaVuSans-Bold.ttf
$assets/fonts Roboto-Medium.ttf DejaVuSansCondensed-Bold.ttf
$assets/fonts YetBumbler.ttf DejaVuSerif.ttf
$assets/fonts eurof55.ttf DejaVuSansCondensed.ttf
$assets/font Montserrat-Regular.otf DejaVuSans.ttf
$zipped/fonts Arial.ttf DejaVuSans.ttf
$zipped/fonts Mono.ttf DejaVuSansMono.ttf
$zipped/fonts Serif-Bold.ttf DejaVuSerif-Bold.ttf
$zipped/fonts Serif-Italic.ttf DejaVuSerif-Italic.ttf
FONTS
jar --update --no-manifest --file "$assets/files.zip" -C "$zipped" fonts
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resdirs[@]}" -A "$assets" \
  --custom-package com.xl.apps.logo.designer --extra-packages "$extra" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_"
