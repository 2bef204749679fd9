#!/bin/sh
# Puts the AARs' classes on the class path (target/classes) and makes R and the resource APK with
# Debian's aapt from the app's res and every AAR's res; tells Robolectric where they are.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
# unzip's 11 is "nothing matched": a jar that holds only META-INF
unjar() { [ ! -f "$1" ] || unzip -qqo "$1" -d $T/classes -x 'META-INF/*' >/dev/null 2>&1 || [ $? = 11 ]; }
RES="" PKGS=""
for a in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$a" .aar)/
  [ -d "$d" ] && [ "$d" -nt "$a" ] || { rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"; }
  unjar "$d/classes.jar"
  for j in "$d"libs/*.jar; do unjar "$j"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES="$RES -S $d/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="${PKGS:+$PKGS:}$pkg"
  fi
done
APP_RES=""
[ -d src/main/res ] && APP_RES="-S src/main/res"
[ -d src/main/assets ] && APP_RES="$APP_RES -A src/main/assets"
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  $APP_RES $RES --extra-packages "$PKGS" -I $FRAMEWORK -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.pelmezo.cleanmst
PROPS
