#!/bin/sh
# Compiles stubs/cpp/*.c into <build>/jni/libnative-lib.so for the host JVM
# (used by the Robolectric tests through -Djava.library.path).
# Usage: jni.sh <project.basedir> <project.build.directory> [java.home]
set -eu

BASE=${1:?basedir}
OUT=${2:?build dir}

# Find a JDK that has include/jni.h: Maven's java.home, $JAVA_HOME, javac on PATH.
JDK=""
for cand in "${3:-}" "${JAVA_HOME:-}" \
            "$(dirname "$(dirname "$(readlink -f "$(command -v javac 2>/dev/null || echo /nonexistent)")")")"; do
  if [ -n "$cand" ] && [ -f "$cand/include/jni.h" ]; then JDK=$cand; break; fi
  # java.home of a Java 8 JDK points at <jdk>/jre
  if [ -n "$cand" ] && [ -f "$cand/../include/jni.h" ]; then JDK=$(cd "$cand/.." && pwd); break; fi
done
[ -n "$JDK" ] || { echo "jni.sh: no JDK with include/jni.h found" >&2; exit 1; }

CC=${CC:-gcc}
mkdir -p "$OUT/jni"
"$CC" -shared -fPIC -O2 -Wall \
  -I"$JDK/include" -I"$JDK/include/linux" \
  -o "$OUT/jni/libnative-lib.so" "$BASE"/stubs/cpp/*.c
echo "jni.sh: built $OUT/jni/libnative-lib.so (JDK $JDK)"
