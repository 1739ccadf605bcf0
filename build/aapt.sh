#!/usr/bin/env bash
# Run by Maven in generate-sources, after copy-dependencies: unpacks each AAR's classes into
# target/classes (test-only AARs into target/test-classes), then has Debian's aapt write R for the
# app and each library, and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf $t/aar/x $t/generated-sources/r
mkdir -p $t/aar/x $t/classes $t/test-classes $t/generated-sources/r
for aar in $t/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d $t/aar/x/$name
    dest=$t/test-classes
    [ -e $t/aar/main/$name.aar ] && dest=$t/classes
    for jar in $t/aar/x/$name/classes.jar $t/aar/x/$name/libs/*.jar; do
        [ -e "$jar" ] && unzip -q -o "$jar" -d $dest
    done
done

# The app's res first, then design and appcompat, then the rest: an earlier one overrides a later.
res=(-S src/main/res)
packages=()
for name in com.android.support.design com.android.support.appcompat-v7 \
        $(ls $t/aar/main | sed 's/\.aar$//'); do
    dir=$t/aar/x/$name
    case " ${packages[*]} " in *" $name "*) continue ;; esac
    packages+=("$name")
    [ -n "$(ls -A $dir/res 2>/dev/null)" ] && res+=(-S $dir/res)
done
extra=$(for name in "${packages[@]}"; do
    sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/x/$name/AndroidManifest.xml | head -1
done | paste -sd:)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I $framework -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.apk

mkdir -p $t/test-classes/com/android/tools
echo "android_resource_apk=$PWD/$t/resources.apk" > $t/test-classes/com/android/tools/test_config.properties
