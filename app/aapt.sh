#!/usr/bin/env bash
# Links src/main/res with the AARs' res folders and packages src/main/assets: R.java for every R
# package, resources.ap_ and the test_config.properties that Robolectric reads.
set -e
root=$1; target=$2; aars=$3; framework=$4
manifest="$root/src/main/AndroidManifest.xml"
own=com.lc.media.components:com.mm.android.mobilecommon:com.elvetor.devicedetail
extra=$(grep -v '^$' "$aars/packages" | sort -u | paste -sd: -)
args=(-S "$root/src/main/res")
for d in "$aars"/*/res; do args+=(-S "$d"); done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --extra-packages "$own:$extra" -M "$manifest" "${args[@]}" \
  -A "$root/src/main/assets" -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=com.lc.media
PROPS
