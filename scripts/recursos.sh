#!/usr/bin/env bash
# Builds R and the resource package with Debian's aapt2, in place of the Android Gradle plugin:
# unpacks the AARs Maven copied (classes into target/classes, test-only ones into target/test-classes),
# compiles their res/ and the app's, links them against Debian's framework-res.apk and tells
# Robolectric where the result is (com/android/tools/test_config.properties).
set -euo pipefail
raiz="$(cd "$(dirname "$0")/.." && pwd)"
alvo="$raiz/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$alvo/classes" "$alvo/test-classes/com/android/tools" "$alvo/aar-x" "$alvo/flat" "$alvo/generated-sources/r"
rm -f "$alvo"/flat/*

pacotes=()
bibliotecas=()
for aar in "$alvo"/aar-testes/*.aar; do
    nome="$(basename "$aar" .aar)"
    pasta="$alvo/aar-x/$nome"
    if [ ! -d "$pasta" ]; then
        unzip -qo "$aar" -d "$pasta"
    fi
    principal=false
    if [ -f "$alvo/aar/$nome.aar" ]; then principal=true; destino="$alvo/classes"; else destino="$alvo/test-classes"; fi
    for jar in "$pasta"/classes.jar "$pasta"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$destino"; fi
    done
    # Material's classes are only needed to compile; its resources are used by no layout.
    if $principal && [ -d "$pasta/res" ] && [ "${nome%%-[0-9]*}" != material ]; then
        aapt2 compile --dir "$pasta/res" -o "$alvo/flat/$nome.zip"
        bibliotecas+=(-R "$alvo/flat/$nome.zip")
        pacotes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$pasta/AndroidManifest.xml" | head -1)")
    fi
done

aapt2 compile --dir "$raiz/src/main/res" -o "$alvo/flat/app.zip"
aapt2 link -I "$framework" --manifest "$raiz/src/main/AndroidManifest.xml" \
    --java "$alvo/generated-sources/r" --extra-packages "$(IFS=:; echo "${pacotes[*]}")" \
    --auto-add-overlay "${bibliotecas[@]}" -R "$alvo/flat/app.zip" -o "$alvo/resources.ap_"

cat > "$alvo/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$alvo/resources.ap_
android_merged_manifest=$raiz/src/main/AndroidManifest.xml
android_custom_package=com.synoren.digicoletas
EOF
