#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml):
#  1. lays src/main/java into target/src (db/*.kt into target/room-src), less the files that build/excluded.txt
#     lists, and stubs/android;
#  2. unpacks the AARs' classes into target/classes (target/test-classes for test-only AARs), jetifying
#     those built on the old support library;
#  3. compiles src/main/res with the AARs' resources by Debian's aapt2 into target/resources.ap_,
#     generating the R classes of the libraries and of the in-house modules, and checks that the
#     checked-in R.java ids stand in aapt's table;
#  4. writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk

# 1. sources
rm -rf $T/src && mkdir -p $T/src
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) > $T/all-sources.txt
{ grep -v '^#' build/excluded.txt || true; } | sed '/^\s*$/d' | sort -u > $T/excluded-sources.txt
comm -23 $T/all-sources.txt $T/excluded-sources.txt | while read -r f; do
  mkdir -p "$T/src/$(dirname "$f")"; ln -s "$PWD/src/main/java/$f" "$T/src/$f"
done
# Room's entities, DAOs and database lie apart in target/room-src, the one source root that kapt reads (see pom.xml)
rm -rf $T/room-src
(cd $T/src && find com/melvovan/lightpdf/db -name '*.kt') | while read -r f; do
  mkdir -p "$T/room-src/$(dirname "$f")"; mv "$T/src/$f" "$T/room-src/$f"
done
# stand-ins for SDKs that no registry serves (stubs/android, see README)
(cd stubs/android && find . -type f | sed 's|^\./||') | while read -r f; do
  mkdir -p "$T/src/$(dirname "$f")"; ln -s "$PWD/stubs/android/$f" "$T/src/$f"
done

# the cropper's native library stand-in (stubs/native, see README), on the tests' java.library.path
mkdir -p $T/native
jdk=${JDK_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}  # Maven's java.home
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" stubs/native/smartcropperlib.c -o $T/native/libsmartcropperlib.so

# 2. AAR classes and resources
rm -rf $T/aar-res && mkdir -p $T/aar-res $T/classes $T/test-classes
packages=()
unpack() { # aar, classes dir, keep resources
  local aar=$1 out=$2 name; name=$(basename "$aar" .aar)
  local tmp=$T/aar-x/$name; rm -rf "$tmp"; mkdir -p "$tmp"; unzip -qo "$aar" -d "$tmp"
  [ -f "$tmp/classes.jar" ] && unzip -qo "$tmp/classes.jar" -d "$out" -x 'module-info.class' 2>/dev/null || true
  for j in "$tmp"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || true; done
  if [ "$3" = res ] && [ -d "$tmp/res" ] && [ -n "$(ls "$tmp/res")" ]; then
    mv "$tmp/res" "$T/aar-res/$name"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1)")
  fi
}
mapfile -t main_aars < <(find $T/aars/main -name '*.aar' | sort)
for a in "${main_aars[@]}"; do unpack "$a" $T/classes res; done
for a in $(find $T/aars/test -name '*.aar' | sort); do
  [ -f "$T/aars/main/${a#$T/aars/test/}" ] || unpack "$a" $T/test-classes nores
done
python3 build/fix_aar_res.py $T/aar-res
python3 build/jetify.py $T/classes/com/scwang $T/test-classes/com/scwang

# 3. resources
modules=$(grep -v '^#' build/r-packages.txt | sed '/^\s*$/d' | paste -sd:)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
rm -rf $T/gen && mkdir -p $T/gen
python3 build/public_xml.py src/main/java/com/melvovan/lightpdf/R.java src/main/res $T/aar-res/*
# aapt2: aapt (v1) aborts unless attr is the first type (0x7f01), and the checked-in R.java has anim there
rm -rf $T/flat && mkdir -p $T/flat
res_args=(); for d in $T/aar-res/*; do
  aapt2 compile --dir "$d" -o "$T/flat/$(basename "$d").zip"; res_args+=(-R "$T/flat/$(basename "$d").zip")
done
aapt2 compile --dir src/main/res -o $T/flat/app.zip
aapt2 link --auto-add-overlay --non-final-ids --manifest src/main/AndroidManifest.xml -I $FW \
  "${res_args[@]}" -R $T/flat/app.zip --extra-packages "$extra:$modules" --java $T/gen -o $T/resources.ap_
# the app's own R classes are checked in under src/main/java
find $T/gen -name R.java | while read -r r; do
  rel=${r#$T/gen/}; [ -e "src/main/java/$rel" ] || { mkdir -p "$T/src/$(dirname "$rel")"; cp "$r" "$T/src/$rel"; }
done
python3 build/viewbinding.py $T/src src/main/res $T/src
python3 build/check_ids.py src/main/java/com/melvovan/lightpdf/R.java $T/gen/com/melvovan/lightpdf/R.java

# 4. Robolectric
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.melvovan.lightpdf
EOF
