#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, phase generate-sources), from the project folder.
# Input: $2 = the files kept out of the compile; target/aar-main.txt and target/aar-test.txt, the AAR files Maven resolved
#        (written by maven-dependency-plugin build-classpath), and $1 = framework-res.apk.
# Output: AAR classes in target/classes (main) and target/test-classes (test only),
#         R.java for the app and every library package in target/generated-sources/aapt,
#         the resource apk target/resources.apk, and com/android/tools/test_config.properties
#         for Robolectric in target/test-classes.
set -euo pipefail
FRAMEWORK=$1
T=target
# The sources compiled: src/main/java less the files the pom keeps out ($2, one path a line).
rm -rf "$T/src" && mkdir -p "$T/src" && cp -r src/main/java/. "$T/src/"
for f in ${2:-}; do rm -f "$T/src/$f"; done
[ -d stubs ] && cp -r stubs/. "$T/src/"   # the stand-ins of stubs/ (README) build with the app
rm -rf "$T/aar" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt"

RES=(); PKGS=()
unpack() {  # $1 aar, $2 where its classes go
  local d="$T/aar/$(basename "$1" .aar)"
  mkdir -p "$d" && unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  echo "$d"
}
IFS=: read -r -a MAIN < "$T/aar-main.txt" || true
IFS=: read -r -a ALL < "$T/aar-test.txt" || true
for a in "${MAIN[@]}"; do
  d=$(unpack "$a" "$T/classes")
  if [ -s "$d/R.txt" ]; then     # the library has resources: feed them to aapt, make its R
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for a in "${ALL[@]}"; do
  case ":$(cat "$T/aar-main.txt"):" in *":$a:"*) continue ;; esac
  unpack "$a" "$T/test-classes" > /dev/null
done

# Library res is written for aapt2; make it readable for aapt v1 (framework of API 29):
# expand aapt2 <macro>s, write <id> as <item type="id"> and <dimen>N%</dimen> as an item, drop formats given to android: attrs
# inside declare-styleable, and drop android:lStar (API 31) and the -v30+ folders.
grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$T"/aar/*/res/values*/ 2>/dev/null |
  sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#s|@macro/\1([<"])|\2\\1|g#' > "$T/macros.sed"
find "$T"/aar/*/res -depth -type d -regex '.*-v3[0-9]' -exec rm -rf {} +   # API 30+ folders name newer framework resources
find "$T"/aar/*/res -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'   # aapt v1 wants ids declared before use
find "$T/aar" -path '*/res/*' -name '*.xml' -print0 | xargs -0 -r sed -i -E -f "$T/macros.sed" \
  -e '/<macro name=/d' \
  -e 's#<id name="([^"]+)"/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
  -e 's/ android:lStar="[^"]*"//g' -e '/name="android:lStar"/d'

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/aapt" -F "$T/resources.apk"

# androidx.core reads R.styleable.ColorStateListItem_android_lStar, dropped above: alias it to app:lStar.
find "$T/generated-sources/aapt" -name R.java -print0 | xargs -0 sed -i -E \
  's/^( *)public static (final )?int ColorStateListItem_lStar\s*=\s*([0-9]+);/&\n\1public static \2int ColorStateListItem_android_lStar = \3;/'

B=$(pwd)
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$T/resources.apk
android_custom_package=$PKG
PROPS
