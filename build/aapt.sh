#!/bin/bash
# Unzips each AAR's classes.jar onto the class path and makes R and the resource APK with aapt.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r
for a in $T/aar/*.aar; do n=$(basename "$a" .aar); [ -d "$T/aar/$n" ] || unzip -qo "$a" -d "$T/aar/$n"; done
res=(-S src/main/res)
pkgs=()
for d in $T/aar/*/; do
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]; }
  for j in "$d"libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]; }; done
  [ -d "$d/res" ] && [ -n "$(ls -A $d/res)" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.zallefen.wst
P
