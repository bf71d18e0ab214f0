#!/bin/bash
# Une los AAR de Android que Maven copia en target/aar: sus clases van a target/classes, y
# aapt junta sus recursos con los de la app, genera las clases R y el apk que Robolectric carga.
set -e
cd target
S=() P=
for a in aar/*.aar; do
  d=${a%.aar}
  rm -rf $d && unzip -qo $a -d $d && unzip -qo $d/classes.jar -d classes
  # aapt 1 no acepta <id name="..."/> dentro de values.xml
  [ -d $d/res/values ] && sed -i 's/<id name=/<item type="id" name=/' $d/res/values/*.xml
  [ -d $d/res ] && S+=(-S $d/res)
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
rm -rf r && mkdir r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -J r -F app.apk
javac -nowarn -d classes $(find r -name R.java)
mkdir -p test-classes/com/android/tools
echo android_resource_apk=$PWD/app.apk > test-classes/com/android/tools/test_config.properties
