#!/usr/bin/env bash
# Build step run by Maven (initialize): unpacks the AARs that pom.xml copies to target/aar, puts
# their classes into target/classes (androidx.test:monitor's into target/test-classes), compiles the app's and the libraries'
# resources with Debian's aapt, and tells Robolectric where the result is.
set -euo pipefail
cd "$(dirname "$0")"
out=target/aar
gen=target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
res_args=(-S src/main/res)
packages=()
rm -rf "$out/x" "$gen" && mkdir -p "$out/x" "$gen" target/classes target/test-classes/com/android/tools
for aar in "$out"/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$out/x/$name" 2>/dev/null || true
  dest=target/classes; [ "$name" = monitor ] && dest=target/test-classes
  unzip -qo "$out/x/$name/classes.jar" -x 'META-INF/*' -d "$dest"
  if [ -d "$out/x/$name/res" ]; then
    # framework-res of API 29 takes ids only in this form
    find "$out/x/$name/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g' {} +
    res_args+=(-S "$out/x/$name/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/x/$name/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$framework" \
  -F target/resources.ap_ -m -J "$gen" --extra-packages "$extra"
# R.java of the app stays as the project gives it; res/values/public.xml keeps its ids
rm -f "$gen/mn/databank/ac/R.java"
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=mn.databank.ac
PROPS
