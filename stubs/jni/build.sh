#!/bin/sh
# Builds the JNI stand-ins of stubs/jni (each NAME.c becomes libNAME.so, as System.loadLibrary("NAME") looks for it).
# usage: stubs/jni/build.sh [outdir] (default: target/native; the tests run with -Djava.library.path=target/native)
here=$(dirname "$0")
out=${1:-$here/../../target/native}
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$out" || exit 1
for c in "$here"/*.c; do
  [ -f "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$(basename "$c" .c).so" "$c" || exit 1
done
