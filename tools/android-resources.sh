#!/usr/bin/env bash
# Turns the AAR files that maven-dependency-plugin copied into target/aar/{main,test}
# into something Maven can use:
#   * unpacks each AAR into target/aars/{main,test}/<name>/
#   * extracts classes.jar (and libs/*.jar) of main AARs into target/classes,
#     of test AARs into target/test-classes (so javac and surefire see them)
#   * merges src/main/assets + AAR assets into target/merged-assets, and builds the bundled
#     database assets/SportTrack.db there from src/main/sql/SportTrack.sql (sqlite3)
#   * runs aapt (v1) once: R.java for the app and every library package
#     (--extra-packages) into target/generated-sources/r, and the binary
#     resource APK target/resources.ap_ that Robolectric loads.
# Usage: android-resources.sh <project.basedir> <project.build.directory> <app package>
set -euo pipefail

basedir=$1
target=$2
app_package=$3
aapt=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v "$aapt" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }
command -v sqlite3 >/dev/null || { echo "sqlite3 not found: apt-get install sqlite3" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

unpack_all() { # <dir with *.aar> <unpack root> <class output dir>
    local src=$1 root=$2 classes=$3 aar name dest jar
    rm -rf "$root"
    mkdir -p "$root" "$classes"
    for aar in "$src"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dest=$root/$name
        mkdir -p "$dest"
        unzip -q -o "$aar" -d "$dest"
        for jar in "$dest"/classes.jar "$dest"/libs/*.jar; do
            [ -f "$jar" ] || continue
            unzip -q -o "$jar" -d "$classes"
        done
    done
}

unpack_all "$target/aar/main" "$target/aars/main" "$target/classes"
unpack_all "$target/aar/test" "$target/aars/test" "$target/test-classes"

# Merged assets: library assets first, then the app's own (the app wins on a name clash).
assets=$target/merged-assets
rm -rf "$assets"
mkdir -p "$assets"
for d in "$target"/aars/main/*/assets; do
    if [ -d "$d" ]; then cp -r "$d"/. "$assets"/; fi
done
if [ -d "$basedir/src/main/assets" ]; then cp -r "$basedir/src/main/assets"/. "$assets"/; fi
sqlite3 "$assets/SportTrack.db" < "$basedir/src/main/sql/SportTrack.sql"

# -S: app res first (highest priority), then every library that has resources.
res_args=(-S "$basedir/src/main/res")
packages=()
for d in "$target"/aars/main/*/; do
    d=${d%/}
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res_args+=(-S "$d/res")
    fi
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    if [ -n "$pkg" ] && [ "$pkg" != "$app_package" ] && [[ " ${packages[*]-} " != *" $pkg "* ]]; then
        packages+=("$pkg")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

gen=$target/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen"
cmd=("$aapt" package -f -m --auto-add-overlay
     -M "$basedir/src/main/AndroidManifest.xml"
     "${res_args[@]}"
     -A "$assets"
     -I "$framework"
     -J "$gen"
     --extra-packages "$extra"
     -F "$target/resources.ap_")
echo "${cmd[*]}" > "$target/aapt-command.txt"
"${cmd[@]}"
