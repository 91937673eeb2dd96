#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources): unpacks each AAR that Maven resolved (copied to
# target/aars in repository layout), puts its classes on the class path (target/classes) and
# compiles the app's resources with every AAR's res/ into R and target/resources.ap_ with aapt.
set -euo pipefail
target=$1
framework=$2
cd "$(dirname "$0")/.."

res_args=()
packages=()
while IFS= read -r aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
        fi
    done
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$pkg" ]; then
        packages+=("$pkg")
    fi
done < <(find "$target/aars" -name '*.aar' | sort)

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"
