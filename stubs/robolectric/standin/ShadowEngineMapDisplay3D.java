/*
 * Stands in for the native 2D map engine behind com.selbetix.redEngine3D.EngineMapDisplay3D (a GL
 * renderer that cannot be had). A Robolectric shadow that draws nothing: it keeps the map view
 * (centre, level, angle, screen size), the POIs and the polylines the Java adds, and answers the
 * conversions, picking, tooltips and distances from them. Coordinates use the GRS80 TM of
 * ShadowXDWORLDAPI; the map is the same fixed box around the park. Only the natives the app calls.
 * Static state: call reset() between tests.
 */
package standin;

import com.selbetix.redEngine3D.EngineMapDisplay3D;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@Implements(value = EngineMapDisplay3D.class, isInAndroidSdk = false)
public class ShadowEngineMapDisplay3D {
	static final int MIN_LEVEL = 1, MAX_LEVEL = 12, LINE_HIT_PX = 10;
	/** Metres per pixel at level 1 (the whole park on a phone screen); each level halves it. */
	static final double MPP_LEVEL1 = 160;

	static class Poi {
		double e, n;
		int w, h;
		String label;
	}

	static final Map<Integer, Poi> pois = new TreeMap<Integer, Poi>();
	static final Map<Integer, List<double[]>> lines = new TreeMap<Integer, List<double[]>>();
	static double mapE, mapN, angle, pinchDist, pinchAngle;
	static int level, width, height;
	static float touchX, touchY;

	public static void reset() {
		pois.clear();
		lines.clear();
		double[] c = ShadowXDWORLDAPI.toTM((ShadowXDWORLDAPI.MIN_LON + ShadowXDWORLDAPI.MAX_LON) / 2,
				(ShadowXDWORLDAPI.MIN_LAT + ShadowXDWORLDAPI.MAX_LAT) / 2);
		mapE = c[0];
		mapN = c[1];
		angle = pinchDist = pinchAngle = 0;
		level = MIN_LEVEL;
		width = height = 0;
		touchX = touchY = 0;
	}

	static {
		reset();
	}

	static double mpp() {
		return MPP_LEVEL1 / (1 << (level - 1));
	}

	static int[] screen() {
		if (width <= 0 || height <= 0) {
			int[] s = ShadowXDWORLDAPI.screen();
			width = s[0];
			height = s[1];
		}
		return new int[] {width, height};
	}

	/** Screen pixel to TM; the map angle is the bearing that points up on the screen. */
	static double[] screenToTM(double x, double y) {
		int[] s = screen();
		double t = Math.toRadians(angle), dx = (x - s[0] / 2.0) * mpp(), dy = (s[1] / 2.0 - y) * mpp();
		return new double[] {mapE + dx * Math.cos(t) + dy * Math.sin(t), mapN - dx * Math.sin(t) + dy * Math.cos(t)};
	}

	static double[] tmToScreen(double e, double n) {
		int[] s = screen();
		double t = Math.toRadians(angle), de = e - mapE, dn = n - mapN;
		return new double[] {s[0] / 2.0 + (de * Math.cos(t) - dn * Math.sin(t)) / mpp(), s[1] / 2.0 - (de * Math.sin(t) + dn * Math.cos(t)) / mpp()};
	}

	static void addLinePoint(int id, double e, double n) {
		List<double[]> l = lines.get(id);
		if (l == null) lines.put(id, l = new ArrayList<double[]>());
		l.add(new double[] {e, n});
	}

	static void setPoi(int id, double e, double n, int w, int h, String label) {
		Poi p = new Poi();
		p.e = e;
		p.n = n;
		p.w = w;
		p.h = h;
		p.label = label == null ? "" : label;
		pois.put(id, p);
	}

	// ---- natives ----------------------------------------------------------------------------------

	@Implementation
	protected static void nativeInit(String path, int w, int h, int density) {
		width = w;
		height = h;
	}

