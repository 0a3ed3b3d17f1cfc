#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar: their classes join target/classes,
# their resources join the app's. Debian's aapt then makes the R classes (the app's and one for each AAR
# that has resources) and the resource apk that Robolectric loads. $1 is Debian's framework-res.apk.
set -euo pipefail
cd "$(dirname "$0")/../.."
libraries=()
packages=()
for aar in target/aar/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"
    unzip -q "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d target/classes
    fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        libraries+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
mkdir -p target/generated-sources/aapt
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${libraries[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -I "$1" -A src/main/assets \
    -J target/generated-sources/aapt -F target/resources.ap_
