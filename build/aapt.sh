#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1/aar, puts their classes on the class paths and runs
# Debian's aapt over the app's and the AARs' resources: R.java for every package and the resource apk
# that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
out=$(cd "$1" && pwd); top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=(); pkgs=()
for aar in "$out"/aar/*.aar; do
  dir="${aar%.aar}"; rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  case "$(basename "$aar")" in androidx.test*) dest="$out/test-classes" ;; *) dest="$out/classes" ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -A "$top/src/main/assets" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.example.king.kbwind
PROPS
