#!/usr/bin/env bash
# Compiles src/main/AndroidManifest.xml and src/main/res into target/resources.ap_ with Debian's
# aapt. Every resource keeps the id that the committed R.java gives it: values/public.xml is
# generated from R.java for the resources that exist, with an <item type="id"> for each id.
set -euo pipefail
res=src/main/res
out=target/generated-res/values
mkdir -p "$out"
exists() { # type name
  case "$1" in
    id) return 0 ;;
    string|color|array|style) grep -q "name=\"$2\"" "$res"/values/*.xml ;;
    *) compgen -G "$res/$1*/$2.*" > /dev/null ;;
  esac
}
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk '/static final class/ {t = $5} /static final int/ {split($5, a, "[=;]"); print t, a[1], a[2]}' \
      src/main/java/com/evmevo/games/happybrainfree/R.java |
  while read -r type name id; do
    [ "$type" = style ] && name=${name//_/.}
    exists "$type" "$name" || continue
    [ "$type" = id ] && echo "  <item type=\"id\" name=\"$name\"/>"
    echo "  <public type=\"$type\" name=\"$name\" id=\"$id\"/>"
  done
  echo '</resources>'
} > "$out/public.xml"
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S "$res" -S target/generated-res \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
