#!/usr/bin/env bash
# Joins the AARs into the build and makes the resource table with Debian's aapt:
# - each AAR's classes go into target/classes, its res (mended for aapt v1) into target/aar-res;
# - aapt links src/main/res with them, writes target/resources.ap_ and the R classes
#   (the manifest's package, each AAR's package, and each R package the code imports and no file
#   defines) into target/generated-sources/r;
# - Robolectric's test_config.properties points at the table and the manifest.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$root/target}
mvn=${2:+$2/bin/}mvn
offline=${3:-offline:false}
aar=$out/aar
res=$out/aar-res
gen=$out/generated-sources/r
mkdir -p "$out/classes" "$res" "$gen" "$out/test-classes"
framework=/usr/share/android-framework-res/framework-res.apk

packages=()
stamp=$out/aar-classes.stamp
for f in "$aar"/*.aar; do
    name=$(basename "$f" .aar)
    dir=$res/$name
    packages+=("$(unzip -p "$f" AndroidManifest.xml | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)")
    # skip an AAR this build folder already unpacked (the copy keeps the repository file's date)
    if [ -f "$stamp" ] && [ "$stamp" -nt "$f" ] && [ -d "$dir" ]; then continue; fi
    rm -rf "$dir" && mkdir -p "$dir"
    # an AAR built on the old support library (no AndroidX in it) is rewritten to AndroidX first (build/jetifier)
    unzip -qo "$f" classes.jar -d "$dir" 2>/dev/null || true
    refs=$([ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" '*.class' | grep -aoE 'android/support/|androidx/' | sort -u | paste -sd' ' || true)
    if [ "$refs" = android/support/ ]; then
        if [ ! -f "$out/jetifier.cp" ]; then
            flags=(-q -B); [ "$offline" = offline:true ] && flags+=(-o)
            "$mvn" "${flags[@]}" -f "$root/build/jetifier/pom.xml" dependency:build-classpath -Dmdep.outputFile="$out/jetifier.cp"
        fi
        java -cp "$(cat "$out/jetifier.cp")" "$root/build/jetifier/Jetify.java" "$f" "$dir.aar" 2>/dev/null
        f=$dir.aar
    fi
    unzip -qo "$f" 'classes.jar' 'res/*' -d "$dir" 2>/dev/null || true
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$out/classes"
    fi
    if [ -d "$dir/res" ]; then
        python3 "$root/build/aapt2to1.py" "$dir/res"
    fi
done
touch "$stamp"

# R packages the code imports that no file of the build defines.
src=$out/src-build
[ -d "$src" ] || src=$root/src/main/java
own=$(grep -rhoE '^import [a-zA-Z0-9_.]+\.R(\.[a-z]+)?( as [A-Za-z0-9_]+)?;?\s*$' "$root/src/main/java" "$root/stubs" 2>/dev/null \
    | sed -E 's/^import //; s/;?\s*$//; s/ as [A-Za-z0-9_]+$//; s/\.R(\.[a-z]+)?$//' | sort -u)
for p in $own; do
    d=${p//.//}
    if [ ! -f "$root/src/main/java/$d/R.java" ] && [ ! -f "$root/src/main/java/$d/R.kt" ] \
        && [ ! -f "$root/stubs/$d/R.java" ]; then
        packages+=("$p")
    fi
done
# Packages whose files use their own R without importing it, and hold no R.java.
for f in $(grep -rlE '(^|[^.a-zA-Z0-9_])R\.[a-z]+\.' "$root/src/main/java" --include='*.java' --include='*.kt'); do
    grep -qE '^import [a-zA-Z0-9_.]+\.R(;|\s*$)' "$f" && continue
    p=$(grep -m1 -oE '^package [a-zA-Z0-9_.]+' "$f" | cut -d' ' -f2)
    d=${p//.//}
    [ -n "$p" ] && [ ! -f "$root/src/main/java/$d/R.java" ] && [ ! -f "$root/src/main/java/$d/R.kt" ] && packages+=("$p")
done
manifest=$root/src/main/AndroidManifest.xml
main=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
extra=$(printf '%s\n' "${packages[@]}" | grep -v "^$main\$" | sort -u | paste -sd:)

resdirs=(-S "$root/src/main/res")
for d in "$res"/*/res; do [ -d "$d" ] && resdirs+=(-S "$d"); done
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --non-constant-id --auto-add-overlay -J "$gen" -M "$manifest" \
    "${resdirs[@]}" -A "$root/src/main/assets" -I "$framework" -F "$out/resources.ap_" --extra-packages "$extra" >"$out/aapt.log" 2>&1 \
    || { cat "$out/aapt.log" >&2; exit 1; }

mkdir -p "$out/test-classes/com/android/tools"
# aapt drops android:lStar (newer than its framework); androidx reads ColorStateListItem_android_lStar:
# it gets the index of the library's own lStar in the same styleable, which no resource sets either.
find "$gen" -name R.java -exec sed -i -E 's/^(\s*public static int )([A-Za-z0-9_]+)_lStar( ?= ?[0-9]+;)/&\n\1\2_android_lStar\3/' {} +

cat >"$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$manifest
android_custom_package=$main
EOF
