-- Server stand-in data: the newer GRTOUR database (version 0002) that the server offers at startup (InnerApi.do 101/201).
-- build-assets.sh applies these statements on top of src/main/data/database/GRTOUR0001.db.sql into
-- target/server/db/GRTOUR0002.db. The update adds a tourist spot with its images and a fourth banner.
INSERT INTO GRTOUR_CONTENTS (GRTOUR_CONTENTS_ID, GRTOUR_CATEGORY_ID, GRTOUR_SUB_CATEGORY_ID, GRTOUR_CONTENTS_AREA_ID,
	GRTOUR_CONTENTS_NAME, GRTOUR_CONTENTS_SPECIAL, GRTOUR_CONTENTS_DETAIL,
	GRTOUR_CONTENTS_URL, GRTOUR_CONTENTS_LONGITUDE, GRTOUR_CONTENTS_LATITUDE, GRTOUR_CONTENTS_USETIME, GRTOUR_CONTENTS_WORKTIME,
	GRTOUR_CONTENTS_OFFDATE, GRTOUR_CONTENTS_FEE, GRTOUR_CONTENTS_FEETABLE, GRTOUR_CONTENTS_FACIALITY, GRTOUR_CONTENTS_TRAFFIC)
VALUES ('1071','B0100','B0101','A0101','바래봉 철쭉 군락','철쭉 명소','5월이면 능선 전체가 붉은 철쭉으로 덮인다.',
	'http://m.trailguide.example/eng/tour/mapView.aro?paramidx=1071', 127.5720, 35.4300, '연중 개방', '09:00~18:00', '없음',
	'무료', '무료', '주차장, 화장실', '남원시 버스터미널에서 군내버스로 30분');
UPDATE GRTOUR_CONTENTS SET GRTOUR_CONTENTS_ADDRESS = '전라북도 남원시 운봉읍 바래봉길 1', GRTOUR_CONTENTS_TEL = '063-000-1071'
	WHERE GRTOUR_CONTENTS_ID = '1071';
INSERT INTO GRTOUR_IMAGE SELECT '1071', n, '바래봉 철쭉 군락 ' || n, 'tour_1071_' || n || '.jpg',
	'http://www.tour-guide.example/multimedia/image/tour/tour_1071_' || n || '.jpg', 'thumb_1071.jpg',
	'http://www.tour-guide.example/multimedia/image/thumb/thumb_1071.jpg' FROM (SELECT 1 AS n UNION ALL SELECT 2);
INSERT INTO GRTOUR_BANNER VALUES ('1071','banner_4.jpg','http://www.tour-guide.example/multimedia/image/banner/banner_4.jpg',
	'http://m.trailguide.example/eng/tour/mapView.aro?paramidx=1071');
