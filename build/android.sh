#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class path
# (target/classes), makes R with Debian's aapt from the app's and the AARs' res, builds the
# stand-in native library and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar-x $t/classes $t/generated-sources/r $t/native $t/test-classes/com/android/tools
res=() pkgs=()
for f in $t/aar/*.aar; do
    d=$t/aar-x/$(basename "$f" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$f" -d "$d"
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d $t/classes -x 'META-INF/*' || [ $? = 11 ]; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    -F $t/resources.ap_ --extra-packages "$extra"
# the tree holds its own Manifest class
rm -f $t/generated-sources/r/com/rallerel/imgo/cmyys/Manifest.java
gcc -shared -fPIC -o $t/native/libmg20pbase.so stubs/native/mg20pbase.c
# the player's native libraries that ImgoPlayerLoader loads from <app data>/lib/ (AppHost installs them there)
mkdir -p $t/native/mv3
for n in platform common mpplat playerbase jni_4.0 sourceparser swvideoreader videorenderer_4.2 androidreader \
        aachev2dec h264dec mp3dec; do
    gcc -shared -fPIC -o "$t/native/mv3/libmv3_$n.so" stubs/native/mv3plugin.c
done
# the server stand-in's certificate for the https hosts that the app names (the run trusts it)
if [ ! -f $t/stub-server.jks ]; then
    keytool -genkeypair -keystore $t/stub-server.jks -storepass changeit -keypass changeit -alias stub \
        -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub-server" \
        -ext "SAN=dns:localhost,ip:127.0.0.1,dns:api.weibo.com,dns:upload.api.weibo.com,dns:api.weixin.qq.com,dns:shop.example,dns:activity.example,dns:activity.portal.example,dns:activity.media.example,dns:api.example,dns:activity.fanclub.example,dns:activity.service.example,dns:activity.paymall.example" >/dev/null 2>&1
fi
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.rallerel.imgo.cmyys
PROPS
