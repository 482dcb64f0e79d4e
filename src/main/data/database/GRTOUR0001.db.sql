-- GRTOUR0001.db: the tour database that ships with the app (tour contents, banners, courses, storytelling POIs).
-- Plain made-up data around Jirisan; phone numbers use the unassigned exchange 000. Media URLs point at the
-- server stand-in's host names (stubs/hosts), which generates the files (stubs/server/media.txt).
CREATE TABLE GRTOUR_CATEGORY (GRTOUR_CATEGORY_ID TEXT, GRTOUR_CATEGORY_NAME TEXT);
CREATE TABLE GRTOUR_SUB_CATEGORY (GRTOUR_SUB_CATEGORY_ID TEXT, GRTOUR_CATEGORY_ID TEXT, GRTOUR_SUB_CATEGORY_NAME TEXT);
CREATE TABLE GRTOUR_CONTENTS (
	GRTOUR_CONTENTS_ID TEXT, GRTOUR_CATEGORY_ID TEXT NOT NULL, GRTOUR_SUB_CATEGORY_ID TEXT, GRTOUR_CONTENTS_AREA_ID TEXT,
	GRTOUR_CONTENTS_NAME TEXT NOT NULL, GRTOUR_CONTENTS_ADDRESS TEXT, GRTOUR_CONTENTS_TEL TEXT NOT NULL DEFAULT '',
	GRTOUR_CONTENTS_SPECIAL TEXT, GRTOUR_CONTENTS_DETAIL TEXT NOT NULL DEFAULT '', GRTOUR_CONTENTS_URL TEXT DEFAULT '',
	GRTOUR_CONTENTS_LONGITUDE REAL, GRTOUR_CONTENTS_LATITUDE REAL,
	GRTOUR_CONTENTS_USETIME TEXT NOT NULL DEFAULT '', GRTOUR_CONTENTS_WORKTIME TEXT NOT NULL DEFAULT '',
	GRTOUR_CONTENTS_OFFDATE TEXT NOT NULL DEFAULT '', GRTOUR_CONTENTS_FEE TEXT NOT NULL DEFAULT '',
	GRTOUR_CONTENTS_FEETABLE TEXT NOT NULL DEFAULT '', GRTOUR_CONTENTS_ROOMSET TEXT NOT NULL DEFAULT '',
	GRTOUR_CONTENTS_MENUSET TEXT NOT NULL DEFAULT '', GRTOUR_CONTENTS_FACIALITY TEXT NOT NULL DEFAULT '',
	GRTOUR_CONTENTS_TRAFFIC TEXT, GRTOUR_CONTENTS_OBJECT TEXT, GRTOUR_CONTENTS_FLAVOR TEXT, GRTOUR_CONTENTS_AUTH TEXT DEFAULT '0',
	GRTOUR_CONTENTS_ROAD_DIRECTION TEXT);
CREATE TABLE GRTOUR_IMAGE (GRTOUR_CONTENTS_ID TEXT, GRTOUR_IMAGE_ORDER INTEGER, GRTOUR_IMAGE_NAME TEXT,
	GRTOUR_IMAGE_FILENAME TEXT NOT NULL, GRTOUR_IMAGE_URL TEXT, GRTOUR_SUMNAIL_FILENAME TEXT, GRTOUR_SUMNAIL_URL TEXT);
CREATE TABLE GRTOUR_BANNER (GRTOUR_CONTENTS_ID TEXT, GRTOUR_BANNER_IMAGE_FILENAME TEXT NOT NULL, GRTOUR_BANNER_IMAGE_URL TEXT,
	GRTOUR_BANNER_LINK_URL TEXT);
CREATE TABLE GRS_COURSE (GRS_COURSE_ID TEXT, GRS_COURSE_KIND TEXT, GRS_COURSE_ORDER TEXT, GRS_COURSE_NAME TEXT,
	GRS_COURSE_DISTANCE TEXT NOT NULL, GRS_COURSE_TIME TEXT, GRS_COURSE_DIFICULTY TEXT, GRS_COURSE_INFO TEXT,
	GRS_COURSE_FORWARD_DETAIL TEXT, GRS_COURSE_BACKWARD_DETAIL TEXT, GRS_COURSE_SLONGITUDE REAL, GRS_COURSE_SLATITUDE REAL,
	GRS_COURSE_ELONGITUDE REAL, GRS_COURSE_ELATITUDE REAL);
