#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (run by pom.xml in generate-sources):
# the AARs' classes go onto the class path, and Debian's aapt makes R from the app's and the AARs'
# resources. Needs: aapt, android-framework-res, unzip (see .ci/run).
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
work=$target/aar-unpacked
gen=$target/generated-sources/r
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes"

res_dirs=()
packages=()
for scope_dir in "$target"/aars/*/; do
    scope=$(basename "$scope_dir")
    classes=$target/classes
    [ "$scope" = test ] && classes=$target/test-classes
    for aar in "$scope_dir"*.aar; do
        dir=$work/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        # Keeps META-INF/*.kotlin_module, which top-level functions such as setContent need.
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
        if [ -d "$dir/res" ]; then
            # aapt v1 reads neither <id name=".."/> nor the API 31 attribute lStar.
            find "$dir/res" -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr name="android:lStar"\s*/>##g' \
                -e 's#android:lStar="[^"]*"##g' {} +
            res_dirs+=(-S "$dir/res")
        fi
        package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)
        [ -n "$package" ] && packages+=("$package")
    done
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd ':')
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_dirs[@]}" \
    --custom-package pro.braritro.friendzone --extra-packages "$extra" \
    -J "$gen" -F "$target/resources.ap_"
find "$gen" -name R.java -print0 | xargs -0 javac -nowarn -encoding UTF-8 -d "$target/classes"

# Robolectric reads the merged manifest and the resource table from here.
config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=pro.braritro.friendzone
EOF
