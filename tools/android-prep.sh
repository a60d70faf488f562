#!/bin/bash
# Called by Maven (generate-sources, see pom.xml) after maven-dependency-plugin has copied the AARs
# to target/aar/main (compile+runtime scope) and target/aar/test (all scopes). Maven puts no AAR on a
# class path, so this script:
#  1. unpacks each AAR and puts its classes.jar (+ libs/*.jar) into target/classes, or into
#     target/test-classes for test-only AARs (androidx.test:monitor, espresso-idling-resource);
#  2. runs Debian's aapt (v1) on src/main/res + the AARs' res against framework-res.apk (API 29),
#     writing R.java for the app and for every library package that has an R.txt
#     (target/generated-sources/r) and the linked resource APK target/resources.ap_ that
#     Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
T=target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-prep: needs Debian's aapt and android-framework-res: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
mkdir -p $T/classes $T/test-classes $T/generated-sources/r

res=() pkgs=()
for a in $T/aar/main/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"); fi
done
for a in $T/aar/test/*.aar; do
  if [ -e "$T/aar/main/${a##*/}" ]; then continue; fi
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/test-classes; fi
  done
done
rm -f $T/classes/META-INF/MANIFEST.MF $T/test-classes/META-INF/MANIFEST.MF

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FRAMEWORK_RES" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_

# The next build copies the current AARs again, so a dependency dropped from the POM is not picked up here.
rm -f $T/aar/main/*.aar $T/aar/test/*.aar
