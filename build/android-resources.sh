#!/bin/bash
# Build step run by the pom (generate-sources): puts the classes of every AAR that Maven copied to target/aars on the
# class path (target/classes), compiles the AARs' resources and the app's with aapt2, links them against Debian's
# framework-res.apk into target/resources.apk with an R class for the app and every library package, and writes
# Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
T=$1; FW=$2; B=$(pwd)
mkdir -p "$T/aar" "$T/aapt" "$T/classes/com/android/tools" "$T/generated-sources/r"
links=(); pkgs=()
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar); d="$T/aar/$n"
  [ -d "$d" ] || { mkdir -p "$d"; unzip -q -o "$a" -d "$d"; }
  if [ ! -f "$T/classes/.aar-$n" ]; then
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*' || [ $? = 11 ]; }
    done
    touch "$T/classes/.aar-$n"
  fi
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    [ -f "$T/aapt/$n.zip" ] || aapt2 compile --dir "$d/res" -o "$T/aapt/$n.zip"
    links+=(-R "$T/aapt/$n.zip"); pkgs+=("$pkg")
  fi
done
rm -f "$T/aapt/app.zip"
aapt2 compile --dir src/main/res -o "$T/aapt/app.zip"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt2 link -I "$FW" --manifest src/main/AndroidManifest.xml --auto-add-overlay "${links[@]}" -R "$T/aapt/app.zip" \
  --java "$T/generated-sources/r" --extra-packages "$extra" -A src/main/assets -o "$T/resources.apk"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_merged_assets=$B/src/main/assets
android_custom_package=general.knowledge.education.quiz
PROPS
