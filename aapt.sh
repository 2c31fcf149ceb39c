#!/bin/sh
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class paths and
# generates R (the app's and each library's) with Debian's aapt. Run by Maven in generate-sources.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/tmp
RES="-S src/main/res"
PKGS=""
for aar in $(find $T/aar -name '*.aar' | sort); do
    # test AARs that the app itself has are taken from main
    case $aar in $T/aar/test/*) [ -f "$T/aar/main/${aar#$T/aar/test/}" ] && continue ;; esac
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    case $aar in $T/aar/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $out
    done
    case $aar in $T/aar/main/*)
        [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && RES="$RES -S $dir/res"
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk $RES -A src/main/assets \
    --extra-packages "${PKGS#:}" -J $T/generated-sources/r -F $T/resources.ap_
