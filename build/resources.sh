#!/usr/bin/env bash
# Unpacks the AAR libraries' classes onto the class paths and links the app's resources with
# theirs through Debian's aapt, making R for the app and for each library.
set -euo pipefail
out=$1
aars=$out/aars
mkdir -p "$aars" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=(-S src/main/res)
packages=()
unpack() { # list file, classes folder
    { tr ':' '\n' < "$1"; echo; } | while read -r aar; do
        [ -n "$aar" ] || continue
        dir=$aars/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            unzip -qo "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"
            done
        fi
        echo "$dir"
    done
}
while read -r dir; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done < <(unpack "$out/aars-main.txt" "$out/classes")
unpack "$out/aars-test.txt" "$out/test-classes" > /dev/null
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/app.ap_" \
    --min-sdk-version 21 --target-sdk-version 34 \
    "${res[@]}" -A src/main/assets ${extra:+--extra-packages "$extra"}
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$out/app.ap_")
android_custom_package=com.aa.tibitan.keyboard
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
PROPS
