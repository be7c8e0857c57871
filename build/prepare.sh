#!/usr/bin/env bash
# Does the Android build steps that Maven has no plugin for here: unpacks the support libraries'
# AARs onto the class path, makes R and the packed resources with Debian's aapt, the player's bound
# interface with Debian's aidl, and tells Robolectric where the packed resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/generated-sources/aidl"
res=()
pkgs=()
unpack() { # $1 aar, $2 classes folder
    local d="$T/aar/$(basename "$1" .aar)"
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$1" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    if [ "$2" = "$T/classes" ]; then
        [ -d "$d/res" ] && res+=(-S "$d/res")
        if [ -s "$d/R.txt" ]; then
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        fi
    fi
    return 0
}
for aar in "$T"/aar-files/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aar-test-files/*.aar; do
    [ -f "$T/aar-files/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
for f in $(find src/main/aidl -name '*.aidl'); do
    aidl -Isrc/main/aidl -o "$T/generated-sources/aidl" "$f"
done
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.renmebex.ekadash_rudra
PROPS
