#!/bin/bash
# Unpacks the AARs onto the class paths, compiles the app's resources with the AARs' resources as overlays
# (Debian's aapt), writes the R sources and Robolectric's test config. Argument: the Maven target folder.
set -euo pipefail
T="$1"
B="$(pwd)"
X="$T/aar-x"
rm -rf "$X" "$T/generated-sources/r"
mkdir -p "$X/lstar/res/values" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
echo '<resources><attr name="android_lStar" format="float"/></resources>' > "$X/lstar/res/values/attrs.xml"
overlays=(-S "$X/lstar/res")
pkgs=()
for scope in main test; do
  out="$T/classes"
  [ "$scope" = test ] && out="$T/test-classes"
  for aar in "$T/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d="$X/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out"
    for j in "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -q -o "$j" -d "$out"
    done
    if [ "$scope" = main ] && [ -s "$d/R.txt" ]; then
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
          s#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
          s#<attr name="android:lStar"\s*/>#<attr name="android_lStar"/>#g;
          s#\s*<item name="android:lStar">[^<]*</item>##g;' {} +
        overlays+=(-S "$d/res")
      fi
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra="$(IFS=:; echo "${pkgs[*]}")"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${overlays[@]}" -A "$B/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CFG
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_custom_package=com.solterix.rds.discoradio
CFG