CREATE TABLE GRS_COURSE_IMAGE (GRS_COURSE_ID TEXT, GRS_COURSE_IMAGE_INDEX INTEGER, GRS_COURSE_IMAGE_NAME TEXT,
	GRS_COURSE_IMAGE_FILENAME TEXT NOT NULL, GRS_COURSE_IMAGE_URL TEXT);
-- A course's introduction POI has an empty longitude (DetailCourse_Storytelling picks it by length(grs_poi_logitude) = 0).
CREATE TABLE GRS_STORYTELLING_POI (GRS_POI_ID TEXT, GRS_COURSE_ID TEXT, GRS_POI_NAME TEXT, GRS_POI_DETAIL TEXT,
	GRS_POI_LOGITUDE REAL, GRS_POI_LATITUDE REAL, GRS_POI_ORDER INTEGER, GRS_POI_ALERT_RANGE INTEGER,
	GRS_POI_NEXT_COMMENT TEXT, GRS_POI_BACK_COMMENT TEXT);
CREATE TABLE GRS_MP3TEXT (GRS_POI_ID TEXT, GRS_MP3_FILENAME TEXT NOT NULL, GRS_MP3_URL TEXT, GRS_TEXT TEXT);
CREATE TABLE GRS_POI_IMAGE (GRS_POI_ID TEXT, GRS_POI_IMAGE_ORDER INTEGER, GRS_POI_IMAGE_NAME TEXT,
	GRS_POI_IMAGE_FILENAME TEXT NOT NULL, GRS_POI_IMAGE_URL TEXT);

INSERT INTO GRTOUR_CATEGORY VALUES ('B0100','관광지'),('B0300','음식점'),('B0400','숙박'),('B0500','축제/행사'),
	('B0600','쇼핑'),('B0700','마을'),('B0800','탐방 편의시설'),('B1000','체험'),('C1500','지리산 7품'),('C1600','지리산 7미');
-- Table order matters: the food screen's five buttons take the B0300 rows in this order.
INSERT INTO GRTOUR_SUB_CATEGORY VALUES ('B0101','B0100','산'),('B0102','B0100','강'),('B0103','B0100','계곡'),
	('B0104','B0100','폭포'),('B0105','B0100','호수'),('B0106','B0100','전시관/박물관'),('B0107','B0100','마을여행'),
	('B0108','B0100','문화유적'),('B0109','B0100','자연휴양림'),('B0110','B0100','사찰'),('B0111','B0100','유적지'),
	('B0113','B0100','대피소'),
	('B0301','B0300','한식'),('B0302','B0300','향토음식'),('B0303','B0300','산채요리'),('B0304','B0300','전통찻집'),
	('B0305','B0300','분식'),
	('B0401','B0400','호텔'),('B0402','B0400','콘도'),('B0407','B0400','펜션'),('B0408','B0400','민박'),
	('B0601','B0600','특산물'),('B0701','B0700','체험마을'),('B1001','B1000','건강체험'),('B1002','B1000','농촌체험'),
	('B0801','B0800','약국'),('B0802','B0800','매점'),('B0803','B0800','화장실'),('B0804','B0800','쉼터'),
	('B0805','B0800','갈림길'),('B0806','B0800','대피소'),('B0807','B0800','안내판'),('B0808','B0800','포토존'),
	('B0810','B0800','위험/통제'),('B0811','B0800','주차장'),('B0812','B0800','버스'),('B0813','B0800','편의시설'),
	('B0814','B0800','다목적 위치표지'),('B0815','B0800','탐방안내소'),
	('C1501','C1500','곶감'),('C1502','C1500','고로쇠'),('C1503','C1500','산나물'),('C1504','C1500','녹차'),
	('C1505','C1500','산수유'),('C1506','C1500','꿀'),('C1507','C1500','약초'),('C1508','C1500','목기'),
	('C1601','C1600','흑돼지'),('C1602','C1600','산채비빔밥'),('C1603','C1600','재첩국'),('C1604','C1600','은어'),
	('C1605','C1600','추어탕'),('C1606','C1600','약초밥상'),('C1607','C1600','송이');

