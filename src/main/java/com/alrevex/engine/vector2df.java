/*
 * Mutable two-component float vector with public x and y fields. Arithmetic and interpolation
 * methods build and return a new vector and leave both operands unchanged. set, normalize,
 * interpolate and getvector2df instead overwrite this instance. The comparisons test x and y
 * separately, so a vector can be neither LT nor GT another.
 */
package com.alrevex.engine;

import java.nio.ByteBuffer;

public class vector2df {
	
	public float x;
	public float y;
	
	public vector2df() {
		this.x = 0;
		this.y = 0;
	}
	
	public vector2df(float nx,float ny) {
		this.x=nx;
		this.y=ny;
	}
	
	public vector2df(int nx,int ny) {
		this.x=nx;
		this.y=ny;
	}
	
	public vector2df(vector2df p) {
		this.x = p.x;
		this.y = p.y;
	}
	
	/**
	 * Reads two consecutive floats, x then y, from the buffer's current position in its byte order
	 * and advances it by 8 bytes; fewer than 8 remaining bytes throws BufferUnderflowException.
	 */
	public void getvector2df(ByteBuffer temp)
	{
		float nx,ny;

		nx=temp.getFloat();
		ny=temp.getFloat();

		x=nx;
		y=ny;
	}

	public vector2df add( vector2df p) {
	   return new vector2df(this.x + p.x, this.y + p.y);
	   }
	
	public vector2df sub( vector2df p) {
		return new vector2df(this.x - p.x, this.y - p.y);
	   }
	
	public vector2df multi( vector2df p) {
	   return new vector2df(this.x * p.x, this.y * p.y);
	   }
	
	public vector2df times( float p) {
	   return new vector2df(this.x * p, this.y * p);
	   
	   }
	
	public vector2df divide( float p) {
		return new vector2df(this.x / p, this.y / p);
	   }
	
	/**
	 * Component-wise tests that hold only when the relation is true for both x and y: (1,5)
	 * against (2,3) fails both LE and GF.
	 */
	public boolean LE( vector2df p) {
	   return this.x <= p.x && this.y <= p.y;
	   }
	
	public boolean GF( vector2df p) {
	   return this.x >= p.x && this.y >= p.y;
		}
	
	public boolean LT( vector2df p) {
		return this.x < p.x && this.y < p.y;
		}
	
	public boolean GT( vector2df p) {
		return this.x > p.x && this.y > p.y;
		}
	
	public void set(float nx, float ny) { this.x=nx; this.y=ny; }
	public void set( vector2df p) { this.x=p.x; this.y=p.y; }
	
	
	public float getLength() { return (float)Math.sqrt(this.x*this.x + this.y*this.y); }
	public float getLengthSQ() { return (this.x*this.x + this.y*this.y); }
	public float dotProduct( vector2df p) { return this.x*p.x + this.y*p.y; }
	public float getDistanceFrom( vector2df other) {
		vector2df p = new vector2df(this.x - other.x, this.y - other.y);
		return p.getLength();
	}
	public float getDistanceFromSQ( vector2df other) {
		vector2df p = new vector2df(this.x - other.x, this.y - other.y);
		return p.getLengthSQ();
	}
	/**
	 * Scales in place to length 1 and returns this for chaining; a zero vector is left unchanged,
	 * so there is no division by zero.
	 */
	public vector2df normalize() {
		float l = getLength();
		if (l != 0) {
			l = 1.0f/l;
			this.x *= l;
			this.y *= l;
		}
		return this;
	}
	/**
	 * True only when this point is strictly closer to each end than the ends are to each other;
	 * comparing squared distances avoids the square root.
	 */
	public boolean isBetweenPoints(vector2df begin,vector2df end){
		float f = end.sub(begin).getLengthSQ();
		return getDistanceFromSQ(begin) < f && getDistanceFromSQ(end) < f;
	}
	/**
	 * Weight d goes to this and 1-d to other: d=1 returns this, d=0 returns other, and d=0.25
	 * lands a quarter of the way from other toward this.
	 */
	public vector2df getInterpolated(vector2df other, float d){
		float inv = 1.0f - d;
		return new vector2df(other.x*inv + this.x*d, other.y*inv + this.y*d);
	}
	public vector2df getInterpolated_quadratic(vector2df v2, vector2df v3, float d) {
		// this*(1-d)*(1-d) + 2 * v2 * d * (1-d) + v3 * d * d;
		float inv = 1 - d;
		float mul0 = inv * inv;
		float mul1 = 2.0f * d * inv;
		float mul2 = d * d;
		return new vector2df(this.x * mul0 + v2.x * mul1 + v3.x * mul2,this.y * mul0 + v2.y * mul1 + v3.y * mul2);
	}
	/**
	 * Overwrites this with a point on the line from c toward b: d=0 gives c, d=1 gives b, and
	 * d=0.5 gives their midpoint.
	 */
	void interpolate( vector2df b,  vector2df c, float d)
	{
		this.x = c.x + (b.x - c.x)*d;
		this.y = c.y + (b.y - c.y)*d;
	}
}
