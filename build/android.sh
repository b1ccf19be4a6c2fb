#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpack the AARs, build the bundled databases,
# run Debian's aapt (R classes and the .ap_ file Robolectric reads), build the JNI stand-ins.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/assets $T/db $T/native $T/generated-sources/r $T/test-classes/com/android/tools

# 1. AARs: classes onto the class path (target/classes), res/ folders for aapt
res_args=() packages=()
while IFS= read -r aar; do
  name=$(echo "${aar#$T/aars/}" | tr / _)
  dir=$T/aar/${name%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d $T/classes -x 'META-INF/*' || [ $? = 11 ]; fi
    done
  fi
  # androidx 1.0 (brought by Play services) repeats the support library's attrs: its res stays out
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ $name != androidx_* ]]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < <(find $T/aars -name '*.aar' | sort)

# 2. Assets: the bundled files plus the LZMA-compressed databases made from src/main/sql
cp -r src/main/assets/. $T/assets/ 2>/dev/null || true
for sql in src/main/sql/*.sql; do
  [ -f "$sql" ] || continue
  base=$(basename "$sql" .sql)
  [ "$base" = content ] && base=content_en
  if [ ! -f "$T/assets/$base.sqlite3" ] || [ "$sql" -nt "$T/assets/$base.sqlite3" ]; then
    rm -f "$T/db/$base.sqlite3"
    sqlite3 "$T/db/$base.sqlite3" < "$sql"
    xz --format=lzma -c "$T/db/$base.sqlite3" > "$T/assets/$base.sqlite3"
  fi
done

# 3. aapt: R for the app and the AARs' packages, and the resource package
extra=$(IFS=:; echo "${packages[*]}:com.prisaza.android.bottomsheet.lib")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A $T/assets -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" -F $T/cebit.ap_

# 4. JNI stand-ins: stubs/native/<lib>.c becomes lib<lib>.so
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in stubs/native/*.c; do
  [ -f "$c" ] || continue
  lib=$(basename "$c" .c)
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$T/native/lib$lib.so" "$c" -llzma
done

# 5. Where Robolectric finds the manifest and the compiled resources
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/cebit.ap_
android_custom_package=de.brirevik.cebit
PROPS
