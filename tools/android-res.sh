#!/usr/bin/env bash
# Resource step of the app module, run by exec-maven-plugin in generate-sources.
# Env: SRC_MAIN (the app's src/main: res/, AndroidManifest.xml, java/<pkg>/R.java), TARGET (the app module's
#      target dir), APP_PACKAGE, FRAMEWORK_APK (optional),
#      AAR_FILES (dir with every AAR, copied by maven-dependency-plugin:copy-dependencies includeTypes=aar)
#  1. unzips every AAR into $TARGET/aar/<groupId>.<artifactId>-<version>/
#  2. copies app res and each AAR's res/ into $TARGET/app-res and $TARGET/aar-res, dropping/rewriting
#     what aapt v1 + the API 29 framework cannot link (tools/aar-res-filter.pl)
#  3. links everything with aapt v1 into $TARGET/resources.ap_ (+ $TARGET/R.txt)
#  4. generates one R.java per AAR package from the AAR's R.txt with the linked ids (tools/gen-lib-r.pl);
#     the app's R is aapt's, with R.navigation added (aapt v1 has no navigation type); the ids that the
#     tree's R.java gives are pinned by a public.xml derived from it (tools/public-xml.py) and checked
set -euo pipefail
: "${SRC_MAIN:?}" "${TARGET:?}" "${APP_PACKAGE:?}" "${AAR_FILES:?}"
FRAMEWORK_APK="${FRAMEWORK_APK:-/usr/share/android-framework-res/framework-res.apk}"
MAX_API=29   # highest -vNN resource qualifier the API 29 framework-res.apk knows
TOOLS="$(cd "$(dirname "$0")" && pwd)"
command -v aapt >/dev/null || { echo "android-res.sh: aapt not found; run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_APK" ] || { echo "android-res.sh: $FRAMEWORK_APK missing; run: apt-get install -y android-framework-res" >&2; exit 1; }

AAR_DIR="$TARGET/aar"; RES_OUT="$TARGET/aar-res"; APP_RES="$TARGET/app-res"
GEN="$TARGET/generated-sources/r"; GEN_ALL="$TARGET/aapt-r"
rm -rf "$AAR_DIR" "$RES_OUT" "$APP_RES" "$GEN" "$GEN_ALL"
mkdir -p "$AAR_DIR" "$RES_OUT" "$APP_RES" "$GEN" "$GEN_ALL" "$TARGET/assets"

for a in "$AAR_FILES"/*.aar; do
  n="$(basename "$a" .aar)"; mkdir -p "$AAR_DIR/$n"
  if command -v unzip >/dev/null; then unzip -qo "$a" -d "$AAR_DIR/$n"; else (cd "$AAR_DIR/$n" && jar xf "$a"); fi
done

# app res. aapt v1 has no "navigation" resource type ("invalid resource directory name"):
# res/navigation*/ becomes res/xml*/ and @navigation/ references become @xml/ (NavInflater reads any XML resource)
for rd in "$SRC_MAIN"/res/*/; do
  [ -d "$rd" ] || continue
  rd="${rd%/}"; q="$(basename "$rd")"; q="${q/#navigation/xml}"
  mkdir -p "$APP_RES/$q"; cp -r "$rd/." "$APP_RES/$q/"
done
find "$APP_RES" -name "*.xml" -exec perl -pi -e 's{\@navigation/}{\@xml/}g; s{type="navigation"}{type="xml"}g' {} +
# forward @id/ references (nav graphs: app:startDestination="@id/first" before android:id="@+id/first";
# "No resource found that matches the given name"): @+id/ outside values/, as for the AARs
find "$APP_RES" -name "*.xml" ! -path "*/values*/*" -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
# public.xml: every id of the tree's R.java whose resource the app's res defines
python3 "$TOOLS/public-xml.py" "$SRC_MAIN/java/$(echo "$APP_PACKAGE" | tr . /)/R.java" "$APP_RES" > "$APP_RES/values/public.xml"
# aapt v1 checks public.xml before it sees @+id in layouts ("Public symbol id/x declared here is not
# defined"): declare every public id as a value resource too
if [ -f "$APP_RES/values/public.xml" ]; then
  { echo "<resources>"
    perl -ne 'print qq{  <item type="id" name="$1"/>\n} if /<public\s+type="id"\s+name="([^"]+)"/' "$APP_RES/values/public.xml"
    echo "</resources>"; } > "$APP_RES/values/public-ids.xml"
fi

res_args=()
for d in "$AAR_DIR"/*/; do
  d="${d%/}"; name="$(basename "$d")"
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$TARGET/assets/"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  out="$RES_OUT/$name"; mkdir -p "$out"
  for rd in "$d"/res/*/; do
    rd="${rd%/}"; q="$(basename "$rd")"
    # resource dirs for API levels the API 29 framework does not know (values-v31, color-v31, ...)
    if [[ "$q" =~ -v([0-9]+)($|-) ]] && (( BASH_REMATCH[1] > MAX_API )); then continue; fi
    cp -r "$rd" "$out/$q"
  done
  res_args+=(-S "$out")
done
perl "$TOOLS/aar-res-filter.pl" "$RES_OUT"

# -S order = priority: app first. No --extra-packages: aapt v1 would write the full table into
# every library R.java (159 MB of Java for this app); gen-lib-r.pl writes AGP-style R classes instead.
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$SRC_MAIN/AndroidManifest.xml" -I "$FRAMEWORK_APK" \
  -S "$APP_RES" "${res_args[@]}" -A "$TARGET/assets" \
  -F "$TARGET/resources.ap_" -J "$GEN_ALL" --output-text-symbols "$TARGET"

app_dir="$(echo "$APP_PACKAGE" | tr . /)"
perl "$TOOLS/gen-lib-r.pl" "$TARGET/R.txt" "$GEN" "$APP_PACKAGE" "$AAR_DIR"/*/
perl "$TOOLS/check-r-ids.pl" "$SRC_MAIN/java/$app_dir/R.java" "$GEN_ALL/$app_dir/R.java"
# the app's R: aapt's, plus R.navigation (the graphs were linked as xml; NavInflater reads any XML resource)
mkdir -p "$GEN/$app_dir"
perl -e 'my ($r, @graphs) = @ARGV; local $/; open my $f, "<", $r or die; my $x = <$f>;
  my ($xml) = $x =~ /class xml \{(.*?)\}/s;
  my $nav = join "", map { my ($v) = $xml =~ /int $_=(0x[0-9a-f]+);/; defined $v ? "        public static final int $_=$v;\n" : "" } @graphs;
  $x =~ s/\}\s*\z/    public static final class navigation {\n$nav    }\n}\n/; print $x' \
  "$GEN_ALL/$app_dir/R.java" $(ls "$SRC_MAIN"/res/navigation/*.xml 2>/dev/null | xargs -rn1 basename | sed 's/\.xml$//') > "$GEN/$app_dir/R.java"
echo "android-res.sh: app res + $(( ${#res_args[@]} / 2 )) AAR res dirs -> $TARGET/resources.ap_"
