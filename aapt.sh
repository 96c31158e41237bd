#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aar for the app, target/aar-test for the tests): their classes go to
# the class folders, their resources to aapt, which makes R for the app and each AAR and packs target/app.ap_.
set -e
t=target
res=
pkgs=
mkdir -p $t/aar-x $t/classes $t/test-classes $t/generated-sources/r
for a in $t/aar/*.aar $t/aar-test/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar)
  rm -rf "$d"
  unzip -qo "$a" -d "$d"
  case $a in
    $t/aar-test/*) out=$t/test-classes ;;
    *) out=$t/classes
       if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
       pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1) ;;
  esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -x 'META-INF/*' -d $out; fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/app.ap_
