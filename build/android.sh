#!/usr/bin/env bash
# Build step run by Maven in `initialize`: fetches the Android artifacts listed in
# build/android-deps.txt (Maven cannot resolve androidx's aar POMs itself), unpacks their classes
# into target/classes (test ones into target/test-classes), and compiles the app's and the
# libraries' resources with aapt into target/resources.ap_ and the libraries' R.java.
# Arguments: the local Maven repository, the Kotlin version.
set -euo pipefail
cd "$(dirname "$0")/.."
repo=$1 kotlin=$2 out=target/android
if [ ! -f $out/.done ]; then
  mkdir -p $out target/classes target/test-classes
  {
    echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>android-deps</artifactId><version>1</version><dependencies>'
    grep -v '^#' build/android-deps.txt | while IFS=: read -r g a v type _; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$type</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done
    echo "<dependency><groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-compose-compiler-plugin-embeddable</artifactId><version>$kotlin</version><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    echo '</dependencies></project>'
  } > $out/pom.xml
  mvn -B -q -f $out/pom.xml -Dmaven.repo.local="$repo" dependency:copy-dependencies -DoutputDirectory=.
  grep -v '^#' build/android-deps.txt | while IFS=: read -r g a v type scope; do
    dest=target/classes; [ "$scope" = test ] && dest=target/test-classes
    f=$out/$a-$v.$type
    if [ "$type" = aar ]; then
      d=$out/$g.$a
      mkdir -p $d
      unzip -qo "$f" -d $d
      unzip -qo $d/classes.jar -d $dest -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
      for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $dest -x 'META-INF/*'; done
      # aapt v1 knows neither <id name=".."/> nor the API 31 attribute android:lStar.
      [ "$scope" = test ] || [ ! -d $d/res ] || find $d/res -name '*.xml' -path '*values*' -exec sed -i \
        -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
        -e 's|<attr name="android:lStar"\s*/>|<attr name="android_lStar" format="float"/>|g' {} +
    else
      unzip -qo "$f" -d $dest -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
    fi
  done
  touch $out/.done
fi
res=() pkgs=()
while IFS=: read -r g a v type scope; do
  d=$out/$g.$a
  [ "$type" = aar ] && [ "$scope" != test ] || continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done < <(grep -v '^#' build/android-deps.txt)
gen=target/generated-sources/aapt
mkdir -p $gen
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $gen -F target/resources.ap_
# The app's own R.java is hand-written (src/main/java); res/values/public.xml keeps its ids.
rm -f $gen/com/zalvotec/app/R.java
