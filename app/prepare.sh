#!/bin/bash
# Makes R (for the app, the older version's and the offerwall's packages, and each library) and the
# resource package with aapt, writes Robolectric's test config, and copies the main sources, less the
# files in excluded-sources.txt, to target/java-src.
set -e
cd "$(dirname "$0")"
root=..
out=target
rm -rf "$out/gen" "$out/java-src"
mkdir -p "$out/gen" "$out/java-src" "$out/test-classes/com/android/tools"
libres=()
pkgs=com.qubu.xs:com.norvivex.xs:com.daltelin.web
for d in ../android-libs/target/aar/*; do
  [ -d "$d/res" ] && libres+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${libres[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$out/gen" --extra-packages "$pkgs" \
  -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$out/resources.ap_
android_merged_manifest=$(cd $root && pwd)/src/main/AndroidManifest.xml
android_custom_package=com.zalratec.vmnovel
PROPS
(cd "$root/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) \
  | grep -vxF -f <(grep -v '^#' excluded-sources.txt | sed '/^$/d') | while read -r f; do
    mkdir -p "$out/java-src/$(dirname "$f")"; cp "$root/src/main/java/$f" "$out/java-src/$f"; done