-- Areas: A0101 Namwon, A0102 Sancheong, A0103 Hamyang, A0104 Gurye, A0105 Hadong, A0106 Jangsu, A0107 Gokseong.
INSERT INTO GRTOUR_CONTENTS (GRTOUR_CONTENTS_ID, GRTOUR_CATEGORY_ID, GRTOUR_SUB_CATEGORY_ID, GRTOUR_CONTENTS_AREA_ID,
	GRTOUR_CONTENTS_NAME, GRTOUR_CONTENTS_SPECIAL, GRTOUR_CONTENTS_DETAIL, GRTOUR_CONTENTS_LONGITUDE, GRTOUR_CONTENTS_LATITUDE) VALUES
('1001','B0100','B0101','A0102','천왕봉','지리산 최고봉','해발 1,915m의 지리산 최고봉으로 <b>일출</b>이 아름답다.',127.7308,35.3370),
('1002','B0100','B0101','A0104','노고단','고산 초원','원추리와 철쭉이 피는 고산 초원, 운해 조망이 좋다.',127.5311,35.2950),
('1003','B0100','B0103','A0101','뱀사골 계곡','계곡 트레킹','맑은 소와 담이 이어지는 긴 계곡 탐방로.',127.5930,35.3780),
('1004','B0100','B0104','A0105','불일폭포','폭포','쌍계사 위쪽 높이 60m의 폭포.',127.6280,35.2560),
('1005','B0100','B0109','A0103','지리산 자연휴양림','숲속 휴양','숲속 산책로와 야영장이 있는 휴양림.',127.6550,35.3900),
('1006','B0100','B0102','A0107','섬진강 강변길','강변 산책','섬진강을 따라 걷는 평탄한 길.',127.4650,35.2280),
('1007','B0100','B0108','A0104','각황전','국보 건축물','화엄사 경내의 큰 목조 불전.',127.4990,35.2560),
('1008','B0100','B0111','A0102','덕산 유적지','선비 유적','옛 선비가 머물던 정자와 서원 터.',127.7850,35.2700),
('1009','B0100','B0106','A0101','지리산 전시관','전시','지리산의 자연과 역사를 보여 주는 전시관.',127.5800,35.4050),
('1010','B0100','B0106','A0102','한방 박물관','박물관','약초와 한방의 역사를 전시한다.',127.8350,35.3500),
('1011','B0100','B0110','A0104','화엄사','천년 고찰','지리산 서쪽 자락의 큰 절.',127.4985,35.2555),
('1012','B0100','B0110','A0105','쌍계사','천년 고찰','차 시배지 가까이에 있는 절.',127.6370,35.2400),
('1013','B0100','B0110','A0102','대원사','비구니 도량','계곡 옆의 조용한 절.',127.8170,35.3300),
('1014','B0100','B0107','A0101','인월 장터마을','마을여행','둘레길 3코스가 시작되는 장터 마을.',127.6050,35.4400),
('1015','B0100','B0107','A0105','청학동','전통마을','서당과 전통 생활이 남아 있는 마을.',127.6950,35.2600),
('1016','B0100','B0113','A0102','장터목 대피소','대피소','천왕봉 아래 능선의 대피소.',127.7200,35.3360),
('1017','B0100','B0113','A0104','노고단 대피소','대피소','성삼재에서 가까운 대피소.',127.5330,35.2960),
('1018','B0100','B0103','A0106','방화동 계곡','계곡','넓은 바위와 맑은 물의 계곡.',127.5200,35.4450),
('1019','B0100','B0103','A0103','칠선계곡','원시 계곡','일곱 선녀의 전설이 있는 깊은 계곡.',127.7350,35.3800),
('1021','B0400','B0407','A0101','달궁 숲속펜션','펜션','계곡 옆 숲속의 펜션.',127.6000,35.3900),
('1022','B0400','B0407','A0104','산동 별빛펜션','펜션','산수유 마을 안의 펜션.',127.4800,35.3100),
('1023','B0400','B0408','A0105','화개 민박','민박','녹차밭이 보이는 민박.',127.6150,35.2050),
('1024','B0400','B0408','A0102','중산리 민박','민박','천왕봉 등산로 입구의 민박.',127.7500,35.2800),
('1025','B0400','B0401','A0104','지리산 온천 호텔','호텔','온천을 갖춘 호텔.',127.4700,35.3000),
('1026','B0400','B0402','A0103','함양 산골 콘도','콘도','가족 단위 객실의 콘도.',127.7000,35.4200),
('1031','B0300','B0301','A0101','운봉 한식당','한식','제철 재료의 한식 백반.',127.5300,35.4300),
('1032','B0300','B0301','A0104','구례 한정식','한정식','스무 가지 반찬의 한정식.',127.4750,35.2100),
('1033','B0300','B0302','A0105','화개 재첩국집','향토음식','섬진강 재첩으로 끓인 국.',127.6250,35.2010),
('1034','B0300','B0302','A0102','산청 흑돼지','향토음식','지리산 흑돼지 구이.',127.7900,35.2900),
('1035','B0300','B0303','A0101','뱀사골 산채정식','산채요리','산나물 스무 가지의 정식.',127.5950,35.3850),
('1036','B0300','B0304','A0105','쌍계 전통찻집','전통찻집','직접 덖은 녹차를 내는 찻집.',127.6350,35.2350),
('1037','B0300','B0305','A0103','마천 분식','분식','등산객이 들르는 분식집.',127.6800,35.3850),
('1041','B0600','B0601','A0105','화개장터','전통시장','영호남이 만나는 장터.',127.6150,35.2120),
('1042','B0600','B0601','A0101','인월 전통시장','전통시장','닷새마다 서는 장.',127.6000,35.4450),
('1043','B0600','B0601','A0104','산수유 특산물점','특산물','산수유 열매와 차를 판다.',127.4900,35.3050),
('1044','B0600','B0601','A0102','산청 약초시장','약초','지리산 약초를 파는 시장.',127.8400,35.3000),
('1051','B1000','B1001','A0101','허브밸리 체험','허브 체험','허브 향주머니를 만든다.',127.5500,35.4200),
('1052','B1000','B1001','A0102','한방 체험','한방 체험','약초 족욕과 한방차 체험.',127.8300,35.3300),
('1053','B1000','B1002','A0105','녹차 만들기','농촌 체험','찻잎을 따서 덖어 본다.',127.6300,35.2300),
('1061','B0700','B0701','A0101','매동 마을','체험마을','둘레길 옆 다랑논 마을.',127.6000,35.4200),
('1062','B0700','B0701','A0103','금계 마을','체험마을','지리산 주능선이 보이는 마을.',127.6900,35.4100),
('1063','B0700','B0701','A0105','서당 마을','체험마을','옛 서당이 남은 마을.',127.7400,35.2050),
('1101','B0800','B0801','A0104','구례 약국','약국','',127.4800,35.2100),
('1102','B0800','B0802','A0102','중산리 매점','매점','',127.7500,35.2900),
('1103','B0800','B0803','A0104','성삼재 화장실','화장실','',127.5080,35.3050),
('1104','B0800','B0803','A0102','중산리 화장실','화장실','',127.7480,35.2860),
('1105','B0800','B0804','A0104','연하천 쉼터','쉼터','',127.6200,35.3300),
('1106','B0800','B0805','A0102','세석 갈림길','갈림길','',127.6750,35.3230),
('1107','B0800','B0806','A0105','세석 대피소','대피소','',127.6800,35.3170),
('1108','B0800','B0806','A0104','연하천 대피소','대피소','',127.6210,35.3250),
('1109','B0800','B0807','A0104','노고단 고개 안내판','안내판','',127.5350,35.2980),
('1110','B0800','B0807','A0102','로타리 안내판','안내판','',127.7250,35.3080),
('1111','B0800','B0807','A0105','벽소령 안내판','안내판','',127.6480,35.3150),
('1112','B0800','B0807','A0103','장터목 안내판','안내판','',127.7180,35.3380),
('1113','B0800','B0808','A0104','반야봉 포토존','포토존','',127.5700,35.3150),
('1114','B0800','B0808','A0102','천왕봉 포토존','포토존','',127.7310,35.3365),
('1115','B0800','B0810','A0101','뱀사골 낙석 위험','위험','',127.5950,35.3700),
('1116','B0800','B0810','A0102','칼바위 통제 구간','통제','',127.7400,35.3100),
('1117','B0800','B0811','A0104','성삼재 주차장','주차장','',127.5100,35.3060),
('1118','B0800','B0811','A0102','중산리 주차장','주차장','',127.7520,35.2840),
('1119','B0800','B0812','A0104','화엄사 버스정류장','버스','',127.4960,35.2500),
('1120','B0800','B0812','A0101','인월 버스터미널','버스','',127.5990,35.4420),
('1121','B0800','B0813','A0104','노고단 편의시설','편의시설','',127.5320,35.2970),
('1122','B0800','B0814','A0102','다목적 위치표지 1','위치표지','',127.7100,35.3300),
('1123','B0800','B0815','A0104','노고단 탐방안내소','안내소','',127.5300,35.2940),
('1124','B0800','B0815','A0102','중산리 탐방안내소','안내소','',127.7510,35.2870);

