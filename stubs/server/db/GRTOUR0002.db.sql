-- Server stand-in data: the newer GRTOUR database (version 0002) that the server offers at startup (InnerApi.do 101/201).
-- build-assets.sh applies these statements on top of src/main/data/database/GRTOUR0001.db.sql into
-- target/server/db/GRTOUR0002.db. The update adds a tourist spot with its images and a fourth banner, and six more
-- attractions (26 in all: one more than a tour list's first page).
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
INSERT INTO GRTOUR_CONTENTS (GRTOUR_CONTENTS_ID, GRTOUR_CATEGORY_ID, GRTOUR_SUB_CATEGORY_ID, GRTOUR_CONTENTS_AREA_ID,
	GRTOUR_CONTENTS_NAME, GRTOUR_CONTENTS_ADDRESS, GRTOUR_CONTENTS_TEL, GRTOUR_CONTENTS_SPECIAL, GRTOUR_CONTENTS_DETAIL,
	GRTOUR_CONTENTS_LONGITUDE, GRTOUR_CONTENTS_LATITUDE, GRTOUR_CONTENTS_USETIME, GRTOUR_CONTENTS_TRAFFIC) VALUES
('1072','B0100','B0101','A0101','반야봉','전라북도 남원시 산내면 반야봉','063-000-1072','낙조 명소','해발 1,732m, 노을이 아름다운 봉우리.',127.5914,35.3215,'연중 개방','성삼재에서 도보 3시간'),
('1073','B0100','B0104','A0101','구룡폭포','전라북도 남원시 주천면 구룡계곡','063-000-1073','아홉 마리 용의 폭포','구룡계곡 끝의 아홉 굽이 폭포.',127.4780,35.3990,'연중 개방','남원역에서 군내버스로 30분'),
('1074','B0100','B0103','A0104','피아골 계곡','전라남도 구례군 토지면 피아골로','061-000-1074','단풍 계곡','가을 단풍으로 이름난 계곡.',127.5860,35.2680,'연중 개방','구례 버스터미널에서 군내버스로 40분'),
('1075','B0100','B0110','A0104','연곡사','전라남도 구례군 토지면 피아골로 774','061-000-1075','천년 고찰','통일신라의 부도가 남은 절.',127.5880,35.2510,'연중 개방','구례 버스터미널에서 군내버스로 35분'),
('1076','B0100','B0110','A0103','벽송사','경상남도 함양군 마천면 벽송사길','055-000-1076','선 수행 도량','지리산 칠선계곡 어귀의 절.',127.7230,35.3890,'연중 개방','함양 버스터미널에서 군내버스로 50분'),
('1077','B0100','B0107','A0107','섬진강 기차마을','전라남도 곡성군 오곡면 기차마을로','061-000-1077','증기기관차 체험','옛 곡성역과 증기기관차가 있는 마을.',127.2980,35.2800,'09:00~18:00','곡성역에서 도보 5분');
INSERT INTO GRTOUR_IMAGE SELECT GRTOUR_CONTENTS_ID, n, GRTOUR_CONTENTS_NAME || CASE n WHEN 1 THEN '' ELSE ' 풍경' END,
	'tour_' || GRTOUR_CONTENTS_ID || '_' || n || '.jpg',
	'http://www.tour-guide.example/multimedia/image/tour/tour_' || GRTOUR_CONTENTS_ID || '_' || n || '.jpg',
	'thumb_' || GRTOUR_CONTENTS_ID || '.jpg', 'http://www.tour-guide.example/multimedia/image/thumb/thumb_' || GRTOUR_CONTENTS_ID || '.jpg'
	FROM GRTOUR_CONTENTS, (SELECT 1 AS n UNION ALL SELECT 2) WHERE GRTOUR_CONTENTS_ID BETWEEN '1072' AND '1077'
	ORDER BY GRTOUR_CONTENTS_ID, n;
