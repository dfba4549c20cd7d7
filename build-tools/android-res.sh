#!/usr/bin/env bash
# Android resource/AAR step for a plain Maven build (no Gradle, no Android SDK).
#
# Run by exec-maven-plugin in generate-sources. Inputs are the AAR lists written by
# maven-dependency-plugin:build-classpath (':'-separated, Maven resolution order).
#
#  * every main AAR: res/, assets/, AndroidManifest.xml, R.txt -> target/aar/main/NN-name/
#                    classes.jar (+ libs/*.jar) unpacked into target/classes
#  * every test-only AAR: classes.jar unpacked into target/test-classes
#  * aapt2 (Debian's, Android 10) links app res + all AAR res against framework-res.apk:
#      target/aapt/resources.apk            binary resource apk Robolectric loads
#      target/aapt/R.txt                    symbol list
#      target/generated-sources/aapt/**/R.java   R for the app package and every AAR package
#
# Needs: bash, aapt2, and `unzip` (fast) or else the JDK's `jar` (one JVM per archive: ~10 s slower).
set -euo pipefail

target= main_list= test_list= manifest= res= assets= framework= aapt2=aapt2
while [ $# -gt 0 ]; do
  case "$1" in
    --target) target=$2 ;;
    --main-aars) main_list=$2 ;;
    --test-aars) test_list=$2 ;;
    --manifest) manifest=$2 ;;
    --res) res=$2 ;;
    --assets) assets=$2 ;;
    --framework) framework=$2 ;;
    --aapt2) aapt2=$2 ;;
    *) echo "android-res.sh: unknown argument $1" >&2; exit 2 ;;
  esac
  shift 2
done

die() { echo "android-res.sh: $*" >&2; exit 1; }
[ -n "$target" ] && [ -n "$main_list" ] && [ -n "$manifest" ] && [ -n "$res" ] && [ -n "$framework" ] \
  || die "missing arguments"
command -v "$aapt2" >/dev/null || die "'$aapt2' not found: apt-get install aapt android-framework-res"
[ -f "$framework" ] || die "$framework not found: apt-get install android-framework-res"
command -v unzip >/dev/null || command -v jar >/dev/null || die "need 'unzip' or the JDK's 'jar' on PATH"

classes="$target/classes"
test_classes="$target/test-classes"
work="$target/aar"
gen="$target/generated-sources/aapt"
out="$target/aapt"

rm -rf "$work/main" "$work/test" "$gen" "$out"
mkdir -p "$work/main" "$work/test" "$gen" "$out" "$classes" "$test_classes"

# read a build-classpath output file (no trailing newline, ':'-separated) into an array
read_list() {
  local file=$1
  LIST=()
  [ -s "$file" ] || return 0
  IFS=':' read -r -a LIST < "$file" || true
}

manifest_package() {
  sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n1
}

# extract <archive> <dest> [entries...]   (directory entries are extracted recursively)
extract() {
  local zip=$1 dest=$2; shift 2
  if command -v unzip >/dev/null; then
    local pats=() e
    if [ $# -eq 0 ]; then pats=('*'); else for e in "$@"; do pats+=("$e" "$e/*"); done; fi
    # exit code 11 = "no matching entries": fine, most entries are optional
    local err rc=0
    err=$(unzip -qq -o "$zip" "${pats[@]}" -x 'META-INF/MANIFEST.MF' -d "$dest" 2>&1 >/dev/null) || rc=$?
    if [ "$rc" -ne 0 ] && [ "$rc" -ne 11 ]; then
      echo "$err" >&2
      die "unzip $zip failed (exit $rc)"
    fi
  else
    (cd "$dest" && jar xf "$zip" "$@")
    rm -f "$dest/META-INF/MANIFEST.MF"
  fi
}

# unpack classes.jar (and libs/*.jar) of an extracted AAR into a class output dir
unpack_classes() {
  local dir=$1 dest=$2 j
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] || continue
    extract "$j" "$dest"
  done
}

app_package=$(manifest_package "$manifest")
[ -n "$app_package" ] || die "no package= in $manifest"

res_dirs=("$res")
asset_args=()
[ -d "${assets:-/nonexistent}" ] && asset_args+=(-A "$assets")
packages=()

read_list "$main_list"
i=0
for aar in "${LIST[@]}"; do
  [ -n "$aar" ] || continue
  i=$((i + 1))
  dir="$work/main/$(printf '%02d' "$i")-$(basename "$aar" .aar)"
  mkdir -p "$dir"
  extract "$aar" "$dir" AndroidManifest.xml R.txt classes.jar libs res assets
  unpack_classes "$dir" "$classes"
  [ -d "$dir/res" ] && res_dirs+=("$dir/res")
  [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
  pkg=$(manifest_package "$dir/AndroidManifest.xml")
  [ -n "$pkg" ] || die "no package in $aar"
  # An R class is only needed for a library whose R.txt lists symbols (an empty R.txt means its
  # code cannot reference R). Each --extra-packages R is the full merged R, so a superset.
  if [ -f "$dir/R.txt" ] && [ ! -s "$dir/R.txt" ]; then
    continue
  fi
  if [ "$pkg" != "$app_package" ] && [[ " ${packages[*]-} " != *" $pkg "* ]]; then
    packages+=("$pkg")
  fi
done

if [ -n "$test_list" ]; then
  read_list "$test_list"
  i=0
  for aar in "${LIST[@]}"; do
    [ -n "$aar" ] || continue
    i=$((i + 1))
    dir="$work/test/$(printf '%02d' "$i")-$(basename "$aar" .aar)"
    mkdir -p "$dir"
    extract "$aar" "$dir" AndroidManifest.xml classes.jar libs
    unpack_classes "$dir" "$test_classes"
  done
fi

extra=()
if [ ${#packages[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi

# aapt2 (Debian's, Android 10): each res dir is compiled, then linked against framework-res.apk.
# Later -R overlays win, so the AARs go in reverse Maven order (dependencies first), the app last.
# The app's attrs land in type 0x03 as in the original build (StyleAttributes keeps such an id).
flat="$work/flat"
mkdir -p "$flat"
overlays=()
for ((k=${#res_dirs[@]}-1; k>=0; k--)); do
  zip="$flat/$k.zip"
  "$aapt2" compile --dir "${res_dirs[$k]}" -o "$zip" > "$out/aapt2-compile.log" 2>&1 \
    || { cat "$out/aapt2-compile.log" >&2; die "aapt2 compile ${res_dirs[$k]} failed"; }
  overlays+=(-R "$zip")
done
cmd=("$aapt2" link -o "$out/resources.apk"
     --auto-add-overlay
     --manifest "$manifest"
     -I "$framework"
     --java "$gen"
     --output-text-symbols "$out/R.txt"
     "${asset_args[@]}"
     "${extra[@]}"
     "${overlays[@]}")
printf '%q ' "${cmd[@]}" > "$out/aapt-command.txt"
echo >> "$out/aapt-command.txt"
"${cmd[@]}" > "$out/aapt.log" 2>&1 || { cat "$out/aapt.log" >&2; die "aapt2 link failed (command in $out/aapt-command.txt)"; }
