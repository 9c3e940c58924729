#!/bin/sh
# Builds the native stand-ins (stubs/native/<name>.c -> target/native/lib<name>.so) for this machine.
# open_ssl links OpenSSL's libcrypto (Debian's libssl-dev).
# Usage: sh tools/native.sh <java.home>
set -eu
JH=$1 OUT=target/native
mkdir -p "$OUT"
for c in stubs/native/*.c; do
  [ -f "$c" ] || continue
  n=$(basename "$c" .c)
  libs=
  [ "$n" = open_ssl ] && libs=-lcrypto
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$OUT/lib$n.so" "$c" $libs
done
