#!/usr/bin/env bash
# Build step run by Maven (antrun, phase generate-sources): puts the AAR dependencies' classes on the
# class path, makes R for the app and every library with Debian's aapt, writes BuildConfig from the
# Maven properties and the resource package that Robolectric loads.
# Arguments: <basedir> <YOUTUBE_API_KEY> <LICENSE_API_URL> <YOUTUBE_API_BASE_URL>
set -euo pipefail
cd "$1"
T=target
rm -rf "$T/classes" "$T/test-classes" "$T/aar" "$T/generated-sources/r" "$T/generated-sources/buildconfig" "$T/kapt-src"
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r" "$T/generated-sources/buildconfig/com/melvodor/yttracker" \
  "$T/test-classes/com/android/tools" "$T/empty-src"

res_args=(-S src/main/res)
packages=()
for aar in $(tr ':' '\n' < "$T/aars.txt"); do
  dir="$T/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 knows neither <id name="x"/> nor the API 31 attribute android:lStar.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>##g' {} +
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$T/resources.ap_"
# core's ColorStateListInflaterCompat reads R.styleable.ColorStateListItem_android_lStar.
find "$T/generated-sources/r" -name R.java -exec sed -i -E \
  's/^( *)public static final int ColorStateListItem_lStar=([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar=\2;/' {} +

cat > "$T/generated-sources/buildconfig/com/melvodor/yttracker/BuildConfig.java" <<JAVA
package com.melvodor.yttracker;

/** Generated from the Maven properties youtube.api.key, license.api.url and youtube.api.base.url. */
public final class BuildConfig {
  public static String YOUTUBE_API_KEY = "$2";
  public static String LICENSE_API_URL = "$3";
  public static String YOUTUBE_API_BASE_URL = "$4";
}
JAVA

mkdir -p "$T/kapt-src"
(cd src/main/java && find . -name '*.kt' -exec cp --parents {} "../../../$T/kapt-src/" \;)

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS
