/*
 * Stands in for the native 3D map engine behind com.evrevik.XDWORLDAPI (library "XDWorld", which
 * cannot be had). A Robolectric shadow that draws nothing: it skips the loadLibrary, converts
 * WGS84 lon/lat (13) <-> GRS80 TM (17), and keeps layers with their objects (POIs, polylines,
 * polygons: key, label, position, colour, visibility) and a plan-view camera, so that what the
 * Java reads back comes from what it set. Only the natives the app calls. The map is a fixed box
 * around the park; a layer file loaded from storage gives the layer its polylines (the build writes them).
 * Static state: call reset() between tests.
 */
package standin;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.evrevik.XDWORLDAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(value = XDWORLDAPI.class, isInAndroidSdk = false)
public class ShadowXDWORLDAPI {
	// GRS80 Transverse Mercator: lat0 38, lon0 127, k0 1, FE 200000, FN 600000
	static final double A = 6378137, F = 1 / 298.257222101, E2 = F * (2 - F), EP2 = E2 / (1 - E2);
	static final double LAT0 = Math.toRadians(38), LON0 = Math.toRadians(127), FE = 200000, FN = 600000;
	// the map: WGS84 box around the park, heights 0..1915 m
	static final double MIN_LON = 127.40, MAX_LON = 127.95, MIN_LAT = 35.10, MAX_LAT = 35.50, MAX_H = 1915;
	static final int POI_HIT_PX = 24;

	static class Obj {
		String key;
		byte[] text = new byte[0];
		double x, y, z;
		List<double[]> line;	// x,z vertices of a polyline/polygon, null for a POI
		int[] color;
	}

	static class Layer {
		boolean visible = true, selectable = true;
		float visibleDistance;
		final List<Obj> objs = new ArrayList<Obj>();
	}

	static final Map<String, Layer> layers = new LinkedHashMap<String, Layer>();
	static int[] refColor;
	static String selected;
	static double camX, camY, camZ, camDist, camTilt, camHead;
	static int width, height;

	public static void reset() {
		layers.clear();
		refColor = new int[] {255, 255, 255, 255};
		selected = null;
		double[] c = toTM((MIN_LON + MAX_LON) / 2, (MIN_LAT + MAX_LAT) / 2);
		camX = c[0];
		camY = 0;
		camZ = c[1];
		camDist = 10000;
		camTilt = 45;
		camHead = 0;
		width = height = 0;
	}

	static {
		reset();
	}

	// ---- projection -------------------------------------------------------------------------

