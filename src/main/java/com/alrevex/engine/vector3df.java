/*
 * Mutable three-component float vector with the same operations as the 2D type, plus cross
 * product, in-place length setting, inversion and export to a four-slot array. Methods that return
 * a vector3df create a new object, except normalize, which changes this and returns it. set,
 * setLength, invert and getvector3df modify this instance. The no-argument constructor leaves
 * every component at Java's default of 0.
 */
package com.alrevex.engine;

import java.nio.ByteBuffer;

public class vector3df {
	
	public float x;
	public float y;
	public float z;
	
	public vector3df() {
	}
	
	public vector3df(float nx,float ny,float nz) {
		this.x=nx;
		this.y=ny;
		this.z=nz;
	}
	
	public vector3df(vector3df p) {
		this.x = p.x;
		this.y = p.y;
		this.z = p.z;
	}

	public vector3df add( vector3df p) {
	   return new vector3df(this.x + p.x, this.y + p.y, this.z + p.z);
	   }
	
	public vector3df sub( vector3df p) {
		return new vector3df(this.x - p.x, this.y - p.y, this.z - p.z);
	   }
	
	public vector3df multi( vector3df p) {
	   return new vector3df(this.x * p.x, this.y * p.y, this.z * p.z);
	   }
	
	public vector3df times( float p) {
	   return new vector3df(this.x * p, this.y * p, this.z * p);
	   }
	
	/**
	 * A zero divisor yields all components at Float.MAX_VALUE instead of the infinities or NaN
	 * that float division would produce.
	 */
	public vector3df divide( float p) {
		return (p!=0)?new vector3df(this.x / p, this.y / p, this.z / p):new vector3df(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
	   }
	
	public boolean LE( vector3df p) {
	   return this.x <= p.x && this.y <= p.y && this.z <= p.z;
	   }
	
	public boolean GE( vector3df p) {
	   return this.x >= p.x && this.y >= p.y && this.z >= p.z;
		}
	
	public boolean LT( vector3df p) {
		return this.x < p.x && this.y < p.y && this.z < p.z;
		}
	
	public boolean GT( vector3df p) {
		return this.x > p.x && this.y > p.y && this.z > p.z;
		}
	
	public void set(float nx, float ny, float nz) { this.x=nx; this.y=ny; this.z=nz;}
	public void set( vector3df p) { this.x=p.x; this.y=p.y; this.z=p.z;}
	
	
	public float getLength() { return (float)Math.sqrt(this.x*this.x + this.y*this.y + this.z*this.z); }
	public float getLengthSQ() { return (this.x*this.x + this.y*this.y + this.z*this.z); }
	/**
	 * Squared length in the x–z plane only, so height along y does not count.
	 */
	public float getXZLengthSQ() { return (this.x*this.x + this.z*this.z); }
	public float dotProduct( vector3df p) { return this.x*p.x + this.y*p.y + this.z*p.z; }
	public float getDistanceFrom( vector3df other) {
		vector3df p = new vector3df(this.x - other.x, this.y - other.y, this.z - other.z);
		return p.getLength();
	}
	public float getDistanceFromSQ( vector3df other) {
		vector3df p = new vector3df(this.x - other.x, this.y - other.y, this.z - other.z);
		return p.getLengthSQ();
	}
	/**
	 * Right-handed cross product, perpendicular to both operands: (1,0,0) crossed with (0,1,0)
	 * gives (0,0,1).
	 */
	public vector3df crossProduct( vector3df p)
	{
	   return  new vector3df(this.y * p.z - this.z * p.y, this.z * p.x - this.x * p.z,this.x * p.y - this.y * p.x);
	}
	/**
	 * Uses strict comparisons, so a point lying exactly on begin or end returns false.
	 */
	public boolean isBetweenPoints(vector3df begin,vector3df end){
		float f = end.sub(begin).getLengthSQ();
		return getDistanceFromSQ(begin) < f && getDistanceFromSQ(end) < f;
	}
	public vector3df normalize() {
		float l = getLength();
		if (l != 0) {
			l = 1.0f/l;
			this.x *= l;
			this.y *= l;
			this.z *= l;
		}
		return this;
	}
	/**
	 * Normalizes first, then copies back the unit vector scaled by newlength: (3,4,0) with 10
	 * becomes (6,8,0). A zero vector stays zero because normalize leaves it as it is.
	 */
	public void setLength(float newlength)
	{
	   normalize();
	   set(times(newlength));
	}
	public void invert()
	{
	   this.x *= -1.0f; this.y *= -1.0f; this.z *= -1.0f;
	}
	/**
	 * d=1 returns this and d=0 returns other, so d is the weight of this vector.
	 */
	public vector3df getInterpolated(vector3df other, float d){
		float inv = 1.0f - d;
		return new vector3df(other.x*inv + this.x*d, other.y*inv + this.y*d, other.z*inv + this.z*d);
	}
	/**
	 * Quadratic Bezier with this as start, v2 as control point and v3 as end; at d=0.5 the weights
	 * are 0.25, 0.5 and 0.25.
	 */
	public vector3df getInterpolated_quadratic(vector3df v2, vector3df v3, float d) {
		// this*(1-d)*(1-d) + 2 * v2 * d * (1-d) + v3 * d * d;
		float inv = 1 - d;
		float mul0 = inv * inv;
		float mul1 = 2.0f * d * inv;
		float mul2 = d * d;
		return new vector3df(this.x * mul0 + v2.x * mul1 + v3.x * mul2,this.y * mul0 + v2.y * mul1 + v3.y * mul2,this.z * mul0 + v2.z * mul1 + v3.z * mul2 );
	}
	/**
	 * Writes x, y and z, then 0 into the fourth slot; an array shorter than four slots throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void getAs4Values( float vVector3df[])
	{
	   vVector3df[0] = this.x;
	   vVector3df[1] = this.y;
	   vVector3df[2] = this.z;
	   vVector3df[3] = 0;
	}
	
	/**
	 * Reads three floats, 12 bytes, in x, y, z order from the buffer's current position.
	 */
	public void getvector3df(ByteBuffer temp)
	{
		float nx,ny,nz;

		nx=temp.getFloat();
		ny=temp.getFloat();
		nz=temp.getFloat();

		x=nx;
		y=ny;
		z=nz;
	}
}
