#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AAR dependencies that the pom copied to
# target/aars, puts the classes of each classes.jar and libs/*.jar into target/classes, and lets
# Debian's aapt make R (for the app and each library) and the resource apk that Robolectric reads.
set -euo pipefail
target=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res=()
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages android.support.design:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.v7.cardview:com.rey.material:com.rengwuxian.materialedittext \
    -I "$framework" -A src/main/assets -J "$target/generated-sources/r" -F "$target/resources.apk"
