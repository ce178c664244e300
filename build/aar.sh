#!/bin/sh
# Called by the pom's antrun step. Unpacks every AAR into a folder of its own, puts its classes on
# the class path (main AARs into target/classes, test AARs into target/test-classes), makes R for
# the app and for each library package with Debian's aapt, and tells Robolectric where the
# manifest and the resource package are.
# Arguments: target folder, framework-res.apk, main AARs, test AARs (space-separated paths).
set -e
target=$1 android=$2 main=$3 test=$4
base=$(cd "$(dirname "$0")/.." && pwd)

folder() { echo "$target/aar/$(echo "$1" | cksum | cut -d' ' -f1)"; }

unpack() { # $1: class folder, $2: AARs
    mkdir -p "$1"
    for aar in $2; do
        dir=$(folder "$aar")
        if [ ! -d "$dir" ]; then mkdir -p "$dir" && (cd "$dir" && jar xf "$aar"); fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then (cd "$1" && jar xf "$jar"); fi
        done
    done
}

unpack "$target/classes" "$main"
unpack "$target/test-classes" "$test"

res="" packages=""
for aar in $main; do
    dir=$(folder "$aar")
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    packages="$packages $(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)"
done
packages=$(echo $packages | tr ' ' '\n' | sort -u | paste -s -d: -)

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$android" \
    -S "$base/src/main/res" $res -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$packages"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=id.news.app.crocodic.developer
PROPERTIES