-- Derived columns: telephone (area code, exchange 000, the id), address, details of the facility POIs.
UPDATE GRTOUR_CONTENTS SET GRTOUR_CONTENTS_TEL = (CASE WHEN GRTOUR_CONTENTS_AREA_ID IN ('A0101','A0106') THEN '063'
	WHEN GRTOUR_CONTENTS_AREA_ID IN ('A0104','A0107') THEN '061' ELSE '055' END) || '-000-' || GRTOUR_CONTENTS_ID,
	GRTOUR_CONTENTS_ADDRESS = (CASE GRTOUR_CONTENTS_AREA_ID WHEN 'A0101' THEN '전라북도 남원시' WHEN 'A0102' THEN '경상남도 산청군'
	WHEN 'A0103' THEN '경상남도 함양군' WHEN 'A0104' THEN '전라남도 구례군' WHEN 'A0105' THEN '경상남도 하동군'
	WHEN 'A0106' THEN '전라북도 장수군' ELSE '전라남도 곡성군' END) || ' 지리산로 ' || (CAST(GRTOUR_CONTENTS_ID AS INTEGER) % 97 + 1),
	GRTOUR_CONTENTS_URL = 'http://m.trailguide.example/eng/tour/mapView.aro?paramidx=' || GRTOUR_CONTENTS_ID;
