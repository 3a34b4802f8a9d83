#!/bin/bash
# Gathers the sources (src/main/java and stubs/, less build/excluded.txt) into $T/src, unpacks the AARs'
# classes into $T/classes and builds R.java and the resource apk with aapt.
set -e
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
# build/excluded.txt names, from the top, the files that stay out of the build until they compile;
# $ONLY, where set, names a file of patterns (grep -E) and only the files matching one are built.
pick() { if [ -n "$ONLY" ]; then grep -Ef "$ONLY"; else grep -vxFf <(grep -v '^#' build/excluded.txt; echo ///); fi; }
gather() { # gather FROM TO
  mkdir -p "$2"
  [ -d "$1" ] || return 0
  (cd "$1" && find . -name '*.java' -o -name '*.kt') | sed "s|^\./|$1/|" | pick | sed "s|^$1/||" | (cd "$1" && xargs -r cp --parents -t "$2")
}
rm -rf "$T/src" "$T/test-src"
gather src/main/java "$T/src"
gather stubs "$T/src"
gather src/test/java "$T/test-src"
if [ ! -s "$T/jetifier-cp.txt" ]; then
  mvn -q -f build/jetifier-pom.xml dependency:build-classpath -Dmdep.outputFile="$T/jetifier-cp.txt" >&2
fi
res=(-S src/main/res)
pkgs=()
for f in "$T"/aars/*.aar; do
  aar=${f%.aar}
  if [ ! -d "$aar" ]; then
    java -cp "$(cat "$T/jetifier-cp.txt")" build/Jetify.java "$f" "$f.j" 2>/dev/null; if [ -f "$f.j" ]; then mv "$f.j" "$f"; fi
    unzip -qo "$f" -d "$aar"
    # aapt reads <item type="id"> where newer tools write <id>
    [ -d "$aar/res" ] && find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  fi
  [ -f "$aar/classes.jar" ] && (cd "$T/classes" && unzip -qo "$aar/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
pkgs+=(com.lib.wd com.home com.tools com.document com.velsania com.selnerel.wd com.calnodor.wd com.almefen.wd
  com.lanbefen.wd com.login.wd com.brivotra com.wx com.pelvitix com.fenvidor.wd com.scanlibrary)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.main.wd
P
