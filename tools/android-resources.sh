#!/usr/bin/env bash
# Unpacks the AAR dependencies and links the app's resources with Debian's aapt (run by Maven).
set -euo pipefail
T=${1:-target}; AAPT=${AAPT:-aapt}; MANIFEST=src/main/AndroidManifest.xml
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res_args=(); pkgs=()
for aar in "$T/aar/all"/*.aar; do
  [ -e "$aar" ] || continue
  out="$T/classes"; [ -e "$T/aar/main/$(basename "$aar")" ] || out="$T/test-classes"   # test-scope AARs
  d="$T/aar-unpacked/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
# -S order is priority: the app's res first, then the libraries'
"$AAPT" package -f -m --auto-add-overlay -M "$MANIFEST" -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" -J "$T/generated-sources/r" -F "$T/app.ap_" ${extra:+--extra-packages "$extra"}
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/$MANIFEST
android_custom_package=$app_pkg
PROPS
rm -rf "$T/aar"   # re-copied by every build, so a removed dependency leaves nothing behind
