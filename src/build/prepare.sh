#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml):
#  1. unpacks the AARs that maven-dependency-plugin copied to target/aars (classes to the class paths),
#  2. compiles src/main/res with the AARs' res/ through aapt into target/resources.ap_ and generates R,
#  3. lays the sources to compile (src/main/java, the stand-ins in stubs/java) in target/sources, less the build's exclude list (argument 1),
#  4. tells Robolectric where the manifest and the resource apk are.
set -euo pipefail
base=$(cd "$(dirname "$0")/../.." && pwd)
t=$base/target
mkdir -p "$t/aar" "$t/aar-classes/main" "$t/aar-classes/test"

unpack() { # $1 aar dir, $2 class output dir
  for aar in "$t/aars/$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar/$(basename "$aar" .aar)
    if [ ! -e "$d/.unpacked" ]; then
      unzip -q -o "$aar" -d "$d"
      for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -e "$jar" ] || continue
        unzip -qq -o "$jar" -x 'META-INF/*' -d "$t/aar-classes/$1" || [ $? = 11 ]
      done
      touch "$d/.unpacked"
    fi
  done
  # no class of an earlier build may stay behind: the exclude list and the sources change between builds
  rm -rf "$2"
  mkdir -p "$2"
  if [ -d "$t/aar-classes/$1" ]; then cp -r "$t/aar-classes/$1/." "$2/"; fi
}
rm -rf "$t/kotlin-classes"
unpack main "$t/classes"
unpack test "$t/test-classes"
mkdir -p "$t/test-classes/com/android/tools"

# aapt: the app's res/ first so it wins, then each main AAR's res/; R for the app and each library package
res=(-S "$base/src/main/res")
pkgs=ru.talvinex
for aar in "$t/aars/main"/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs=$pkgs:$pkg
done
rm -rf "$t/sources"
mkdir -p "$t/sources"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/sources" -F "$t/resources.ap_" --extra-packages "$pkgs"

cp -r "$base/src/main/java/." "$t/sources/"
[ -d "$base/stubs/java" ] && cp -r "$base/stubs/java/." "$t/sources/"
for f in ${1:-}; do # Maven reads "$$" in a property as "$"
  [ -e "$t/sources/$f" ] || f=${f//\$/\$\$}
  rm -f "$t/sources/$f"
done

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=ru.talvinex.rucom
PROPS
