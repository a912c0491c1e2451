#!/bin/bash
# Unpacks the AARs, compiles src/main/res and the AARs' res/ with Debian's aapt into the resource APK that Robolectric
# loads, writes one R class for each package that the code imports R from, and the test_config that
# points Robolectric at the APK.  Arguments: project dir, build dir, framework-res.apk.
set -e
base=$1; target=$2; framework=$3
packages="com.melbebex.print.draw:com.ixlebex.appframework_library:com.ixlebex.auth2library:com.ixlebex.cloudprint.scanlibrary"
packages="$packages:com.obvavo.watermelon:com.pelvalor.languagelibrary:melon.south.com.baselibrary"
res=(-S "$base/src/main/res")
for f in "$target"/aar-files/*.aar; do
  dir="$target/aars/$(basename "$f" .aar)"
  [ -d "$dir" ] || python3 -m zipfile -e "$f" "$dir"
done
for aar in "$target"/aars/*/; do
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.ixlebex.cprinter
PROPS
