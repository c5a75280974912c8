#!/usr/bin/env bash
# Unzips the copied AARs: classes.jar (and plain jars) into classes/, res/ into aar-res/<name>/res for aapt,
# and writes each AAR's R package into aar-res/packages.
set -e
target=$1
rm -rf "$target/aar-res" && mkdir -p "$target/classes" "$target/aar-res"
: > "$target/aar-res/packages"
for f in "$target"/libs/*; do
  name=$(basename "$f"); name=${name%.*}
  case "$f" in
    *.jar) (cd "$target/classes" && unzip -qo "$f" -x 'META-INF/*') ;;
    *.aar)
      tmp="$target/aar-tmp/$name"; rm -rf "$tmp"; mkdir -p "$tmp"
      unzip -qo "$f" -d "$tmp"
      [ -f "$tmp/classes.jar" ] && (cd "$target/classes" && unzip -qo "$tmp/classes.jar" -x 'META-INF/*')
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1 >> "$target/aar-res/packages"
      if [ -d "$tmp/res" ]; then
        mkdir -p "$target/aar-res/$name"; cp -r "$tmp/res" "$target/aar-res/$name/"
        grep -rl '<id name=' "$target/aar-res/$name/res" | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item name="\1" type="id"\/>/g'
      fi ;;
  esac
done
