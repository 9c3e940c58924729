#!/bin/sh
# AARs + app res -> classes, R.java, resource apk. Usage: sh tools/android-res.sh <android-all jar>
set -eu
command -v aapt >/dev/null || { echo "needs: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
ALL=$1 MANIFEST=src/main/AndroidManifest.xml
pkg() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
T=target X=target/aar/x OUT=target/android GEN=target/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$X" "$OUT" "$GEN"; mkdir -p "$X" "$OUT/fwx/res/values" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

# 1. unzip AARs; classes.jar + libs/*.jar -> target/classes (test-scope AARs: target/test-classes)
RES=""
for aar in "$T"/aar/compile/*.aar "$T"/aar/runtime/*.aar "$T"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  d=$X/$(basename "$aar" .aar); dest=$T/classes
  case $aar in */test/*) dest=$T/test-classes;; esac
  mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$dest"; done
  [ "$dest" = "$T/classes" ] || continue
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  [ -s "$d/R.txt" ] && echo "$(pkg "$d/AndroidManifest.xml") $d/R.txt" >> "$OUT/libs.txt"
done

# 2. AAR res is made for aapt2: rewrite what aapt v1 rejects
for r in "$X"/*/res; do find "$r" -name '*.xml' -print0 | R=$r xargs -0r perl -0777 -i -pe '
  BEGIN { for my $f (glob "$ENV{R}/values*/*.xml") { open my $h, "<", $f or die; local $/; my $c = <$h>;
          $m{$1} = $2 while $c =~ m{<macro name="([^"]+)">([^<]*)</macro>}g } }
  my ($type) = $ARGV =~ m{/([a-z]+)[^/]*/[^/]+$};
  s{\@macro/([\w.]+)}{$m{$1} // die "$ARGV: unknown macro $1\n"}ge;
  if ($type eq "values") {
    s{\s*<macro [^>]*>[^<]*</macro>}{}g;
    s{<id name=("[^"]+")\s*/>}{<item type="id" name=$1/>}g;
    s{<attr format="[^"]*" (name="android:[^"]+")}{<attr $1}g;
    s{<dimen (name="[^"]+")>([-\d.]+%p?)</dimen>}{<item type="dimen" format="fraction" $1>$2</item>}g;
  } else { s{"\@id/}{"\@+id/}g }'; done

# 3. android: resources newer than framework-res.apk (API 29), e.g. attr/lStar, at their real ids
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$OUT/fwx/AndroidManifest.xml"
aapt dump resources "$FW" 2>/dev/null | sed -n 's/.*spec resource 0x[0-9a-f]* android:\([a-z]*\/[^:]*\):.*/\1/p' > "$OUT/fw.txt"
javap -constants -cp "$ALL" 'android.R$attr' 'android.R$color' 'android.R$dimen' 'android.R$bool' 'android.R$integer' 'android.R$string' |
perl -ne 'BEGIN { open F, "<", shift; chomp, $fw{$_} = 1 while <F>; print "<resources>\n";
                  %v = (color => "#ff000000", dimen => "0dp", bool => "false", integer => "0") }
  $t = $1 if /class android\.R\$(\w+)/;
  next unless /static final int (\w+) = (\d+);/ and !$fw{"$t/$1"};
  printf qq{<public type="%s" name="%s" id="0x%08x"/>\n}, $t, $1, $2;
  print $t eq "attr" ? qq{<attr name="$1"/>\n} : qq{<$t name="$1">$v{$t}</$t>\n};
  END { print "</resources>\n" }' "$OUT/fw.txt" > "$OUT/fwx/res/values/values.xml"
aapt package -f -x -M "$OUT/fwx/AndroidManifest.xml" -S "$OUT/fwx/res" -F "$OUT/framework-extras.apk"

# 4. link: app res first (wins), then the libraries
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M $MANIFEST -S src/main/res $RES $ASSETS \
  -I "$FW" -I "$OUT/framework-extras.apk" -J "$GEN" -F "$OUT/resources.ap_" --output-text-symbols "$OUT" \
  2>&1 | grep -v -e '^ResourceType W' -e 'Package not found for resource' >&2 || true
[ -f "$OUT/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }

# the app's own R also under package app (app/vault imports app.R)
echo "app $OUT/R.txt" >> "$OUT/libs.txt"

# 5. R.java per library package: names from its R.txt, ids from the app's
GEN=$GEN perl -e 'open my $a, "<", shift or die; while (<$a>) { $v{"$2 $3"} = [$1, $4] if /^(\S+) (\w+) (\w+) (.*)$/ }
  while (<STDIN>) { my ($pkg, $txt) = split; my %c; open my $l, "<", $txt or die;
    while (<$l>) { my (undef, $t, $n) = split; my $e = $v{"$t $n"} or next;
      $c{$t} .= "    public static final $e->[0] $n = $e->[1];\n" }
    (my $dir = "$ENV{GEN}/$pkg") =~ s{\.}{/}g; system("mkdir", "-p", $dir) == 0 or die;
    open my $o, ">", "$dir/R.java" or die;
    print $o "package $pkg;\n\npublic final class R {\n", (map { "  public static final class $_ {\n$c{$_}  }\n" } sort keys %c), "}\n" }
  ' "$OUT/R.txt" < "$OUT/libs.txt"

# 6. what the Android Gradle Plugin writes for Robolectric
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$OUT/resources.ap_
android_custom_package=$(pkg $MANIFEST)
EOF
