/*
 * Represents a mutable three-float vector with two kinds of operations. The instance methods
 * Multiply, Add, Invert and Normalize change the vector in place. The static methods Add,
 * Subtract, Multiply and Cross return new vectors. Normal builds a face normal from three vertices
 * by converting them to vectors, subtracting and taking a cross product. The random factories
 * create a new Random on each call.
 */
package adn.gfx;

import java.util.Random;

public class Vector3
{

	public float Z;
	public float Y;
	public float X;
	
	public static Vector3 Zero() {
		return new Vector3(0,0,0);
	}
	
	public static Vector3 One() {
		return new Vector3(1.0f,1.0f,1.0f);
	}
	
	public Vector3() {
		this.Z = this.Y = this.X = 0.0f;
	}
	
	public Vector3(Vector3 A) {
		this.X = A.X;
		this.Y = A.Y;
		this.Z = A.Z;
	}
	
	public Vector3(float _x, float _y, float _z) {
		this.X = _x;
		this.Y = _y;
		this.Z = _z;
	}
	
	public Vector3(Vertex V) {
		this.X = V.X;
		this.Y = V.Y;
		this.Z = V.Z;
	}
	
	/**
	 * Reads only the first three entries; a shorter array throws ArrayIndexOutOfBoundsException,
	 * and extra entries are ignored.
	 */
	public Vector3(float[] array) throws Exception
	{
		this.X = array[0];
		this.Y = array[1];
		this.Z = array[2];
	}
	
	public void Multiply(float f)
	{
		this.X *= f;
		this.Y *= f;
		this.Z *= f;
	}
	
	public void Add(Vector3 A)
	{
		this.X += A.X;
		this.Y += A.Y;
		this.Z += A.Z;
	}
	
	public void Invert() {
		this.X = -X;
		this.Y = -Y;
		this.Z = -Z;
	}
	
	/**
	 * Returns true if any single component is greater, so it is not an ordering. For example,
	 * (2,0,0) against (1,1,0) is both greater and lower.
	 */
	public boolean IsGreater(Vector3 A) {
		return (this.X > A.X || this.Y > A.Y || this.Z > A.Z);
	}
	
	public boolean IsLower(Vector3 A) {
		return (this.X < A.X || this.Y < A.Y || this.Z < A.Z);
	}
	
	public float Length() {
		return (float)Math.sqrt((X * X) + (Y * Y) + (Z * Z));
	}
	
	/**
	 * A zero-length vector is left unchanged rather than divided by zero.
	 */
	public void Normalize() {
		float length = this.Length();
		if(length != 0.0f) {
			X /= length;
			Y /= length;
			Z /= length;
		}
	}
	
	/**
	 * Each component lies in [-1, 1), because nextFloat returns a value in [0, 1) that is then
	 * doubled and shifted.
	 */
	public static Vector3 GetRandom()
	{
		Random rnd = new Random();
		
		return new Vector3(
				rnd.nextFloat() * 2 - 1,
				rnd.nextFloat() * 2 - 1,
				rnd.nextFloat() * 2 - 1
			);
	
	}
	
	/**
	 * Components lie in [0, multiplier); a negative multiplier flips the range.
	 */
	public static Vector3 GetRandom(float multiplier)
	{
		Random rnd = new Random();
		
		return new Vector3(
				rnd.nextFloat() * multiplier,
				rnd.nextFloat() * multiplier,
				rnd.nextFloat() * multiplier
			);
	
	}
	
	/**
	 * Returns (A−B)×(C−B) without normalizing, so its length is twice the triangle's area.
	 */
	public static Vector3 Normal(Vertex A, Vertex B, Vertex C)
	{
		Vector3 vA = new Vector3(A);
		Vector3 vB = new Vector3(B);
		Vector3 vC = new Vector3(C);
		
		Vector3 vD = Vector3.Subtract(vA,vB);
		Vector3 vE = Vector3.Subtract(vC,vB);
		
		return Vector3.Cross(vD,vE);
	}
	
	public static Vector3 Add(Vector3 A, Vector3 B) {
		return new Vector3(A.X + B.X, A.Y + B.Y, A.Z + B.Z);
	}
	
	public static Vector3 Cross(Vector3 A, Vector3 B) {
		return new Vector3( (A.Y * B.Z) - (A.Z * B.Y), (A.Z * B.X) - (A.X * B.Z), (A.X * B.Y) - (A.Y * B.X));
	}
	
	public static Vector3 Subtract(Vector3 A, Vector3 B) {
		return new Vector3(A.X - B.X, A.Y - B.Y, A.Z - B.Z);
	}
	
	public static Vector3 Multiply(Vector3 A, float f) {
		return new Vector3(A.X * f, A.Y * f, A.Z * f);
	}
	
	public String toString()
	{
		return this.X + " : " + this.Y + " : " + this.Z;
	}
	
}