UPDATE GRTOUR_CONTENTS SET GRTOUR_CONTENTS_DETAIL = '지리산국립공원 ' || GRTOUR_CONTENTS_SPECIAL || ': ' || GRTOUR_CONTENTS_NAME
	|| '. 탐방로 이용 중 필요할 때 이용하세요.' WHERE GRTOUR_CATEGORY_ID = 'B0800';
UPDATE GRTOUR_CONTENTS SET GRTOUR_CONTENTS_USETIME = '연중 개방', GRTOUR_CONTENTS_WORKTIME = '09:00~18:00',
	GRTOUR_CONTENTS_OFFDATE = '없음', GRTOUR_CONTENTS_FEE = '성인 3,000원', GRTOUR_CONTENTS_FEETABLE = '어른 3,000원 / 청소년 1,500원',
	GRTOUR_CONTENTS_FACIALITY = '주차장, 화장실' WHERE GRTOUR_CATEGORY_ID = 'B0100';
UPDATE GRTOUR_CONTENTS SET GRTOUR_CONTENTS_WORKTIME = '입실 15:00 / 퇴실 11:00', GRTOUR_CONTENTS_FEE = '1박 60,000원부터',
	GRTOUR_CONTENTS_ROOMSET = '온돌 4실, 침대 2실', GRTOUR_CONTENTS_FACIALITY = '주차장, 바비큐장' WHERE GRTOUR_CATEGORY_ID = 'B0400';
UPDATE GRTOUR_CONTENTS SET GRTOUR_CONTENTS_WORKTIME = '10:00~21:00', GRTOUR_CONTENTS_OFFDATE = '명절 당일',
	GRTOUR_CONTENTS_MENUSET = '산채비빔밥 9,000원, 도토리묵 8,000원' WHERE GRTOUR_CATEGORY_ID = 'B0300';
UPDATE GRTOUR_CONTENTS SET GRTOUR_CONTENTS_WORKTIME = '08:00~19:00', GRTOUR_CONTENTS_OFFDATE = '매월 첫째 월요일'
	WHERE GRTOUR_CATEGORY_ID = 'B0600';
UPDATE GRTOUR_CONTENTS SET GRTOUR_CONTENTS_USETIME = '사전 예약', GRTOUR_CONTENTS_FEE = '체험비 10,000원'
	WHERE GRTOUR_CATEGORY_ID IN ('B1000','B0700');
UPDATE GRTOUR_CONTENTS SET GRTOUR_CONTENTS_TRAFFIC = substr(GRTOUR_CONTENTS_ADDRESS, 6, 3) || ' 버스터미널에서 군내버스로 30분'
	WHERE GRTOUR_CATEGORY_ID <> 'B0800';
