#!/bin/sh
# Unpacks the AARs that Maven copied to target/libs (their classes into target/classes), then
# has aapt make R for org.eldertv.tv and for each AAR's package, and the resource table that
# Robolectric loads (target/res.apk, named in test_config.properties).
set -e
base="$1"
t="$base/target"
mkdir -p "$t/aars" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=""
pkgs=""
for aar in "$t"/libs/*.aar "$t"/testlibs/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aars/$name"
    out="$t/classes"
    case "$aar" in */testlibs/*) out="$t/test-classes" ;; esac
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
        # aapt 1 rejects <id name="x"/>; the same id written as an item links.
        values="$dir/res/values/values.xml"
        [ -f "$values" ] && sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$values"
    fi
    case "$aar" in */testlibs/*) continue ;; esac
    if [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        pkgs="$pkgs${pkgs:+:}$pkg"
    fi
done
assets=""
[ -d "$base/src/main/assets" ] && assets="-A $base/src/main/assets"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" $res $assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/res.apk" --extra-packages "$pkgs"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/res.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=org.eldertv.tv
PROPS
