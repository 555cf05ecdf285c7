#!/usr/bin/env bash
# sources.sh <root> <out>
# Lays out <out> as a tree of symlinks to the sources that build/sources.txt brings into the build:
# each line names a folder or file under src/main/java (or "<folder>:<path>" for a path under another
# source folder of the root, such as stubs/java), and a line starting with "-" leaves that path out again.
# What the list does not name is not compiled.
set -euo pipefail
ROOT=$1; OUT=$2
rm -rf "$OUT"; mkdir -p "$OUT"
add() {  # add <path relative to a source root> <source root>
  local rel=$1 base=$2
  if [ -d "$base/$rel" ]; then
    (cd "$base" && find "$rel" -type f \( -name '*.kt' -o -name '*.java' \)) | while read -r f; do add "$f" "$base"; done
  elif [ -f "$base/$rel" ]; then
    mkdir -p "$OUT/$(dirname "$rel")"; ln -sfn "$base/$rel" "$OUT/$rel"
  else
    echo "sources.txt: no such path: $rel" >&2; exit 1
  fi
}
while read -r line; do
  line=${line%%#*}; line=$(echo "$line" | xargs)
  [ -n "$line" ] || continue
  case "$line" in
    -*) rm -rf "${OUT:?}/${line#-}" ;;
    *:*) add "${line#*:}" "$ROOT/${line%%:*}" ;;
    *) add "$line" "$ROOT/src/main/java" ;;
  esac
done < "$ROOT/build/sources.txt"
echo "sources: $(find "$OUT" -type l | wc -l) files"
