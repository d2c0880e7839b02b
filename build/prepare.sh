#!/usr/bin/env bash
# Runs before compiling (Maven's generate-sources phase):
# 1. unpacks each AAR that maven-dependency-plugin copied to target/aars, puts its classes on the
#    class path (target/classes; androidx.test's monitor goes to target/test-classes) and mends its
#    resources so that Debian's aapt (version 1, framework API 29) takes them;
# 2. runs aapt over the app's and the libraries' resources: R classes and target/resources.ap_;
# 3. copies src/main/java to target/src-main, leaving out the files named in left-out.txt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p $T/classes $T/test-classes $T/aar
stamp=$T/aar/.stamp
if [ ! -f $stamp ] || [ -n "$(find $T/aars -newer $stamp -name '*.aar' | head -1)" ]; then
  rm -rf $T/aar/*
  for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    dest=$T/classes
    case "$name" in monitor-*) dest=$T/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # META-INF keeps the *.kotlin_module files, through which Kotlin finds top-level functions
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' || [ $? -eq 11 ]; fi
    done
    # aapt 1 fixes: <id name> items, comments, android:* attr formats, repeated attrs, @id in layouts
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r python3 build/fix_values.py
      find "$dir/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i 's/"@id\//"@+id\//g'
    fi
  done
  touch $stamp
fi

# aapt: the app's resources and every library's, each library getting its own R class
args=(-S src/main/res)
pkgs=()
for dir in $T/aar/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^com.ab.jtaapm.jd$' | paste -sd: -)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"

# the sources in the build: src/main/java less left-out.txt
rm -rf $T/src-main && mkdir -p $T/src-main
cp -r src/main/java/. $T/src-main/
grep -v -e '^\s*#' -e '^\s*$' left-out.txt | while read -r f; do rm -f "$T/src-main/${f#src/main/java/}"; done
