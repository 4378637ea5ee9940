#!/usr/bin/env bash
# Build step run by the pom (generate-sources): unpacks the AARs, puts their classes where
# kotlinc, javac and surefire see them, rewrites the kotlin-android-extensions plugin for the
# unshaded compiler, and runs aapt for R and target/resources.ap_.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$target"
rm -rf aars/unpacked aar-classes aar-test-classes
mkdir -p aars/unpacked aar-classes aar-test-classes classes test-classes generated-sources/r

unpack() { # $1 = aars/main or aars/test, $2 = classes folder
  for aar in "$1"/*.aar; do
    dir=aars/unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack aars/main aar-classes
cp -r aar-classes/. classes/
if ls aars/test/*.aar >/dev/null 2>&1; then
  unpack aars/test aar-test-classes
  cp -r aar-test-classes/. test-classes/
fi

java -cp "tools/asm.jar:tools/asm-commons.jar" "$root/build/Remap.java" \
  tools/kotlin-android-extensions.jar tools/kotlin-android-extensions-remapped.jar

res=(-S "$root/src/main/res")
packages=com.galmelix.frame
for aar in aars/main/*.aar; do
  dir=aars/unpacked/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  packages="$packages:$pkg"
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
  --extra-packages "$packages" -J generated-sources/r -F resources.ap_
