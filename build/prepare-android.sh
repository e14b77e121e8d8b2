#!/usr/bin/env bash
# Puts the AAR libraries into the build (Maven puts nothing of an AAR on the classpath):
# their classes.jar into target/classes (test-only AARs into target/test-classes), their
# resources with the app's through Debian's aapt into R and target/resources.ap_, and
# Robolectric's test_config.properties beside the classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

res_args=()
packages=()
unpack() { # $1 aar, $2 where its classes go
    local name d
    name=$(basename "$1" .aar)
    d=$T/aar-x/$name
    unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && { unzip -qo "$j" -x 'META-INF/*' -d "$2" >/dev/null 2>&1 || [ $? -eq 11 ]; }
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        for v in "$d"/res/values*/values*.xml; do
            [ -f "$v" ] || continue
            # aapt 1 reads <item type="id"/> only, and its framework has no android:lStar (API 31)
            sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g; /android:lStar/d' "$v"
        done
        grep -rl 'android:lStar' "$d/res" | xargs -r sed -i '/android:lStar/d' || true
        res_args+=(-S "$d/res")
    fi
    # every library that names resources (R.txt) reads them through its own R class
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
}
for a in "$T"/aar/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/aar-test/*.aar; do
    [ -f "$T/aar/$(basename "$a")" ] || unpack "$a" "$T/test-classes"
done

# the ads SDK shares the app's resources and reads them through its own R class
extra=$(IFS=:; echo "com.elviza.android.ads:${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_args[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" \
    --extra-packages "$extra" -F "$T/resources.ap_"

# Library R classes go under lib/ so that the compiler's exclude of the first commit's
# copies under src/main/java/androidx does not reach them.
for p in "${packages[@]}"; do
    d=${p//.//}
    mkdir -p "$T/generated-sources/r/lib/$d"
    mv "$T/generated-sources/r/$d/R.java" "$T/generated-sources/r/lib/$d/R.java"
done

mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.zallerio.basecode
PROPS
