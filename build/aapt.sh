#!/usr/bin/env bash
# Generates R.java (app package + every AAR package that has resources) and a
# binary resource APK for Robolectric, using Debian's aapt (v1).
# usage: build/aapt.sh <project basedir> <build dir>
set -euo pipefail
base=$1
out=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install android-framework-res" >&2; exit 1; }

# unpack every .aar copied by maven-dependency-plugin (it has no 'aar' unarchiver)
unpack() { # <dir with .aar files> <dest root>
  local f n
  mkdir -p "$2"
  for d in "$2"/*/; do  # drop unpacked copies of AARs no longer in the build
    [ -f "$1/$(basename "$d").aar" ] || rm -rf "$d"
  done
  for f in "$1"/*.aar; do
    n=$(basename "$f" .aar)
    if [ ! -d "$2/$n" ] || [ "$f" -nt "$2/$n" ]; then
      rm -rf "$2/$n"; mkdir -p "$2/$n"
      (cd "$2/$n" && jar xf "$f")
      fix_res "$2/$n"
      if [ -d "$2/$n/res" ]; then ids_file "$2/$n/res" "$2/$n/res/values/aapt1-ids.xml"; fi
    fi
  done
}
# aapt v1 can't read two things that aapt2-era AARs contain:
#  - <id name="x"/> shorthand (lifecycle 2.3, savedstate 1.1)  -> <item type="id" name="x"/>
#  - a format on an android: attr inside declare-styleable (constraintlayout 2.1) -> drop the format
fix_res() {
  [ -d "$1/res" ] || return 0
  find "$1/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
}
# aapt v1 also rejects @id/x used before the @+id/x that defines it (aapt2 allows it; material does it):
# declare every @+id of the layouts in a values file. usage: ids_file <res dir> <output xml>
ids_file() {
  local ids
  ids=$(grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$1" --include='*.xml' 2>/dev/null | sed 's#@+id/##' | sort -u || true)
  if [ -d "$1/values" ]; then  # skip ids the library already declares in values
    ids=$(comm -23 <(echo "$ids") <(grep -rhoE '<item [^>]*type="id"[^>]*name="[^"]*"|<item [^>]*name="[^"]*"[^>]*type="id"' "$1"/values* | grep -oE 'name="[^"]*"' | cut -d'"' -f2 | sort -u))
  fi
  mkdir -p "$(dirname "$2")"
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    for i in $ids; do echo "  <item type=\"id\" name=\"$i\"/>"; done
    echo '</resources>'; } > "$2"
}
shopt -s nullglob
unpack "$out/aar-files" "$out/aar"
unpack "$out/aar-test-files" "$out/aar-test"

# the app's own forward @id references: ids declared in a generated overlay
ids_file "$base/src/main/res" "$out/aapt1-app-ids/res/values/aapt1-ids.xml"
res_args=(-S "$base/src/main/res" -S "$out/aapt1-app-ids/res")
pkgs=()
for d in "$out"/aar/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")

gen=$out/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
extra=$(IFS=:; echo "${pkgs[*]}")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${asset_args[@]}" \
  -I "$fw" \
  -J "$gen" \
  --extra-packages "$extra" \
  -F "$out/resources.ap_"
