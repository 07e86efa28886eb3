#!/usr/bin/env bash
# Unpacks every AAR (classes onto target/classes, res/ for aapt), then runs Debian's aapt:
# R for the app and each library package, and the resource apk Robolectric loads.
set -euo pipefail
shopt -s nullglob
base=$1
t=$base/target
aars=$t/aar
classes=$t/classes
rdir=$t/generated-sources/r
mkdir -p "$classes" "$rdir" "$t/test-classes/com/android/tools"
# AARs only the tests use (Robolectric's androidx.test parts): classes into target/test-classes
for aar in "$t"/aar-test/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "$aars/$name.aar" ] || [ -d "$t/aar-test/$name" ] && continue
  mkdir -p "$t/aar-test/$name" "$t/test-classes"
  unzip -qo "$aar" -d "$t/aar-test/$name"
  [ -f "$t/aar-test/$name/classes.jar" ] && unzip -qo "$t/aar-test/$name/classes.jar" -d "$t/test-classes" -x 'META-INF/MANIFEST.MF'
done

stamp=$t/aapt.stamp
newest=$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$aars" -newer "$stamp" -print -quit 2>/dev/null || true)
if [ -f "$stamp" ] && [ -z "$newest" ]; then exit 0; fi

resargs=()
pkgs=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/MANIFEST.MF'
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$classes" -x 'META-INF/MANIFEST.MF'; done
    if [ -d "$dir/res" ]; then
      # aapt1 rejects three AAPT2-era forms: <id name>, format= on android: attrs, ids used before their @+id
      find "$dir/res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]+)">[^<]*</id>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")\s+format="[^"]+"#\1#g' \
        -e 's#<attr format="[^"]+" (name="android:[^"]+")#<attr \1#g'
      ids=$(grep -rhoE '@id/[A-Za-z0-9_]+' "$dir/res" 2>/dev/null | sed 's#@id/##' | sort -u || true)
      if [ -n "$ids" ]; then
        mkdir -p "$dir/res/values"
        { echo '<resources>'; for i in $ids; do echo "<item type=\"id\" name=\"$i\"/>"; done; echo '</resources>'; } > "$dir/res/values/zz_ids.xml"
      fi
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resargs+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${resargs[@]}" \
  "${assets[@]}" \
  -J "$rdir" --extra-packages "$extra" \
  -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.dalroza.aosdown
EOF
touch "$stamp"
