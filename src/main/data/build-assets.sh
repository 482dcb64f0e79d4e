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
# The 3D map data the guides download (server copy): target/server/files/files.example/version/DB/TOUR/kor/Android/
#   VITA_DATA.zip  entries VITA_DATA/map3D/...: SQLiteDB/courseinfolist.sqlite and jirisan_roadsign.sqlite from the
#                  Jiri_Mnt SQL above; each layer .xde the Java names (a course layer LINKSHAPE_* holds its links for
#                  the engine stand-in, one "LINK_ID x,y,z x,y,z ..." line each; the others are empty); the xdicon files
#   TERRAIN.xdg    the terrain (a placeholder: only the engine reads it)
v="$out/vita/VITA_DATA/map3D"; web="$out/server/files/files.example/version/DB/TOUR/kor/Android"
rm -rf "$out/vita"; mkdir -p "$v/SQLiteDB" "$v/xdicon" "$web"
cp "$out/jiri/Jiri_Mnt/Nation/MNT/courseinfolist.sqlite" "$out/jiri/Jiri_Mnt/Nation/MNT/jirisan_roadsign.sqlite" "$v/SQLiteDB/"
grep -ohE '"[A-Za-z0-9_]+" *\+ *"\.xde"' -r "$base/src/main/java" | sed -E 's/"([A-Za-z0-9_]+)".*/\1/' | sort -u | while read -r n; do
	sqlite3 "$v/SQLiteDB/courseinfolist.sqlite" "SELECT LINK_ID||' '||group_concat(X_POS||','||Y_POS||','||Z_POS,' ') FROM
		(SELECT * FROM linkPointList WHERE SHP_NM='$n' ORDER BY PTNO_LINK,PTNO_CORS) GROUP BY LINK_ID ORDER BY min(PTNO_LINK)" > "$v/$n.xde"
done
for n in back.tga font.fmt font.txt my.tga 2623.tga 92.tga 94.tga course_img.tga position_img.tga \
	pin1.tga pin2.tga pin3.tga pin4.tga pin5.tga pin6.tga pin7.tga pin8.tga pin9.tga pin10.tga pin11.tga pin12.tga; do
	echo "$n" > "$v/xdicon/$n"
done
rm -f "$web/VITA_DATA.zip"; (cd "$out/vita" && zip -q -r -X "$web/VITA_DATA.zip" VITA_DATA)
echo "TERRAIN" > "$web/TERRAIN.xdg"
