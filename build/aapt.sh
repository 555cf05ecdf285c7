#!/usr/bin/env bash
# aapt.sh <app basedir> <app build dir> <aar dir>...
# Compiles <app>/src/main/res plus the res/ of every unpacked AAR with Debian's aapt into
# <build>/resources.ap_ with <app>/src/main/assets (read by Robolectric via test_config.properties), and writes R.java for the
# manifest's package (uz.beeline.kiosk) and, with --extra-packages, for the app's packages whose R class
# the first commit lacks and for the package of every AAR that has an R.txt. The R classes the first
# commit holds (ru.melvono.kiozk.R, .views.R, ...) are not written again: res/values/public.xml pins their ids.
set -euo pipefail
BASE=$1; OUT=$2; shift 2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
res_args=(); pkgs=(ru.melvono.kiozk.audio ru.melvono.kiozk.modulesconnector)
for root in "$@"; do
  for d in "$root"/*/; do
    [ -f "$d/AndroidManifest.xml" ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "${d%/}/res"); fi
    if [ -s "$d/R.txt" ]; then
      pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
      [ -n "$pkg" ] && pkgs+=("$pkg")
    fi
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" \
  -J "$OUT/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$OUT/resources.ap_"
echo "aapt: $OUT/resources.ap_, R.java for $(echo "$extra" | tr ':' '\n' | wc -l) extra packages"
