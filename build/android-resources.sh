#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has copied the
# AARs to target/aars/main and target/aars/test.
#  1. Unpacks each AAR's classes.jar and libs/*.jar: the app's AARs into target/classes, the
#     test-only AARs (androidx.test:monitor) into target/test-classes.
#  2. Links src/main/res and every AAR's res/ with aapt against the framework resources: R sources
#     for com.belrevex.sdk.account (the manifest package), com.belrevex.sdk.pay and every AAR
#     package that has resources, and target/resources.ap_ for Robolectric (binary resources).
#  3. Writes com/android/tools/test_config.properties, which tells Robolectric where they are.
# Arguments: project dir, build dir (target), generated R source dir.
set -euo pipefail

basedir="$1"
target="$2"
gen="$3"
framework_res=/usr/share/android-framework-res/framework-res.apk

for tool in aapt unzip; do
    command -v "$tool" >/dev/null || { echo "$tool is missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework_res" ] || { echo "$framework_res is missing: apt-get install -y android-framework-res" >&2; exit 1; }

classes="$target/classes"
test_classes="$target/test-classes"
unpacked="$target/aars/unpacked"
rm -rf "$unpacked" "$gen"
mkdir -p "$classes" "$test_classes" "$unpacked" "$gen"

res_args=()
[ -d "$basedir/src/main/res" ] && res_args+=(-S "$basedir/src/main/res")
extra_packages="com.belrevex.sdk.pay"

# unpack_aar AAR CLASS_DIR: unzips the AAR and its jars; adds its res/ and R package for aapt.
unpack_aar() {
    local aar="$1" dest_classes="$2" link_res="$3"
    local name dir jar pkg
    name="$(basename "$aar" .aar)"
    dir="$unpacked/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        # META-INF (manifests, version files) is left out; unzip exits 11 when nothing else is
        # in the jar (support-v4's is empty).
        if [ -f "$jar" ]; then
            if unzip -Z1 "$jar" | grep '^META-INF/' >/dev/null; then
                unzip -q -o "$jar" -x 'META-INF/*' -d "$dest_classes" || [ $? -eq 11 ]
            else
                unzip -q -o "$jar" -d "$dest_classes"
            fi
        fi
    done
    if [ "$link_res" = yes ]; then
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
        fi
        if [ -s "$dir/R.txt" ]; then
            pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
            [ -n "$pkg" ] && extra_packages="$extra_packages:$pkg"
        fi
    fi
    return 0
}

shopt -s nullglob
for aar in "$target"/aars/main/*.aar; do
    unpack_aar "$aar" "$classes" yes
done
for aar in "$target"/aars/test/*.aar; do
    unpack_aar "$aar" "$test_classes" no
done

assets_args=()
[ -d "$basedir/src/main/assets" ] && assets_args+=(-A "$basedir/src/main/assets")

aapt package -f -m --auto-add-overlay \
    -M "$basedir/src/main/AndroidManifest.xml" \
    -I "$framework_res" \
    "${res_args[@]}" \
    "${assets_args[@]}" \
    --extra-packages "$extra_packages" \
    -J "$gen" \
    -F "$target/resources.ap_"

mkdir -p "$test_classes/com/android/tools"
cat > "$test_classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$basedir/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.belrevex.sdk.account
EOF

echo "android-resources: R for com.belrevex.sdk.account and $extra_packages"
