#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies onto the class paths and makes R and the
# resource apk with Debian's aapt, then writes Robolectric's test_config.properties.
# Usage: tools/aapt.sh BASEDIR BUILDDIR
set -euo pipefail
base=$1; out=$2
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/aapt"
res=(-S "$base/src/main/res")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
[ -d "$base/stubs/res" ] && res+=(-S "$base/stubs/res")
pkgs=com.chad.library:com.facebook:com.tencent.qcloud.tim.uikit
for aar in "$out"/aars/all/*.aar; do
    name=$(basename "$aar" .aar); dir="$out/aar/$name"
    classes="$out/test-classes"
    [ -f "$out/aars/main/$name.aar" ] && classes="$out/classes"
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*' 2>/dev/null
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null; done
        [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="\([^"]*\)">\s*</id>#<item type="id" name="\1"/>#g' {} +
    fi
    if [ "$classes" = "$out/classes" ] && [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
    "${assets[@]}" "${res[@]}" --extra-packages "$pkgs" -J "$out/generated-sources/aapt" -F "$out/resources.ap_"
rm -f "$out/generated-sources/aapt/com/torletix/news/Manifest.java"  # the first commit holds it
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.torletix.news
PROPS
