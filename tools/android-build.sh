#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks the AndroidX AARs into the build,
# builds the resources with Debian's aapt, generates the Thrift types and tells Robolectric where the app is.
set -e
FRAMEWORK_RES=$1
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/generated-sources/thrift
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename $a .aar)
  [ -d $d ] && continue
  unzip -q -o $a -d $d
  if [ -f $d/classes.jar ]; then unzip -q -o $d/classes.jar -d $T/classes -x 'META-INF/*'; fi
  # aapt 1 does not accept <id name="x"/>
  if [ -f $d/res/values/values.xml ]; then sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' $d/res/values/values.xml; fi
done
S=(); P=
for d in $T/aar/*; do
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    S+=(-S $d/res)
    P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${S[@]}" \
  --extra-packages ${P#:} -I $FRAMEWORK_RES -J $T/generated-sources/r -F $T/resources.ap_
# the committed R.java keeps the app's ids
rm -f $T/generated-sources/r/hu/obritor/tera/R.java
thrift --gen java:generated_annotations=suppress -out $T/generated-sources/thrift src/main/thrift/tera.thrift
mkdir -p $T/classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=hu.obritor.tera\n' \
  $PWD/src/main/AndroidManifest.xml $PWD/$T/resources.ap_ > $T/classes/com/android/tools/test_config.properties
