-- GRSTORY0001.db: the audio-guide database that ships with the app (story spots, their points, narration, images).
-- Top-level spots have spot_pid '' and one 'S' point: their button on the main map (20121214185108.jpg, 720x960) and
-- their position. Child spots ('S' point) are buttons on the parent's map; 'P' points are story points on their spot's
-- map (spot maps 720x960). Made-up data; media URLs point at the server stand-in's host names.
CREATE TABLE grstory_spot (spot_id TEXT, spot_pid TEXT NOT NULL DEFAULT '', spot_name TEXT, spot_map_filename TEXT,
	spot_map_url TEXT, spot_status TEXT, spot_order INTEGER);
CREATE TABLE grstory_point (point_id TEXT, spot_id TEXT, spot_point TEXT, point_name TEXT, point_alert_range INTEGER,
	point_latitude REAL, point_longitude REAL, point_map_bt_x INTEGER, point_map_bt_y INTEGER, point_map_rb_x INTEGER,
	point_map_rb_y INTEGER);
CREATE TABLE grstory_mp3text (point_id TEXT, point_number TEXT, point_title TEXT, point_text TEXT, point_mp3_filename TEXT,
	point_mp3_url TEXT);
-- Image pages follow rowid order.
CREATE TABLE grstory_image (point_id TEXT, point_image_filename TEXT, point_image_url TEXT);

-- spot_status: '0' hidden, '1' shown with automatic push near its points, '2' shown only.
INSERT INTO grstory_spot (spot_id, spot_pid, spot_name, spot_status, spot_order) VALUES
('ST01','','화엄사','1',1),('ST02','','쌍계사','1',2),('ST03','','실상사','1',3),('ST04','','대원사','1',4),
('ST05','','천은사','2',5),('ST06','','연곡사','0',6),('ST11','ST01','각황전','1',1),('ST12','ST01','대웅전','1',2);
UPDATE grstory_spot SET spot_map_filename = 'storymap_' || spot_id || '.jpg',
	spot_map_url = 'http://www.tour-guide.example/multimedia/image/story/map/storymap_' || spot_id || '.jpg';

INSERT INTO grstory_point VALUES
('ST01S','ST01','S','화엄사',100,35.2555,127.4985,60,120,200,220),
('ST02S','ST02','S','쌍계사',100,35.2400,127.6370,400,600,540,700),
('ST03S','ST03','S','실상사',100,35.4180,127.6010,380,100,520,200),
('ST04S','ST04','S','대원사',100,35.3300,127.8170,560,360,700,460),
('ST05S','ST05','S','천은사',100,35.2770,127.4770,80,520,220,620),
('ST06S','ST06','S','연곡사',100,35.2700,127.5940,300,800,440,900),
('ST11S','ST11','S','각황전',50,35.2560,127.4990,100,150,260,250),
('ST12S','ST12','S','대웅전',50,35.2558,127.4981,420,150,580,250),
('PT0101','ST01','P','화엄사 일주문',50,35.2545,127.4990,260,600,420,700),
('PT0201','ST02','P','진감선사탑비',50,35.2405,127.6372,100,300,260,400),
('PT0202','ST02','P','차 시배지',50,35.2380,127.6350,400,560,560,660),
('PT0301','ST03','P','철조여래좌상',50,35.4183,127.6013,100,300,260,400),
('PT0302','ST03','P','석장승',50,35.4170,127.6000,400,560,560,660),
('PT0401','ST04','P','다층석탑',50,35.3303,127.8172,100,300,260,400),
('PT0402','ST04','P','대원사 계곡',50,35.3290,127.8160,400,560,560,660),
('PT0501','ST05','P','수홍문',50,35.2772,127.4773,100,300,260,400),
('PT0502','ST05','P','일주문 현판',50,35.2765,127.4765,400,560,560,660),
('PT0601','ST06','P','동승탑',50,35.2703,127.5943,100,300,260,400),
('PT1101','ST11','P','각황전 석등',30,35.2561,127.4991,100,300,260,400),
('PT1102','ST11','P','각황전 목조 건물',30,35.2562,127.4989,400,560,560,660),
('PT1201','ST12','P','대웅전 삼존불',30,35.2558,127.4982,100,300,260,400),
('PT1202','ST12','P','오층석탑',30,35.2556,127.4980,400,560,560,660);

INSERT INTO grstory_mp3text SELECT point_id, CAST(substr(point_id, 5) AS INTEGER), point_name,
	point_name || '에 얽힌 이야기를 들려 드립니다. 오래전부터 이곳을 찾은 사람들이 남긴 이야기입니다.',
	'grstory_' || point_id || '.mp3', 'http://files.example/mp3/grstory/grstory_' || point_id || '.mp3'
	FROM grstory_point WHERE spot_point = 'P' ORDER BY rowid;
INSERT INTO grstory_image SELECT point_id, 'storyimg_' || point_id || '_' || n || '.jpg',
	'http://www.tour-guide.example/multimedia/image/story/storyimg_' || point_id || '_' || n || '.jpg'
	FROM grstory_point, (SELECT 1 AS n UNION ALL SELECT 2) WHERE spot_point = 'P' ORDER BY grstory_point.rowid, n;
