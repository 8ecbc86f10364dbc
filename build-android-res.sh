#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:
#   build-android-res.sh <basedir> <build-dir> <app-package>
# Needs: aapt + android-framework-res (Debian), unzip.
set -euo pipefail
base=$1; target=$2; pkg=$3
fw=/usr/share/android-framework-res/framework-res.apk
aar_main=$target/aar/main     # compile-scope *.aar, copied there by maven-dependency-plugin
aar_test=$target/aar/test     # test-only *.aar (androidx.test:monitor ...)
exploded=$target/android/aar  # each AAR unzipped here
gen=$target/generated-sources/r
apk=$target/android/resources.ap_
assets=$base/src/main/assets
manifest=$base/src/main/AndroidManifest.xml

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$gen" "$target/android"
mkdir -p "$gen" "$target/android" "$target/classes" "$target/test-classes/com/android/tools"
[ -d "$assets" ] || assets=$target/android/assets
mkdir -p "$assets"

# classes.jar (+ libs/*.jar) of each AAR onto the class path by unpacking into the class dirs
unpack_classes() { # <aar-dir> <dest>
  local j
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d "$2"
  done
  rm -f "$2/module-info.class" "$2/META-INF/MANIFEST.MF"
}

res=(-S "$base/src/main/res")
[ -d "$base/stubs/res" ] && res+=(-S "$base/stubs/res")
extra=()
shopt -s nullglob
for a in "$aar_main"/*.aar; do
  d=$exploded/$(basename "$a" .aar)
  mkdir -p "$d"; unzip -qo "$a" -d "$d"
  unpack_classes "$d" "$target/classes"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && extra+=("$p")
done
for a in "$aar_test"/*.aar; do
  d=$exploded/test/$(basename "$a" .aar)
  mkdir -p "$d"; unzip -qo "$a" -d "$d"
  unpack_classes "$d" "$target/test-classes"
done

extra_arg=()
if [ ${#extra[@]} -gt 0 ]; then
  extra_arg=(--extra-packages "$(IFS=:; echo "${extra[*]}")")
fi

# R.java for the app and for every AAR package + the binary resources apk, in one aapt run
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res[@]}" -A "$assets" -I "$fw" \
  "${extra_arg[@]}" -J "$gen" -F "$apk"

# what Robolectric reads (binary resources mode), as the Android Gradle plugin would write it
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_merged_assets=$assets
android_resource_apk=$apk
android_custom_package=$pkg
EOF
echo "aapt: R for $pkg + ${#extra[@]} AAR packages, $(( ${#res[@]} / 2 )) res dirs -> $apk"
