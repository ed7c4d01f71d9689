# R and target/r.apk from src/main/res; each AAR's classes, and an R class from its R.txt.
set -e
rm -rf target/aar*
mkdir -p target/classes target/gen
aapt package -f -m -J target/gen -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -F target/r.apk
base=$((0x7e000000))
for aar in "$@"; do
  base=$((base + 0x10000)) d=target/aar$base
  unzip -qo "$aar" -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d target/classes
  [ -s $d/R.txt ] && awk -v base=$base 'NR == 1 { print "package " pkg "; public final class R {" }
    $2 != type { if (type) print "}"; type = $2; print "public static final class " type " {" }
    { v = $4; for (i = 5; i <= NF; i++) v = v " " $i; if (type != "styleable") v = base + NR; print "public static " $1 " " $3 " = " v ";" }
    END { print "}}" }' pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml) $d/R.txt > $d/R.java
done
javac -nowarn -d target/classes $(find target/gen target/aar* -name R.java)
