#!/usr/bin/env bash
# Run by Maven before compiling: unpacks each AAR in target/aar, puts its classes beside the
# app's, makes R for the app and each AAR with Debian's aapt, and tells Robolectric where the
# resource package and the manifest are.
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-unpacked
res=() packages=()
for aar in $t/aar/*.aar; do
    d=$t/aar-unpacked/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    unzip -qo "$d/classes.jar" -d $t/classes
    # Debian's aapt takes ids only in the <item type="id"> form
    [ -f "$d/res/values/values.xml" ] && sed -i 's/<id name=/<item type="id" name=/g' "$d/res/values/values.xml"
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=hu.sysatia.flightaltitudeconverter
END
