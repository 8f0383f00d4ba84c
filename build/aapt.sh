#!/usr/bin/env bash
# Packages src/main/res into target/resources.ap_ with Debian's aapt. Every resource that res/ holds
# keeps the id that the first commit's R.java gives it: values/public.xml pins them, made here from R.java.
set -euo pipefail
framework=$1
res=target/res
rm -rf "$res" && mkdir -p "$res/values" && cp -r src/main/res/. "$res/"
# what res/ holds, as "type name" (a style's dots as in R.java's underscores, its real name last)
{
	for dir in "$res"/*/; do
		type=$(basename "$dir"); type=${type%%-*}
		[ "$type" = values ] && continue
		for f in "$dir"*; do [ -f "$f" ] && b=$(basename "$f") && echo "$type ${b%%.*} ${b%%.*}"; done
	done
	cat "$res"/values*/*.xml | tr '\n' ' ' | grep -o '<[a-z-]*\( type="[a-z]*"\)\? name="[^"]*"' | sed -E \
		-e 's/<item type="([a-z]*)" name="([^"]*)"/\1 \2/' -e 's/<(string|integer)-array name="([^"]*)"/array \2/' \
		-e 's/<declare-styleable name="([^"]*)"/styleable \1/' -e 's/<([a-z]*) name="([^"]*)"/\1 \2/' \
		| awk '{ n = $2; gsub(/\./, "_", n); print $1, n, $2 }'
} | sort -u > target/res-held.txt
# the ids are all declared; R.java's value of everything held is made public
awk -v held=target/res-held.txt '
	BEGIN { while ((getline line < held) > 0) { split(line, p, " "); real[p[1] " " p[2]] = p[3] } }
	/static final class/ { type = $5 }
	/public static final int [A-Za-z0-9_]*=0x/ && type != "styleable" {
		split($5, kv, "="); name = kv[1]; id = kv[2]; sub(/;.*/, "", id)
		if (type == "id") { ids = ids "\t<item type=\"id\" name=\"" name "\"/>\n"; real[type " " name] = name }
		if ((type " " name) in real) pub = pub "\t<public type=\"" type "\" name=\"" real[type " " name] "\" id=\"" id "\"/>\n"
	}
	END {
		printf "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n%s</resources>\n", ids > "target/res/values/ids_from_r.xml"
		printf "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n%s</resources>\n", pub > "target/res/values/public.xml"
	}' src/main/java/me/welrotor/movie/R.java
aapt package -f -M src/main/AndroidManifest.xml -S "$res" -I "$framework" -F target/resources.ap_
