#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: unpacks the AARs, links every resource with Debian's aapt
# into R (the app's and each library's), writes Robolectric's resource config, and links the
# compile set (src/main/java less build/left-out.txt) into target/compile-src.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml

# 1. AARs: classes into target/classes, resources into target/aar-res/<name>
mkdir -p "$target/classes" "$target/aar-x"
packages=()
resdirs=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar-x/$name
  # libraries built against the old support library go through Jetifier first
  if grep -qx "$name" "$base/build/jetify.txt"; then
    mkdir -p "$target/aar-jetified"
    if [ ! -f "$target/aar-jetified/$name.aar" ]; then
      java -cp "$target/jetifier/*" "$base/build/Jetify.java" "$aar" "$target/aar-jetified/$name.aar" 2>/dev/null
    fi
    aar=$target/aar-jetified/$name.aar
  fi
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    resdirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

python3 "$base/build/fix_aar_res.py" --stubs "$target/stub-res" $(printf '%s\n' "${resdirs[@]}" | grep -v '^-S$')

# 2. R of the app and of every library package
mkdir -p "$target/generated-sources/r"
packages+=(com.talmenia app.rateus.core)
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" \
  -S "$base/src/main/res" -S "$target/stub-res" "${resdirs[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
# Robolectric (its CppApkAssets.ForEachFile) finds an asset folder only by a folder entry in the
# apk, which aapt does not write (a device finds folders from the file paths): add one for each
python3 - "$target/resources.ap_" <<'PY'
import sys, zipfile
with zipfile.ZipFile(sys.argv[1], 'a') as apk:
    names = set(apk.namelist())
    folders = {n[:i + 1] for n in names if n.startswith('assets/') for i in range(len(n)) if n[i] == '/'}
    for folder in sorted(folders - names):
        apk.writestr(zipfile.ZipInfo(folder), b'')
PY

# 3. Robolectric's own AARs, and the file it reads the linked resources from
mkdir -p "$target/test-classes"
for aar in "$target"/test-aar/*.aar; do
  [ -f "$aar" ] || continue
  unzip -q -o -p "$aar" classes.jar > "$target/test-aar/classes.tmp.jar"
  unzip -q -o "$target/test-aar/classes.tmp.jar" -x 'META-INF/*' -d "$target/test-classes"
done
rm -f "$target/test-aar/classes.tmp.jar"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=com.velvoro.fix
PROPS

# 4. natives on java.library.path: OpenCV's for this machine (libopencv_java4.so is the name the
#    engines load) and the stand-in engines of stubs/native, built with gcc
case "$(uname -m)" in
  x86_64) arch=linux-x86_64 ;;
  aarch64|arm64) arch=linux-arm64 ;;
  *) echo "no OpenCV natives for $(uname -m)" >&2; exit 1 ;;
esac
natives=$target/natives
mkdir -p "$natives"
for jar in "$target"/native-jars/*-"$arch".jar; do
  stamp=$natives/.$(basename "$jar").done
  if [ ! -f "$stamp" ]; then
    unzip -q -o -j "$jar" "org/bytedeco/*/$arch/*.so*" -d "$natives"
    touch "$stamp"
  fi
done
ln -sf libopencv_java.so "$natives/libopencv_java4.so"
if [ -d "$base/stubs/native" ]; then
  # OpenCV's headers and Haar cascades come from the same jar as its libraries
  cvjar=$(ls "$target"/native-jars/opencv-*-"$arch".jar)
  if [ ! -d "$natives/include/opencv4" ]; then
    unzip -q -o "$cvjar" "org/bytedeco/opencv/$arch/include/*" -d "$target/cv"
    mv "$target/cv/org/bytedeco/opencv/$arch/include" "$natives/include"
  fi
  if [ ! -d "$natives/haarcascades" ]; then
    unzip -q -o -j "$cvjar" "org/bytedeco/opencv/$arch/share/opencv4/haarcascades/*.xml" -d "$natives/haarcascades"
  fi
  jni=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")/include
  cvlibs="-l:libopencv_core.so.413 -l:libopencv_imgproc.so.413 -l:libopencv_objdetect.so.413 -l:libopencv_photo.so.413"
  for src in "$base"/stubs/native/*.cpp; do
    [ -f "$src" ] || continue
    lib=$natives/lib$(basename "${src%.*}").so
    if [ ! -f "$lib" ] || [ "$src" -nt "$lib" ] || [ -n "$(find "$base/stubs/native" -name "*.h" -newer "$lib")" ]; then
      g++ -shared -fPIC -O2 -std=c++17 -I"$jni" -I"$jni/linux" -I"$natives/include/opencv4" -I"$base/stubs/native" \
        -o "$lib" "$src" -L"$natives" $cvlibs -Wl,-rpath,'$ORIGIN'
    fi
  done
fi

# 5. the compile set
rm -rf "$target/compile-src"
(cd "$base/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > "$target/all-sources.txt"
grep -v '^\s*#' "$base/build/left-out.txt" | awk 'NF {print $1}' | sort > "$target/left-out-paths.txt" || true
comm -23 "$target/all-sources.txt" "$target/left-out-paths.txt" | while read -r f; do
  mkdir -p "$target/compile-src/$(dirname "$f")"
  ln -s "$base/src/main/java/$f" "$target/compile-src/$f"
done
if [ -d "$base/stubs/java" ]; then
  (cd "$base/stubs/java" && find . -type f \( -name '*.java' -o -name '*.kt' \)) | sed 's|^\./||' | while read -r f; do
    mkdir -p "$target/compile-src/$(dirname "$f")"
    ln -s "$base/stubs/java/$f" "$target/compile-src/$f"
  done
fi
