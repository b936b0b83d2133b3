#!/bin/bash
# Unpacks the AARs Maven copied to target/aars, puts their classes on the class path (target/classes),
# links the app's and the libraries' resources with aapt into R classes and target/resources.ap_,
# and builds the photo filter stand-in's native library.
set -e
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/native
RES=""; PKGS=""
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar/$n
  if [ ! -d "$d" ]; then mkdir -p "$d"; (cd "$d" && jar xf "../../../$a"); fi
  [ -f "$d/classes.jar" ] && (cd $T/classes && jar xf "../../$d/classes.jar")
  rm -rf $T/classes/META-INF
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$n" in *.appcompat-v7-*|*.cardview-v7-*|*.coordinatorlayout-28*|*.recyclerview-v7-*|*.support-compat-*) skipres=1;; *) skipres=0;; esac
  [ "$skipres" = 0 ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES="$RES -S $d/res"
  [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ] && PKGS="$PKGS:$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "${PKGS#:}" -F $T/resources.ap_
gcc -shared -fPIC -o $T/native/libNativeImageProcessor.so stubs/native/NativeImageProcessor.c
