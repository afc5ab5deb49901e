#!/bin/bash
# Unpacks the AAR libraries, links src/main/res with their resources through Debian's aapt into the R classes,
# and writes what Robolectric and the tests read: test_config.properties, a hosts file and a trust store.
set -e
T="$1"; ROOT="$(pwd)"; FW=/usr/share/android-framework-res/framework-res.apk
RES_ARGS=(); PKGS=()
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
for aar in "$T"/aar/*.aar; do
  d="${aar%.aar}"
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"( */>|></id>)#<item type="id" name="\1"/>#g' {} +
    touch "$d"
  fi
  if [ -d "$d/res" ]; then
    RES_ARGS+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$EXTRA"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.belrorex.app.simpla
P
# the tests reach the backend stand-in on this machine: these names resolve to 127.0.0.1, its certificate is trusted
echo "127.0.0.1 localhost api.service.example www.service.example www.marketplace.example www.listings.example" > "$T/hosts"
if [ ! -f "$T/server.p12" ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -dname CN=api.service.example \
    -ext SAN=dns:api.service.example,dns:www.service.example,dns:www.marketplace.example,dns:www.listings.example \
    -validity 3650 -keystore "$T/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias stub -keystore "$T/server.p12" -storepass changeit -file "$T/server.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file "$T/server.cer" -keystore "$T/trust.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