UPDATE GRTOUR_CONTENTS SET GRTOUR_CONTENTS_AUTH = '1' WHERE GRTOUR_CONTENTS_ID IN ('1001','1011','1031','1041');
UPDATE GRTOUR_CONTENTS SET GRTOUR_CONTENTS_OBJECT = CASE GRTOUR_CONTENTS_ID WHEN '1041' THEN 'C1504' WHEN '1042' THEN 'C1503'
	WHEN '1043' THEN 'C1505' ELSE 'C1507' END WHERE GRTOUR_CATEGORY_ID = 'B0600';
UPDATE GRTOUR_CONTENTS SET GRTOUR_CONTENTS_FLAVOR = CASE GRTOUR_CONTENTS_ID WHEN '1033' THEN 'C1603' WHEN '1034' THEN 'C1601'
	ELSE 'C1602' END WHERE GRTOUR_CONTENTS_ID IN ('1033','1034','1035');
UPDATE GRTOUR_CONTENTS SET GRTOUR_CONTENTS_ROAD_DIRECTION = CASE WHEN GRTOUR_CONTENTS_ID IN ('1109','1110') THEN '0' ELSE '1' END
	WHERE GRTOUR_SUB_CATEGORY_ID = 'B0807';

-- Every content has a first image (with its thumbnail); all but the facility POIs a second one.
INSERT INTO GRTOUR_IMAGE SELECT GRTOUR_CONTENTS_ID, n, GRTOUR_CONTENTS_NAME || CASE n WHEN 1 THEN '' ELSE ' 풍경' END,
	'tour_' || GRTOUR_CONTENTS_ID || '_' || n || '.jpg',
	'http://www.tour-guide.example/multimedia/image/tour/tour_' || GRTOUR_CONTENTS_ID || '_' || n || '.jpg',
	'thumb_' || GRTOUR_CONTENTS_ID || '.jpg', 'http://www.tour-guide.example/multimedia/image/thumb/thumb_' || GRTOUR_CONTENTS_ID || '.jpg'
	FROM GRTOUR_CONTENTS, (SELECT 1 AS n UNION ALL SELECT 2) WHERE n = 1 OR GRTOUR_CATEGORY_ID <> 'B0800'
	ORDER BY GRTOUR_CONTENTS_ID, n;

INSERT INTO GRTOUR_BANNER VALUES
('1001','banner_1.jpg','http://www.tour-guide.example/multimedia/image/banner/banner_1.jpg','http://m.trailguide.example/eng/tour/mapView.aro?paramidx=1001'),
('1011','banner_2.jpg','http://www.tour-guide.example/multimedia/image/banner/banner_2.jpg','http://m.trailguide.example/eng/tour/mapView.aro?paramidx=1011'),
('1035','banner_3.jpg','http://www.tour-guide.example/multimedia/image/banner/banner_3.jpg','http://m.trailguide.example/eng/tour/mapView.aro?paramidx=1035');

-- Courses: kind '2' = Dulle-gil (surround, read in rowid order, row i = icon and marker i), kind '1' = mountain trails
-- (row i = LINKSHAPE_M(18-i)A). Start points are the markers the guides draw. Names are "start-end"; the middle stop
-- goes into the route text.
INSERT INTO GRS_COURSE (GRS_COURSE_ID, GRS_COURSE_KIND, GRS_COURSE_ORDER, GRS_COURSE_NAME, GRS_COURSE_DISTANCE,
	GRS_COURSE_TIME, GRS_COURSE_DIFICULTY, GRS_COURSE_INFO, GRS_COURSE_SLONGITUDE, GRS_COURSE_SLATITUDE) VALUES
