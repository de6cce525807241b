#!/usr/bin/env bash
# Unpacks every AAR that Maven resolved (classes.jar into target/classes, res/ for aapt),
# then makes R and the resource APK with Debian's aapt (run from generate-sources).
set -e
cd "$(dirname "$0")/.."
mkdir -p target/classes target/aar target/generated-sources/r
for a in target/aars/*.aar; do
  d=target/aar/$(basename "$a" .aar)
  [ -d "$d" ] && continue
  mkdir -p "$d"
  (cd "$d" && jar xf "../../../$a")
  [ -f "$d/classes.jar" ] && (cd target/classes && jar xf "../../$d/classes.jar")
  # Debian's aapt rejects <id name=…/> in values: it takes the older <item type="id" …/>.
  # and no format on a framework attr (android:…) that a styleable names.
  sed -i -e 's/<id name=/<item type="id" name=/' -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' \
    "$d"/res/values/values.xml 2>/dev/null || true
  # It also wants @+id/ where a layout names an id before the view that declares it.
  [ -d "$d/res/layout" ] && sed -i 's#"@id/#"@+id/#g' "$d"/res/layout/*.xml
done
rm -rf target/classes/META-INF/*.kotlin_module 2>/dev/null || true
S=''; P='com.applovin.sdk:com.inmobi.ads'
for d in target/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && S="$S -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && P="$P:$p"
done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $S --extra-packages "$P" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
