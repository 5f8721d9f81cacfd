#!/usr/bin/env bash
# Puts the Android libraries (target/libs, copied by Maven) on the class path and makes R and the
# resource apk with Debian's aapt, for the build and for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/unpacked" "$t/generated-sources/r"
mkdir -p "$t/unpacked" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
# aapt 1 knows no android:lStar (API 31): the libraries get a local attr of that name instead.
mkdir -p "$t/unpacked/lstar/res/values"
echo '<resources><attr name="android_lStar" format="float"/></resources>' > "$t/unpacked/lstar/res/values/attrs.xml"
res=(-S src/main/res -S "$t/unpacked/lstar/res")
packages=()
for scope in main test; do
  classes=$t/classes
  [ $scope = test ] && classes=$t/test-classes
  for lib in "$t/libs/$scope"/*; do
    name=$(basename "$lib")
    case $name in
      *.jar) unzip -qo "$lib" -d "$classes" ;;
      *.aar)
        dir=$t/unpacked/${name%.aar}
        unzip -qo "$lib" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
          [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
        if [ $scope = main ] && [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
          find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' -e 's#android:lStar#android_lStar#g' {} +
          res+=(-S "$dir/res")
          packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi ;;
    esac
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
package=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$package
PROPS