	static double merid(double p) {
		double e4 = E2 * E2, e6 = e4 * E2;
		return A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * p - (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * p)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * p) - 35 * e6 / 3072 * Math.sin(6 * p));
	}

	/** WGS84 lon/lat (degrees) to GRS80 TM {easting, northing} (m). */
	public static double[] toTM(double lon, double lat) {
		double p = Math.toRadians(lat), sin = Math.sin(p), cos = Math.cos(p);
		double n = A / Math.sqrt(1 - E2 * sin * sin), t = Math.tan(p) * Math.tan(p), c = EP2 * cos * cos;
		double a = (Math.toRadians(lon) - LON0) * cos;
		double x = n * (a + (1 - t + c) * Math.pow(a, 3) / 6 + (5 - 18 * t + t * t + 72 * c - 58 * EP2) * Math.pow(a, 5) / 120);
		double y = merid(p) - merid(LAT0) + n * Math.tan(p) * (a * a / 2 + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
				+ (61 - 58 * t + t * t + 600 * c - 330 * EP2) * Math.pow(a, 6) / 720);
		return new double[] {FE + x, FN + y};
	}

	/** GRS80 TM {easting, northing} (m) to WGS84 {lon, lat} (degrees). */
	public static double[] toLonLat(double east, double north) {
		double mu = (merid(LAT0) + north - FN) / (A * (1 - E2 / 4 - 3 * E2 * E2 / 64 - 5 * Math.pow(E2, 3) / 256));
		double e1 = (1 - Math.sqrt(1 - E2)) / (1 + Math.sqrt(1 - E2));
		double p1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu) + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
				+ 151 * Math.pow(e1, 3) / 96 * Math.sin(6 * mu) + 1097 * Math.pow(e1, 4) / 512 * Math.sin(8 * mu);
		double sin = Math.sin(p1), cos = Math.cos(p1), c1 = EP2 * cos * cos, t1 = Math.tan(p1) * Math.tan(p1);
		double n1 = A / Math.sqrt(1 - E2 * sin * sin), r1 = A * (1 - E2) / Math.pow(1 - E2 * sin * sin, 1.5), d = (east - FE) / n1;
		double lat = p1 - n1 * Math.tan(p1) / r1 * (d * d / 2 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * EP2) * Math.pow(d, 4) / 24
				+ (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * EP2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
		double lon = LON0 + (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
				+ (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * EP2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos;
		return new double[] {Math.toDegrees(lon), Math.toDegrees(lat)};
	}

	static boolean inPark(double lon, double lat) {
		return lon >= MIN_LON && lon <= MAX_LON && lat >= MIN_LAT && lat <= MAX_LAT;
	}

	/** Shortest distance (m) from (x,z) to the polyline through pts ({x,z} each); -1 if empty. */
	static double lineDistance(List<double[]> pts, double x, double z) {
		double best = -1;
		for (int i = 0; i < pts.size(); i++) {
			double[] p = pts.get(i), q = pts.get(Math.min(i + 1, pts.size() - 1));
			double dx = q[0] - p[0], dz = q[1] - p[1], len = dx * dx + dz * dz;
			double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - p[0]) * dx + (z - p[1]) * dz) / len));
			double d = Math.hypot(x - p[0] - t * dx, z - p[1] - t * dz);
			if (best < 0 || d < best) best = d;
		}
		return best;
	}

	static String box(double[] b) {
		return b[0] + "," + b[1] + "," + b[2] + "," + b[3] + "," + b[4] + "," + b[5];
	}

	static double[] mapBox() {
		double[] b = {Double.MAX_VALUE, 0, Double.MAX_VALUE, -Double.MAX_VALUE, MAX_H, -Double.MAX_VALUE};
		for (double lon : new double[] {MIN_LON, MAX_LON}) {
			for (double lat : new double[] {MIN_LAT, MAX_LAT}) {
				double[] p = toTM(lon, lat);
				b[0] = Math.min(b[0], p[0]);
				b[2] = Math.min(b[2], p[1]);
				b[3] = Math.max(b[3], p[0]);
				b[5] = Math.max(b[5], p[1]);
			}
		}
		return b;
	}

	// ---- camera: plan view, screen centre = look-at point, distance/height metres per pixel ----

	static int[] screen() {
		if (width <= 0 || height <= 0) {
			DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
			width = dm.widthPixels;
			height = dm.heightPixels;
		}
		return new int[] {width, height};
	}

	static double[] screenToWorld(double sx, double sy) {
		int[] s = screen();
		double mpp = camDist / s[1], t = Math.toRadians(camHead);
		double dx = (sx - s[0] / 2.0) * mpp, dy = (s[1] / 2.0 - sy) * mpp;
		return new double[] {camX + dx * Math.cos(t) + dy * Math.sin(t), camZ - dx * Math.sin(t) + dy * Math.cos(t)};
	}

	static double[] worldToScreen(double x, double z) {
		int[] s = screen();
		double mpp = camDist / s[1], t = Math.toRadians(camHead), de = x - camX, dn = z - camZ;
		return new double[] {s[0] / 2.0 + (de * Math.cos(t) - dn * Math.sin(t)) / mpp, s[1] / 2.0 - (de * Math.sin(t) + dn * Math.cos(t)) / mpp};
	}

	// ---- layers and objects ---------------------------------------------------------------------

	static Obj find(String layer, String key) {
		Layer l = layers.get(layer);
		if (l != null) {
			for (Obj o : l.objs) {
				if (o.key.equals(key)) return o;
			}
		}
		return null;
	}

	static Obj insert(String layer, String key, double x, double y, double z) {
		Layer l = layers.get(layer);
		if (l == null) layers.put(layer, l = new Layer());
		Obj o = new Obj();
		o.key = key;
		o.x = x;
		o.y = y;
		o.z = z;
		o.color = refColor.clone();
		l.objs.add(o);
		return o;
	}

	static boolean insertLine(String layer, String key, double[] v, int count, int stride) {
		int n = Math.min(count, v.length / stride);
		if (n < 1) return false;
		Obj o = insert(layer, key, v[0], stride == 3 ? v[1] : 0, v[stride - 1]);
		o.line = new ArrayList<double[]>();
		for (int i = 0; i < n; i++) o.line.add(new double[] {v[i * stride], v[i * stride + stride - 1]});
		return true;
	}

	// ---- natives ----------------------------------------------------------------------------------

	@Implementation
	protected static void __staticInitializer__() {}

	@Implementation
	protected static String XDEPRJConvertProjection(int src, int dst, double x, double y) {
		double[] r = src == 13 && dst == 17 ? toTM(x, y) : src == 17 && dst == 13 ? toLonLat(x, y) : new double[] {x, y};
		return r[0] + "," + r[1];
	}

	@Implementation
	protected static boolean XDEMapCheckLocationInMap(double x, double z) {
		double[] ll = toLonLat(x, z);
		return inPark(ll[0], ll[1]);
	}

	@Implementation
	protected static String XDEMapGetBox() {
		return box(mapBox());
	}

	@Implementation
	protected static void XDEMapCreateLayer(int type, String id) {
		if (!layers.containsKey(id)) layers.put(id, new Layer());
	}

	@Implementation
	protected static void XDEMapLoadLayer(String path) {
		File f = new File(path);
		String id = f.getName().replaceFirst("\\.[^.]*$", "");
		if (!f.isFile() || layers.containsKey(id)) return;
		layers.put(id, new Layer());
		// A layer file as the build writes it: one "KEY x,y,z x,y,z ..." polyline per line (none for the others).
		try {
			for (String line : Files.readAllLines(f.toPath())) {
				String[] p = line.trim().split(" ");
				if (p.length < 2) continue;
				double[] v = new double[(p.length - 1) * 3];
				for (int i = 1; i < p.length; i++) {
					String[] xyz = p[i].split(",");
					for (int j = 0; j < 3; j++) v[(i - 1) * 3 + j] = Double.parseDouble(xyz[j]);
				}
				insertLine(id, p[0], v, p.length - 1, 3);
			}
		} catch (IOException | RuntimeException e) {
			// an unreadable layer stays empty
		}
	}

	@Implementation
	protected static void XDEMapLoadLayerMem(String path) {
		XDEMapLoadLayer(path);
	}

	@Implementation
	protected static void XDEMapRemoveLayer(String id) {
		layers.remove(id);
	}

	@Implementation
	protected static void XDEMapClear() {
		layers.clear();
		selected = null;
	}

	@Implementation
	protected static String XDELayerGetBox(String id) {
		Layer l = layers.get(id);
		double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
		if (l != null) {
			for (Obj o : l.objs) {
				List<double[]> pts = o.line != null ? o.line : Collections.singletonList(new double[] {o.x, o.z});
				for (double[] p : pts) {
					b[0] = Math.min(b[0], p[0]);
					b[2] = Math.min(b[2], p[1]);
					b[3] = Math.max(b[3], p[0]);
					b[5] = Math.max(b[5], p[1]);
				}
				b[1] = Math.min(b[1], o.y);
				b[4] = Math.max(b[4], o.y);
			}
		}
		return box(b[0] > b[3] ? mapBox() : b);
	}

	@Implementation
	protected static int XDELayerGetObjectCount(String id) {
		Layer l = layers.get(id);
		return l == null ? 0 : l.objs.size();
	}

	@Implementation
	protected static String XDELayerGetObjectKey(String id, int index) {
		Layer l = layers.get(id);
		return l == null || index < 0 || index >= l.objs.size() ? "" : l.objs.get(index).key;
	}

	@Implementation
	protected static boolean XDELayerGetVisibleState(String id) {
		Layer l = layers.get(id);
		return l != null && l.visible;
	}

	@Implementation
	protected static boolean XDELayerSetVisibleState(String id, boolean visible) {
		Layer l = layers.get(id);
		if (l != null) l.visible = visible;
		return l != null;
	}

	@Implementation
	protected static boolean XDELayerSetVisibleDistance(String id, float distance) {
		Layer l = layers.get(id);
		if (l != null) l.visibleDistance = distance;
		return l != null;
	}

	@Implementation
	protected static boolean XDELayerSetSelectableState(String id, boolean selectable) {
		Layer l = layers.get(id);
		if (l != null) l.selectable = selectable;
		return l != null;
	}

	@Implementation
	protected static void XDESetRefColor(int r, int g, int b, int a) {
		refColor = new int[] {r, g, b, a};
	}

	@Implementation
	protected static boolean XDEObjectInsertPOI(String layer, String key, String icon, byte[] label, float x, float y, float z) {
		insert(layer, key, x, y, z).text = label == null ? new byte[0] : label.clone();
		return true;
	}

	@Implementation
	protected static boolean XDEObjectInsertPolyline(String layer, String key, double[] v, int count, float z, int icon) {
		return insertLine(layer, key, v, count, 3);
	}

	@Implementation
	protected static boolean XDEObjectInsert2DPolyline(String layer, String key, double[] v, int count, float z, int width) {
		return insertLine(layer, key, v, count, 2);
	}

	@Implementation
	protected static boolean XDEObjectInsert2DPolygon(String layer, String key, double[] v, int count, int mesh) {
		return insertLine(layer, key, v, count, 2);
	}

	@Implementation
	protected static boolean XDEObjectDelete(String layer, String key) {
		Obj o = find(layer, key);
		if (o != null) layers.get(layer).objs.remove(o);
		if (o != null && (layer + "#" + key).equals(selected)) selected = null;
		return o != null;
	}

	@Implementation
	protected static boolean XDEObjectMoveTo(String layer, String key, float x, float y, float z) {
		Obj o = find(layer, key);
		if (o != null) {
			o.x = x;
			o.y = y;
			o.z = z;
		}
		return o != null;
	}

	@Implementation
	protected static boolean XDESetObjectColor(String layer, String key, int r, int g, int b, int a) {
		Obj o = find(layer, key);
		if (o != null) o.color = new int[] {r, g, b, a};
		return o != null;
	}

	@Implementation
	protected static boolean XDESetIconColor(String layer, String key, int icon, int r, int g, int b) {
		return find(layer, key) != null;
	}

	@Implementation
	protected static boolean XDEObjectSetIconPos(String layer, String key, int icon) {
		return find(layer, key) != null;
	}

	@Implementation
	protected static boolean XDEObjectKeySelect(String layer, String key) {
		boolean found = find(layer, key) != null;
		if (found) selected = layer + "#" + key;
		return found;
	}

	@Implementation
	protected static void XDESelectedClear() {
		selected = null;
	}

	@Implementation
	protected static byte[] XDEObjectGetText(String layer, String key) {
		Obj o = find(layer, key);
		return o == null ? new byte[0] : o.text.clone();
	}

	@Implementation
	protected static String XDEObjectGetPosition(String layer, String key) {
		Obj o = find(layer, key);
		return o == null ? XDECamGetLookatPos() : o.x + "," + o.y + "," + o.z;
	}

	/** "LAYER#KEY[,LAYER#KEY...]" of the POIs of visible, selectable layers under the point, else "error". */
	@Implementation
	protected static String XDESelectObject(float x, float y) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Layer> e : layers.entrySet()) {
			if (!e.getValue().visible || !e.getValue().selectable) continue;
			for (Obj o : e.getValue().objs) {
				double[] s = worldToScreen(o.x, o.z);
				if (o.line == null && Math.abs(s[0] - x) <= POI_HIT_PX && Math.abs(s[1] - y) <= POI_HIT_PX) {
					sb.append(sb.length() > 0 ? "," : "").append(e.getKey()).append('#').append(o.key);
				}
			}
		}
		return sb.length() == 0 ? "error" : sb.toString();
	}

	@Implementation
	protected static float XDEGetLineShortestDistance(String layer, String key, double tx, double ty, double range) {
		Obj o = find(layer, key);
		return o == null || o.line == null ? -1f : (float) lineDistance(o.line, tx, ty);
	}

	@Implementation
	protected static String XDEGetShortestObject(String layer, double x, double z, double range) {
		return "";
	}

	@Implementation
	protected static String XDEGetLineStartEndDistance(String layer, String key, double tx, double ty, double range) {
		return "";
	}

	@Implementation
	protected static String XDEMapGetWorldToScreenCoord(double x, double y, double altitude) {
		return "";
	}

	@Implementation
	protected static float XDEGetTerrainHeight(float x, float z) {
		return 0f;
	}

	@Implementation
	protected static float XDEMapGetMaxDistance(double x, double z) {
		return (float) MAX_H;
	}

	@Implementation
	protected static String XDEMapGetMouseMovePoint(double sx, double sy) {
		double[] w = screenToWorld(sx, sy);
		return w[0] + ",0.0," + w[1];
	}

	@Implementation
	protected static String getMouseMovePoint(double sx, double sy) {
		double[] w = screenToWorld(sx, sy);
		return XDEMapCheckLocationInMap(w[0], w[1]) ? w[0] + ",0.0," + w[1] : "error";
	}

	@Implementation
	protected static void XDECamMoveOperate(double dx, double dy, double dz) {
		camX -= dx;
		camZ -= dz;
	}

	@Implementation
	protected static void XDECamMovePosition(double x, double y, double z) {
		camX = x;
		camY = y;
		camZ = z;
	}

	@Implementation
	protected static void XDECamMovePositionByDistNAngle(double x, double y, double z, float dist, float angle) {
		XDECamMovePosition(x, y, z);
		camDist = dist;
		camTilt = angle;
	}

	@Implementation
	protected static void XDECamMoveHigh(double value) {
		camDist = Math.max(100, camDist - value);
	}

	@Implementation
	protected static float XDECamGetRotateDelta() {
		return 5f;
	}

	@Implementation
	protected static void XDECamRotateXAxis(double degree) {
		camTilt = Math.max(10, Math.min(90, camTilt + degree));
	}

	@Implementation
	protected static void XDECamRotateYAxis(double degree) {
		camHead = ((camHead + degree) % 360 + 360) % 360;
	}

	@Implementation
	protected static float XDECamGetDistance() {
		return (float) camDist;
	}

	@Implementation
	protected static float XDECamGetYAngle() {
		return (float) camTilt;
	}

	@Implementation
	protected static float XDECamGetZAngle() {
		return (float) camHead;
	}

	@Implementation
	protected static String XDECamGetLookatPos() {
		return camX + "," + camY + "," + camZ;
	}

	/** The eye sits camDist from the look-at point, raised by the tilt, behind it along the heading. */
	@Implementation
	protected static String XDECamGetEyePos() {
		double t = Math.toRadians(camTilt), h = Math.toRadians(camHead), flat = camDist * Math.cos(t);
		return (camX - flat * Math.sin(h)) + "," + (camY + camDist * Math.sin(t)) + "," + (camZ - flat * Math.cos(h));
	}

	@Implementation
	protected static void XDEResize(int w, int h) {
		width = w;
		height = h;
	}

	@Implementation
	protected static boolean XDEScreenShot(String fileName) {
		return false;	// nothing is drawn, so nothing is written
	}

	@Implementation
	protected static boolean XDECreateFontTexture(String font, String text) {
		return true;
	}

	@Implementation
	protected static void XDEInitMap() {}

	@Implementation
	protected static void XDEMapInitialize(double xMin, double yMin, double xMax, double yMax, double zMax, int maxLevel, int xCnt, int yCnt) {}

	@Implementation
	protected static void XDEMapSetBackColor(int r, int g, int b) {}

	@Implementation
	protected static void XDEMapSetBackImage(String id) {}

	@Implementation
	protected static void XDEMapRender() {}

	@Implementation
	protected static void XDEMapLoad() {}

	@Implementation
	protected static void begin3DViewThreads() {}
}
