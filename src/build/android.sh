#!/usr/bin/env bash
# Maven's initialize phase: unpacks the AARs that maven-dependency-plugin copied, puts their classes on the
# class path, makes R and the resource table with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/../.."
t=$PWD/target
unpack() { # $1: folder of AAR folders, $2: where their classes go
  for f in "$1"/*/*.aar; do
    [ -e "$f" ] || continue
    unzip -oq "$f" -d "${f%/*}"
    for j in "${f%/*}"/classes.jar "${f%/*}"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -oq "$j" -d "$2"; fi
    done
  done
}
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
unpack "$t/aar" "$t/classes"
unpack "$t/test-aar" "$t/test-classes"
res=() packages=()
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.video.movie.players.down
END
