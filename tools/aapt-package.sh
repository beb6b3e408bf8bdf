#!/usr/bin/env bash
# Run by Maven (antrun) before compiling. Maven copies the AndroidX and Material AARs but puts none
# on a class path, so this unpacks them: their classes go into the class output folder, and their
# res folders are linked with the app's own res by one aapt run, which writes an R class for the
# app and for each library package, and the resource APK that Robolectric loads.
# Usage: aapt-package.sh <aar folder> <classes folder> <R source folder> <resource apk>
set -euo pipefail
aars=$1 classes=$2 rdir=$3 apk=$4
base=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$aars/unpacked
rm -rf "$unpacked" "$rdir"
mkdir -p "$unpacked" "$classes" "$rdir"
res=() packages=()
for aar in "$aars"/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*' 'module-info.class'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 refuses some aapt2-era syntax of these libraries; rewrite it in the copies.
        find "$dir/res" -name '*.xml' -exec sed -i \
            -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
            -e 's/"@id\//"@+id\//g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$rdir" -F "$apk"
