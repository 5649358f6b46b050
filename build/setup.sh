#!/usr/bin/env bash
# Installs with apt-get what the build needs and the machine lacks: Debian's aapt and framework resources,
# Maven, unzip (and, for the start and the replacement server, what they name).
set -euo pipefail
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v mvn >/dev/null || need+=(maven)
command -v unzip >/dev/null || need+=(unzip)
# the cropper's native library stand-in (stubs/native)
command -v gcc >/dev/null || need+=(gcc)
# the replacement server's OCR (stubs/server/stub/server/Convert.java)
command -v tesseract >/dev/null || need+=(tesseract-ocr tesseract-ocr-eng)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
fi
