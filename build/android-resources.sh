#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars and target/test-aars (their classes onto the
# class path, their res/ for aapt), then runs Debian's aapt over the app's and the AARs' resources
# and the app's assets: R.java for the app and each library, and target/resources.ap_, the resource
# apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aar-res" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

unpack() { # $1: folder of AARs, $2: where their classes go
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$T/aar/$name"
    for jar in "$T/aar/$name/classes.jar" "$T/aar/$name"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
    if [ -d "$T/aar/$name/res" ] && [ -n "$(ls -A "$T/aar/$name/res")" ]; then
      cp -r "$T/aar/$name/res" "$T/aar-res/$name"
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$name/AndroidManifest.xml" | head -n 1 >> "$T/aar-packages.txt"
    fi
  done
}
rm -f "$T/aar-packages.txt"
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-classes"

# aapt v1 rejects four forms that aapt2-built AARs use; rewrite them in the copies.
find "$T/aar-res" -path '*/values*/*.xml' -exec perl -0pi -e '
  s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item name="$1" type="fraction">$2<\/item>/g;
  s/(<declare-styleable.*?<\/declare-styleable>)/my $s=$1; $s =~ s{<attr\b([^>]*name="android:[^>]*)>}{my $a=$1; $a =~ s| format="[^"]*"||; "<attr$a>"}ge; $s/gse' {} +
find "$T/aar-res" -path '*/layout*/*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +

args=()
for d in "$T"/aar-res/*/; do args+=(-S "$d"); done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${args[@]}" -A src/main/assets \
  --extra-packages "$(sort -u "$T/aar-packages.txt" | paste -sd:)" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
