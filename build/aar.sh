#!/usr/bin/env bash
# aar.sh <project.build.directory>
# For each AAR that maven-dependency-plugin copied to <target>/aar: unzip classes.jar, libs/*.jar, res/,
# AndroidManifest.xml and R.txt to <target>/aar/<name>/, then unzip the classes into <target>/classes
# (this module's output, which Maven puts on the class path of every module that depends on it).
set -euo pipefail
OUT=$1
AAR=$OUT/aar
unz() {  # "a pattern matched nothing" (exit 11) is fine
  local rc=0
  unzip -qq -o "$@" 2>/dev/null || rc=$?
  [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "unzip $* failed ($rc)" >&2; exit $rc; }
}
mkdir -p "$OUT/classes"
for f in "$AAR"/*.aar; do
  [ -e "$f" ] || continue
  d=${f%.aar}
  rm -rf "$d"; mkdir -p "$d"
  unz "$f" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d"
  if [ -d "$d/res" ]; then
    # Debian's aapt (v1) reads no <id name=".."/> (aapt2 syntax); framework-res.apk (API 29) has no android:lStar (API 31)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
    # ... nor the API 31 splash-screen attributes of core-splashscreen's values-v31 (its base values stay)
    rm -rf "$d"/res/values-v3[1-9]
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -e "$j" ]; then unz "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/versions/*' -d "$OUT/classes"; fi
  done
done
