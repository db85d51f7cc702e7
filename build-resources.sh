#!/usr/bin/env bash
# Run by the Maven build (generate-sources): unpacks the aar dependencies (their classes go to
# target/classes, and those that only the tests use to target/test-classes), then runs Debian's
# aapt to write R for the app and every library package and the resource apk that Robolectric
# loads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/classes/com/android/tools" "$t/test-classes" "$t/generated-sources/r"
res=()
packages=com.greedygame.core
for aar in "$t"/aar/*.aar; do
  d="$t/aar-unpacked/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qq -o "$d/classes.jar" -d "$t/classes" -x 'META-INF/*' 2>&1 | { grep -v 'excluded filename not matched' || true; }; fi
  packages="$packages:$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  if [ -d "$d/res" ]; then
    # aapt v1 rejects <id name="x"/> in values; it takes the same id as an item.
    { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    res+=(-S "$d/res")
  fi
done
for aar in "$t"/aar-test/*.aar; do
  if [ ! -f "$t/aar/$(basename "$aar")" ]; then
    d="$t/aar-unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$aar" classes.jar -d "$d"
    unzip -qq -o "$d/classes.jar" -d "$t/test-classes" -x 'META-INF/*' 2>&1 | { grep -v 'excluded filename not matched' || true; }
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$t/generated-sources/r" --extra-packages "$packages" \
  -F "$t/resources.ap_"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.global.livetalk.livevideocall.randomcall
PROPS
