#!/usr/bin/env bash
# Unpacks the Support Library AARs onto the class paths and compiles the app's resources with Debian's aapt.
# Usage: tools/android-resources.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1; framework=$2; base=$(cd "$(dirname "$0")/.." && pwd)
unpack() { # <aar folder> <classes dir>
  [ -d "$1" ] || return 0
  find "$1" -name '*.aar' | while read -r aar; do
    dir=$target/aar-unpacked/${aar#$target/aar/}
    rm -rf "$dir"; mkdir -p "$dir" "$2"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2" -x "META-INF/*" || [ $? -eq 11 ]; fi
    done
  done
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"
args=(-S "$base/src/main/res")
for res in $(find "$target/aar-unpacked/main" -maxdepth 7 -type d -name res | sort); do
  if [ -n "$(ls -A "$res")" ]; then args+=(-S "$res"); fi
done
if [ -d "$base/src/main/assets" ]; then args+=(-A "$base/src/main/assets"); fi
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${args[@]}" -I "$framework" \
  --extra-packages android.support.compat:android.support.v7.recyclerview:android.support.coordinatorlayout:android.support.mediacompat \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
# The project keeps its own Manifest.java; aapt's copy would be a second one.
rm -f "$target/generated-sources/r/com/lorlarix/xyxxz/yl/Manifest.java"
