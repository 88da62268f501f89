#!/usr/bin/env bash
# Run by Maven before compiling. Debian's aapt links src/main/res with the unpacked AARs' resources into
# R.java and target/scolopi.ap_, which Robolectric loads through test_config.properties; the AARs'
# classes.jar go into target/classes; keytool makes the keystore of the backend stand-in (stubs/hosts).
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
target=$PWD/target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res=()
packages=()
for file in "$target"/aars/*.aar; do
    aar=${file%.aar}
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes" -x 'META-INF/*'
    # support-compat is there for compact-calendar-view's classes only.
    case "$aar" in */support-compat-*) continue ;; esac
    [ -d "$aar/res" ] || continue
    # aapt rejects <id name="…"/> in values.
    { grep -rlZ '<id name=' "$aar/res" || true; } | xargs -0 -r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'
    res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$framework" -J "$target/generated-sources/r" -F "$target/scolopi.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$target/scolopi.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.renlefen.scolopi
PROPERTIES

if [ ! -f "$target/stubs.jks" ]; then
    names=$(awk '!/^#/ { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' stubs/hosts)
    keytool -genkeypair -keystore "$target/stubs.jks" -storepass changeit -keypass changeit -alias backend \
        -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend -ext "SAN=${names%,}"
fi
