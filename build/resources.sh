#!/bin/bash
# Compiles the app's resources with Debian's aapt (API 29 framework) and generates the R classes.
# Run by Maven in generate-sources, after the AARs were copied to target/aars.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes"
res_args=()
packages=(com.module.palmeralabs.plutil)
for aar in "$T"/aars/*.aar; do
  dir="$T/aar/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  # The AAR's classes reach the compile and test classpath through target/classes.
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" -A src/main/assets \
  -J "$T/generated-sources/r" --custom-package com.valdano.flavorFrame \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$T/resources.ap_"
