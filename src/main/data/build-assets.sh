#!/bin/sh
# Builds the binary assets from their text sources (called by the pom's antrun step):
#   src/main/assets/**                    -> copied as they are
#   src/main/data/database/NAME.sql       -> assets/database/NAME          (SQLite, e.g. GRTOUR0001.db)
#   src/main/data/assets/NAME.sql         -> assets/NAME                   (SQLite, e.g. JirisanDB.db)
#   src/main/data/Jiri_Mnt/**/NAME.sql    -> assets/map/Jiri_Mnt.zip, entry Jiri_Mnt/**/NAME
#   stubs/server/db/TYPEvvvv.db.sql       -> target/server/db/TYPEvvvv.db  (the server's copy: the shipped TYPE sql,
#                                            then this file's statements on top)
#   stubs/server/flashplayer/             -> target/server/files/www.downloads.example/.../Adobe_Flash_Player_*.apk
# Usage: build-assets.sh <project dir> <target dir>
set -e
mkdir -p "$2"; base=$(cd "$1" && pwd); out=$(cd "$2" && pwd)
assets="$out/assets"
rm -rf "$assets" "$out/jiri" "$out/server"
mkdir -p "$assets/database" "$assets/map" "$out/jiri" "$out/server/db"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$assets/"
db() { rm -f "$2"; mkdir -p "$(dirname "$2")"; cat "$1" | sqlite3 "$2"; }
for f in "$base"/src/main/data/database/*.sql; do [ -f "$f" ] && db "$f" "$assets/database/$(basename "$f" .sql)"; done
for f in "$base"/src/main/data/assets/*.sql; do [ -f "$f" ] && db "$f" "$assets/$(basename "$f" .sql)"; done
(cd "$base/src/main/data" && find Jiri_Mnt -name '*.sql') | while read -r f; do db "$base/src/main/data/$f" "$out/jiri/${f%.sql}"; done
if [ -d "$out/jiri/Jiri_Mnt" ]; then (cd "$out/jiri" && zip -q -r -X "$assets/map/Jiri_Mnt.zip" Jiri_Mnt); fi
for f in "$base"/stubs/server/db/*.db.sql; do
	[ -f "$f" ] || continue
	name=$(basename "$f" .sql); type=$(echo "$name" | sed 's/[0-9]*\.db$//')
	rm -f "$out/server/db/$name"
	cat "$base"/src/main/data/database/"$type"[0-9]*.db.sql "$f" | sqlite3 "$out/server/db/$name"
done
# stubs/server/flashplayer/AndroidManifest.xml -> the server's Flash Player APK (the tour VR page's download)
apk="$out/server/files/www.downloads.example/version/DB/TOUR/kor/Android"
mkdir -p "$apk"
aapt package -f -M "$base/stubs/server/flashplayer/AndroidManifest.xml" \
	-I /usr/share/android-framework-res/framework-res.apk -F "$apk/Adobe_Flash_Player_11.1-111115007.apk"