('SC01','2','01','주천-운봉','10.4','6시간','중','구룡치',127.481678001,35.397788999),
('SC02','2','02','운봉-인월','4.1','4시간','하','비전마을',127.566461001,35.4568159997),
('SC03','2','03','인월-금계','11.7','8시간','상','등구재',127.601694798,35.4356464126),
('SC04','2','04','금계-동강','6.7','4시간','중','의중마을',127.724446652,35.419223665),
('SC05','2','05','동강-수철','9.3','5시간','중','산청함양추모공원',127.795656002,35.423829001),
('SC06','2','06','수철-성심원','4.3','6시간','중','지막마을',127.887854368,35.3930765336),
('SC07','2','07','성심원-운리','8.1','6시간','상','웅석봉 하부',127.914892115,35.3629388322),
('SC08','2','08','운리-덕산','6.7','5시간','중','백운계곡',127.875361,35.2998789999),
('SC09','2','09','덕산-위태','7.8','4시간','하','중태마을',127.845927836,35.246251822),
('SC10','2','10','위태-하동호','6.3','5시간','중','궁항마을',127.798542002,35.190002),
('SC11','2','11','하동호-삼화실','5.5','4시간','하','관점마을',127.791515173,35.1354189543),
('SC12','2','12','삼화실-대축','30.1','7시간','상','서당마을',127.736706069,35.1185128161),
('SC13','2','13','오미-난동','3.9','7시간','중','구만제',127.4494922,35.234941675),
('SC14','2','14','오미-방광','7.0','5시간','중','상사마을',127.490366715,35.2348504245),
('SC15','2','15','방광-산동','6.0','5시간','중','당동마을',127.453230754,35.2872954177),
('TC01','1','01','화엄사-노고단','4.0','4시간','상','코재',127.491308,35.2871309995),
('TC02','1','02','성삼재-노고단','1.5','1시간 30분','하','노고단 대피소',127.517317915,35.299947023),
('TC03','1','03','유평-치밭목','3.2','4시간','상','무재치기폭포',127.760168386,35.3463953849),
('TC04','1','04','거림-세석','2.2','3시간','중','북해도교',127.695963808,35.3033579301),
('TC05','1','05','백무동-장터목','2.4','4시간','상','참샘',127.701193362,35.3439238801),
('TC06','1','06','장터목-천왕봉','5.7','1시간','중','제석봉',127.724098092,35.3356591038),
('TC07','1','07','로타리-천왕봉','2.1','1시간 30분','상','개선문',127.739492412,35.3203167888),
('TC08','1','08','법계사-천왕봉','2.1','1시간 30분','상','천왕샘',127.732163111,35.3179402309),
('TC09','1','09','쌍계사-불일폭포','10.1','1시간','하','불일평전',127.652929102,35.235447584),
('TC10','1','10','피아골-임걸령','2.1','4시간','상','피아골 대피소',127.552187058,35.3008528154),
('TC11','1','11','연곡사-피아골','3.9','1시간','하','직전마을',127.573064906,35.2719507908),
('TC12','1','12','천은사-종석대','3.8','3시간','중','우번대',127.506509411,35.2704035682),
('TC13','1','13','심원-만복대','5.4','3시간','중','묘봉치',127.516687087,35.3269614219),
('TC14','1','14','뱀사골-화개재','10.7','4시간','중','간장소',127.56011,35.3960480002),
('TC15','1','15','반선-와운','4.0','1시간','하','천년송',127.587023956,35.3420980937),
('TC16','1','16','정령치-바래봉','4.4','5시간','중','세걸산',127.472474305,35.3873636276),
('TC17','1','17','의신-벽소령','8.1','4시간','상','삼정마을',127.689243401,35.251372767),
('TC18','1','18','연하천-벽소령','2.3','2시간','중','형제봉',127.632259793,35.3263907271);
-- The route text "start→middle→end" (and back), the description, and the end point (the next course's start).
UPDATE GRS_COURSE SET
	GRS_COURSE_FORWARD_DETAIL = substr(GRS_COURSE_NAME, 1, instr(GRS_COURSE_NAME, '-') - 1) || '→' || GRS_COURSE_INFO || '→'
		|| substr(GRS_COURSE_NAME, instr(GRS_COURSE_NAME, '-') + 1),
	GRS_COURSE_BACKWARD_DETAIL = substr(GRS_COURSE_NAME, instr(GRS_COURSE_NAME, '-') + 1) || '→' || GRS_COURSE_INFO || '→'
		|| substr(GRS_COURSE_NAME, 1, instr(GRS_COURSE_NAME, '-') - 1),
	GRS_COURSE_INFO = GRS_COURSE_NAME || ' ' || CASE GRS_COURSE_KIND WHEN '2' THEN '둘레길' ELSE '등산로' END || ' '
		|| GRS_COURSE_DISTANCE || 'km, ' || GRS_COURSE_INFO || ' 경유. 난이도 ' || GRS_COURSE_DIFICULTY || '.',
	GRS_COURSE_ELONGITUDE = (SELECT n.GRS_COURSE_SLONGITUDE FROM GRS_COURSE n WHERE n.GRS_COURSE_KIND = GRS_COURSE.GRS_COURSE_KIND
		AND CAST(n.GRS_COURSE_ORDER AS INTEGER) = CAST(GRS_COURSE.GRS_COURSE_ORDER AS INTEGER) + 1),
	GRS_COURSE_ELATITUDE = (SELECT n.GRS_COURSE_SLATITUDE FROM GRS_COURSE n WHERE n.GRS_COURSE_KIND = GRS_COURSE.GRS_COURSE_KIND
		AND CAST(n.GRS_COURSE_ORDER AS INTEGER) = CAST(GRS_COURSE.GRS_COURSE_ORDER AS INTEGER) + 1);
UPDATE GRS_COURSE SET GRS_COURSE_ELONGITUDE = 127.437016511, GRS_COURSE_ELATITUDE = 35.3381617459 WHERE GRS_COURSE_ID = 'SC15';
UPDATE GRS_COURSE SET GRS_COURSE_ELONGITUDE = 127.6550, GRS_COURSE_ELATITUDE = 35.3160 WHERE GRS_COURSE_ID = 'TC18';
INSERT INTO GRS_COURSE_IMAGE SELECT GRS_COURSE_ID, n, GRS_COURSE_NAME || ' 풍경 ' || n, 'course_' || GRS_COURSE_ID || '_' || n || '.jpg',
	'http://www.tour-guide.example/multimedia/image/course/course_' || GRS_COURSE_ID || '_' || n || '.jpg'
	FROM GRS_COURSE, (SELECT 1 AS n UNION ALL SELECT 2) ORDER BY GRS_COURSE.rowid, n;

-- Storytelling POIs of each Dulle-gil course: the introduction (no position, order 1), a story at the start (order 2)
-- and one at the middle stop (order 3), 200 m alert range.
INSERT INTO GRS_STORYTELLING_POI (GRS_POI_ID, GRS_COURSE_ID, GRS_POI_NAME, GRS_POI_DETAIL, GRS_POI_LOGITUDE,
	GRS_POI_LATITUDE, GRS_POI_ORDER, GRS_POI_ALERT_RANGE)
	SELECT 'SP' || GRS_COURSE_ORDER || (n - 1), GRS_COURSE_ID,
		CASE n WHEN 1 THEN GRS_COURSE_NAME || ' 이야기' WHEN 2 THEN substr(GRS_COURSE_NAME, 1, instr(GRS_COURSE_NAME, '-') - 1) || ' 옛이야기'
			ELSE substr(GRS_COURSE_FORWARD_DETAIL, instr(GRS_COURSE_FORWARD_DETAIL, '→') + 1,
				instr(substr(GRS_COURSE_FORWARD_DETAIL, instr(GRS_COURSE_FORWARD_DETAIL, '→') + 1), '→') - 1) || ' 전설' END,
		CASE n WHEN 1 THEN GRS_COURSE_NAME || ' 구간을 소개합니다.' ELSE '마을 어르신들이 들려주는 이야기입니다.' END,
		CASE n WHEN 1 THEN '' WHEN 2 THEN GRS_COURSE_SLONGITUDE + 0.0008 ELSE (GRS_COURSE_SLONGITUDE + GRS_COURSE_ELONGITUDE) / 2 END,
		CASE n WHEN 1 THEN '' WHEN 2 THEN GRS_COURSE_SLATITUDE + 0.0006 ELSE (GRS_COURSE_SLATITUDE + GRS_COURSE_ELATITUDE) / 2 END,
		n, CASE n WHEN 1 THEN 0 ELSE 200 END
	FROM GRS_COURSE, (SELECT 1 AS n UNION ALL SELECT 2 UNION ALL SELECT 3) WHERE GRS_COURSE_KIND = '2'
	ORDER BY GRS_COURSE.rowid, n;
INSERT INTO GRS_MP3TEXT SELECT GRS_POI_ID, 'story_' || GRS_POI_ID || '.mp3', 'http://files.example/mp3/story_' || GRS_POI_ID || '.mp3',
	GRS_POI_NAME || ' - ' || GRS_POI_DETAIL || ' 천천히 걸으며 주변 풍경과 함께 들어 보세요.' FROM GRS_STORYTELLING_POI ORDER BY rowid;
INSERT INTO GRS_POI_IMAGE SELECT GRS_POI_ID, n, GRS_POI_NAME || ' ' || n, 'poi_' || GRS_POI_ID || '_' || n || '.jpg',
	'http://www.tour-guide.example/multimedia/image/poi/poi_' || GRS_POI_ID || '_' || n || '.jpg'
	FROM GRS_STORYTELLING_POI, (SELECT 1 AS n UNION ALL SELECT 2) ORDER BY GRS_STORYTELLING_POI.rowid, n;
