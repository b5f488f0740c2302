#!/bin/bash
# Run by Maven with the AARs: unpacks their classes, makes R and app.ap_.
set -e
cd target
S=(-S ../src/main/res) P= n=0
for a; do
  d=aar/$((n++)); mkdir -p $d classes gen
  (cd $d && jar xf $a)
  (cd classes && jar xf ../$d/classes.jar)
  [ -d $d/res ] && S+=(-S $d/res) P+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${S[@]}" --extra-packages ${P#:} \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.ap_
javac -d classes $(find gen -name R.java)
