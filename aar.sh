#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to target/aar, puts their classes on the class path and runs
# Debian's aapt over the app's and the libraries' resources to make R.java and a resource apk,
# then tells Robolectric where they are.
set -e
cd "$(dirname "$0")"
T=$1
res=""
packages=""
for dir in main test; do
    out=$T/classes
    [ $dir = test ] && out=$T/test-classes
    mkdir -p "$out"
    for aar in "$T"/aar/$dir/*.aar; do
        x=$T/aar/x/$(basename "$aar" .aar)
        rm -rf "$x" && mkdir -p "$x"
        (cd "$x" && jar xf "$aar")
        for j in "$x"/classes.jar "$x"/libs/*.jar; do
            [ -f "$j" ] && (cd "$out" && jar xf "$j")
        done
        if [ $dir = main ] && [ -n "$(ls -A "$x/res" 2>/dev/null)" ]; then
            res="$res -S $x/res"
            package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
            packages="$packages${packages:+:}$package"
        fi
    done
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.talmevio.facetune.new2018
EOF
