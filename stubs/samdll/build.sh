#!/bin/sh
# Builds the SAM device stand-in (stubs/samdll/samdll.c) as libsamdll.so for JNA.
# usage: stubs/samdll/build.sh [outdir]   (default: target/samdll; run with -Djna.library.path=outdir)
here=$(dirname "$0")
out=${1:-$here/../../target/samdll}
mkdir -p "$out" && gcc -shared -fPIC -O2 -o "$out/libsamdll.so" "$here/samdll.c"
