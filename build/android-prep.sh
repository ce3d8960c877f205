#!/usr/bin/env bash
# Android build steps that Maven has no plug-in for: unpacks the AARs that Maven copied to
# target/aar (classes onto the class path, res into the aapt run), then runs Debian's aapt once to
# write every R class and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${BUILD_DIR:-target}
FW=/usr/share/android-framework-res/framework-res.apk
ALL_JAR=$(find ~/.m2/repository/org/robolectric/android-all -name 'android-all-*.jar' | grep "${ANDROID_ALL_VERSION:-15-robolectric-14663667-2}" | head -1)
rm -rf $T/aar-res $T/gen-r $T/fw-ext
mkdir -p $T/classes $T/aar-res $T/gen-r $T/fw-ext/res/values $T/test-classes/com/android/tools
packages=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  tmp=$T/aar-res/$name
  mkdir -p "$tmp"
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d $T/classes && { unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true; }
  done
  rm -rf "$tmp"/classes.jar "$tmp"/libs
  if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
    # aapt1 does not read aapt2's <id name="x"/> in values files, nor a format on a framework attr.
    find "$tmp/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g; s#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen">\2</item>#g' {} +
    # aapt2 lets a layout name an id before the view that declares it; aapt1 wants @+id there.
    find "$tmp/res" -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1)")
  else
    rm -rf "$tmp"
  fi
done
# Framework resources newer than Debian's framework-res.apk, declared with android.jar's ids.
aapt dump resources $FW | sed -nE 's/.*spec resource 0x[0-9a-f]+ android:\^?([a-z]+)(-private)?\/([A-Za-z0-9_]+):.*/\1 \3/p' | sort -u > $T/fw-ext/have.txt
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  for type in attr color dimen id string integer bool drawable; do
    javap -constants -cp "$ALL_JAR" "android.R\$$type" | sed -nE 's/.*static final int ([A-Za-z0-9_]+) = (-?[0-9]+);/\1 \2/p' | while read -r name id; do
      grep -qx "$type $name" $T/fw-ext/have.txt && continue
      case $type in
        attr) printf '<attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>' "$name" ;;
        color|drawable) printf '<%s name="%s">#00000000</%s>' $type "$name" $type ;;
        dimen) printf '<dimen name="%s">0dp</dimen>' "$name" ;;
        id) printf '<item type="id" name="%s"/>' "$name" ;;
        string) printf '<string name="%s">%s</string>' "$name" "$name" ;;
        integer) printf '<integer name="%s">0</integer>' "$name" ;;
        bool) printf '<bool name="%s">false</bool>' "$name" ;;
      esac
      printf '<public type="%s" name="%s" id="0x%08x"/>\n' $type "$name" "$id"
    done
  done
  echo '</resources>'
} > $T/fw-ext/res/values/values.xml
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $T/fw-ext/AndroidManifest.xml
aapt package -f -x -M $T/fw-ext/AndroidManifest.xml -S $T/fw-ext/res -I $FW -F $T/fw-ext/ext.apk
libres=()
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
for d in $T/aar-res/*/res; do libres+=(-S "$d"); done
extra=$(printf '%s\n' "${packages[@]}" com.priratra.globallibs com.priratra.ocr com.obtevel.ocrlibs_kt core | grep -vx com.prilevio.word | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -J $T/gen-r -M src/main/AndroidManifest.xml -S src/main/res "${libres[@]}" \
  "${assets[@]}" -I $FW -I $T/fw-ext/ext.apk --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath $T/resources.ap_)
android_custom_package=com.prilevio.word
PROPS
