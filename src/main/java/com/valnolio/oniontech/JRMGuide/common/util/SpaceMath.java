/*
 * Integer easing helpers build step lists in which each step covers half of the remaining
 * distance, and two of them turn those steps into 2D points. Small geometry helpers for distance,
 * angle, bounds and midpoints sit beside them.
 */
package com.valnolio.oniontech.JRMGuide.common.util;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class SpaceMath {
	// 시작점에서 끝점까지 남은 거리의 절반씩 이동하는 좌표 목록
	public static int[] getMoveSmoothDistance(int startPoint, int endPoint)
	{
		ArrayList<Integer> distanceList = new ArrayList<>();
		// Example: 0 to 10 gives 0, 5, 7, 8, 9, 10, because the loop stops once half the gap
		// truncates to 0 and endPoint is then appended. Equal start and end give two copies of
		// that value.
		int moveVelocity = (endPoint - startPoint) / 2;
		int movePoint = startPoint;

		distanceList.add(movePoint);
		movePoint += moveVelocity;
		while(endPoint != movePoint) {
			distanceList.add(movePoint);
			moveVelocity = (endPoint - movePoint) / 2;
			if(moveVelocity == 0)
				break;
			movePoint += moveVelocity;
		}
		distanceList.add(endPoint);

		int distance[] = new int[distanceList.size()];
		int len = distance.length;
		for(int i=0; i<len; i++) {
			distance[i] = distanceList.get(i);
		}
		return distance;
	}

	public static int[] getMoveSmoothCrease(int distance)
	{
		int crease = 0;
		ArrayList<Integer> creaseList = new ArrayList<>();
		// Each step is half the remainder, but at least 1, so the steps add up exactly to
		// distance; 10 gives 5, 2, 1, 1, 1, and 0 or less gives an empty array.
		while(crease < distance) {
			int velocity = (distance - crease) / 2;
			if(velocity == 0) velocity = 1;
			creaseList.add(velocity);
			crease += velocity;
		}

		int result[] = new int[creaseList.size()];
		int len = result.length;
		for(int i=0; i<len; i++) {
			result[i] = creaseList.get(i);
		}
		return result;
	}

	public static Point[] getMoveSmoothDistanceCoordi(Point srcPoint, Point Destination)
	{
		double distance = getDistance(srcPoint, Destination);
		double angle = getAngle(srcPoint, Destination);
		int distanceArray[] = getMoveSmoothCrease((int)distance);
		Point point[] = new Point[distanceArray.length];
		for(int i=0, len= distanceArray.length; i<len; i++) {
			double movedPoint = distanceArray[i];
			// Each point is one step's offset along the direction, not a running position from
			// srcPoint; the angle is measured from the y axis, so sin gives x and cos gives y.
			point[i] = new Point((int)(movedPoint * Math.sin(angle)), (int)(movedPoint * Math.cos(angle)));
		}
		return point;
	}

	public static Point[] getMoveSmoothCoordi(int frame, Point srcPoint, Point Destination)
	{
		int moveX = Destination.x - srcPoint.x;
		int moveY = Destination.y - srcPoint.y;
		int moveRatio[] = getMoveSmoothCrease(frame);
		int move = 0;
		Point point[] = new Point[moveRatio.length];

		for(int i=0, len=point.length; i<len; i++) {
			move += moveRatio[i];
			// move adds up the steps until it reaches frame, so the last point is the full offset;
			// frame 10 with moveX 100 gives x values 50, 70, 80, 90, 100.
			point[i] = new Point((moveX * move) / frame, (moveY * move) / frame);
		}
		return point;
	}

	/**
	 * 거리를 리턴한다
	 */
	public static double getDistance(Point startPoint, Point endPoint)
	{
		int x = endPoint.x - startPoint.x;
		int y = endPoint.y - startPoint.y;
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * 각도를 구한다
	 */
	public static double getAngle(Point startPoint, Point endPoint)
	{
		int x = endPoint.x - startPoint.x;
		int y = endPoint.y - startPoint.y;
		// Arguments are passed as (x, y), so 0 points along +y and the angle grows toward +x.
		return Math.atan2(x, y);
	}

	public static boolean checkPointInBound(float x, float y, RectF rect)
	{
		boolean result = false;
		// Points on the edges count as inside.
		if(x >= rect.left &&
			x <= rect.right &&
			y >= rect.top &&
			y <= rect.bottom)
			result = true;
		return result;
	}

	public static float getDistancePointByPoint(PointF pos1, PointF pos2)
	{
		float x = pos2.x - pos1.x;
		float y = pos2.y - pos1.y;
		return (float)Math.sqrt(x*x + y*y);
	}

	public static PointF getMiddlePointAtPointByPoint(PointF pos1, PointF pos2)
	{
		PointF pos = new PointF();
		pos.x = (pos1.x + pos2.x) / 2.0f;
		pos.y = (pos1.y + pos2.y) / 2.0f;
		return pos;
	}
}