	@Implementation
	protected static void nativeResize(int w, int h) {
		width = w;
		height = h;
	}

	@Implementation
	protected static void nativeDestroy() {
		pois.clear();
		lines.clear();
	}

	@Implementation
	protected static String TMEastToWGS84(double x, double y) {
		double[] ll = ShadowXDWORLDAPI.toLonLat(x, y);
		return ll[0] + "#" + ll[1];
	}

	@Implementation
	protected static String ScreenToLonLat(int x, int y) {
		double[] p = screenToTM(x, y);
		return TMEastToWGS84(p[0], p[1]);
	}

	@Implementation
	protected static boolean nativeIsPointInMap(double lon, double lat) {
		return ShadowXDWORLDAPI.inPark(lon, lat);
	}

	@Implementation
	protected static void nativeSetMapPos(double lon, double lat) {
		double[] p = ShadowXDWORLDAPI.toTM(lon, lat);
		mapE = p[0];
		mapN = p[1];
	}

	@Implementation
	protected static int nativeGetMapLevel() {
		return level;
	}

	@Implementation
	protected static void nativeSetMapLevel(int l) {
		level = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, l));
	}

	@Implementation
	protected static int nativeGetMapAngle() {
		return (int) Math.round(angle) % 360;
	}

	@Implementation
	protected static void nativeSetMapAngle(int a) {
		angle = (a % 360 + 360) % 360;
	}

	/** Mode 0 puts a finger down, mode 1 drags the map with it. */
	@Implementation
	protected static void nativeSingleTouch(int mode, float x, float y) {
		if (mode == 1) {
			double[] from = screenToTM(touchX, touchY), to = screenToTM(x, y);
			mapE += from[0] - to[0];
			mapN += from[1] - to[1];
		}
		touchX = x;
		touchY = y;
	}

	/** Mode 0 starts a pinch, 1 moves it (spread/pinch by 2x = one level, twist = rotation), 2 ends it. */
	@Implementation
	protected static void nativeMultiTouch(int mode, float x1, float y1, float x2, float y2) {
		double d = Math.hypot(x2 - x1, y2 - y1), a = Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
		if (mode == 1 && pinchDist > 0) {
			if (d >= pinchDist * 2 || d <= pinchDist / 2) {
				nativeSetMapLevel(level + (d > pinchDist ? 1 : -1));
				pinchDist = d;
			}
			angle = ((angle - (a - pinchAngle)) % 360 + 360) % 360;
		} else if (mode == 0) {
			pinchDist = d;
		}
		pinchAngle = a;
		if (mode == 2) pinchDist = 0;
	}

	@Implementation
	protected static void nativeSetPOILonLat(int id, int img, double lon, double lat, int w, int h, String label) {
		double[] p = ShadowXDWORLDAPI.toTM(lon, lat);
		setPoi(id, p[0], p[1], w, h, label);
	}

	@Implementation
	protected static void nativeSetPOIScreen(int id, int img, int x, int y, int w, int h, String label) {
		double[] p = screenToTM(x, y);
		setPoi(id, p[0], p[1], w, h, label);
	}

	@Implementation
	protected static void nativeDelPOISymbolAll() {
		pois.clear();
	}

	@Implementation
	protected static String nativeGetPOITooltipText(int id) {
		Poi p = pois.get(id);
		return p == null ? "" : p.label;
	}

	@Implementation
	protected static void nativeAddPolyLineLonLat(int id, double lon, double lat) {
		double[] p = ShadowXDWORLDAPI.toTM(lon, lat);
		addLinePoint(id, p[0], p[1]);
	}

	@Implementation
	protected static void nativeAddPolyLineTM(int id, double x, double z) {
		addLinePoint(id, x, z);
	}

	@Implementation
	protected static void nativeAddPolyLineScreen(int id, int x, int y) {
		double[] p = screenToTM(x, y);
		addLinePoint(id, p[0], p[1]);
	}

	@Implementation
	protected static void nativeDelPolyLine(int id) {
		lines.remove(id);
	}

	/** Centres the map on the line and takes the closest level that shows all of it. */
	@Implementation
	protected static void nativeFitAreaPolyline(int id) {
		List<double[]> l = lines.get(id);
		if (l == null || l.isEmpty()) return;
		double minE = Double.MAX_VALUE, minN = Double.MAX_VALUE, maxE = -Double.MAX_VALUE, maxN = -Double.MAX_VALUE;
		for (double[] p : l) {
			minE = Math.min(minE, p[0]);
			maxE = Math.max(maxE, p[0]);
			minN = Math.min(minN, p[1]);
			maxN = Math.max(maxN, p[1]);
		}
		mapE = (minE + maxE) / 2;
		mapN = (minN + maxN) / 2;
		int[] s = screen();
		level = MIN_LEVEL;
		while (level < MAX_LEVEL && maxE - minE <= 0.9 * s[0] * mpp() / 2 && maxN - minN <= 0.9 * s[1] * mpp() / 2) level++;
	}

	/** Metres from the point to polyline id, -1 if there is no such line. */
	@Implementation
	protected static double nativeIsOutOfLine(int id, double lon, double lat) {
		List<double[]> l = lines.get(id);
		double[] p = ShadowXDWORLDAPI.toTM(lon, lat);
		return l == null ? -1 : ShadowXDWORLDAPI.lineDistance(l, p[0], p[1]);
	}

	/**
	 * [total, lines, POIs, tooltips, line ids..., POI ids..., tooltip ids...] of what lies under the
	 * pixel (POI icon box centred on its point, lines within 10 px); null if nothing. The engine
	 * draws no tooltips of its own here, so the tooltip count is 0.
	 */
	@Implementation
	protected static int[] nativePicking(int x, int y) {
		List<Integer> hits = new ArrayList<Integer>();
		double[] p = screenToTM(x, y);
		for (Map.Entry<Integer, List<double[]>> e : lines.entrySet()) {
			double d = ShadowXDWORLDAPI.lineDistance(e.getValue(), p[0], p[1]);
			if (d >= 0 && d / mpp() <= LINE_HIT_PX) hits.add(e.getKey());
		}
		int nLine = hits.size();
		for (Map.Entry<Integer, Poi> e : pois.entrySet()) {
			double[] s = tmToScreen(e.getValue().e, e.getValue().n);
			if (Math.abs(s[0] - x) <= e.getValue().w / 2.0 && Math.abs(s[1] - y) <= e.getValue().h / 2.0) hits.add(e.getKey());
		}
		if (hits.isEmpty()) return null;
		int[] r = new int[4 + hits.size()];
		r[0] = hits.size();
		r[1] = nLine;
		r[2] = hits.size() - nLine;
		for (int i = 0; i < hits.size(); i++) r[4 + i] = hits.get(i);
		return r;
	}

	@Implementation
	protected static void nativeRender() {}

	@Implementation
	protected static void nativeResourceRefresh() {}

	@Implementation
	protected static void nativeFitStaticArea() {}

	@Implementation
	protected static void nativeSetMapHeadUp() {}

	@Implementation
	protected static void nativeSetGPSPos(float dir, double lon, double lat, int speed, double alt) {}

	@Implementation
	protected static void nativeDrawCar(boolean draw) {}

	@Implementation
	protected static void nativeSetCarStyle(int style) {}

	@Implementation
	protected static void nativeSetPolyLineColor(int id, int r, int g, int b, int a) {}

	@Implementation
	protected static void nativeAddPolygonScreen(int id, int x1, int y1, int x2, int y2) {}

	@Implementation
	protected static void nativeChangePOITooltipColor(int id, int tr, int tg, int tb, int ta, int er, int eg, int eb, int ea,
			int br, int bg, int bb, int ba) {}
}
