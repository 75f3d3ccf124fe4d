/*
 * Represents a vertex as a position plus a texture coordinate, with an optional Normal. ToArray
 * serializes it to ELEMENTS floats in X, Y, Z, U, V order. The position-only helpers,
 * Add(Vector3), Subtract(Vector3) and Div, leave U and V alone. GetQuadArray builds the four
 * corners around the origin in the same order Quad uses.
 */
package adn.gfx;

public class Vertex
{
	
	/**
	 * Must equal the length of ToArray's output; Quad sizes its buffer as ELEMENTS × 6.
	 */
	public static int ELEMENTS = 5;
	
	public float X;
	public float Y;
	public float Z;
	public float U;
	public float V;
	
	public Vector3 Normal;
	
	public Vertex()
	{
		X = Y = Z = U = V = 0.0f;
	}
	
	public Vertex(float _x, float _y, float _z, float _u, float _v)
	{
		X = _x;
		Y = _y;
		Z = _z;
		U = _u;
		V = _v;
	}
	
	public Vertex(Vector3 v)
	{
		X = v.X;
		Y = v.Y;
		Z = v.Z;
		
		U = V = 0.0f;
	}
	
	/**
	 * Requires exactly ELEMENTS entries and throws otherwise.
	 */
	public Vertex(float[] array) throws Exception
	{
		if(array.length != ELEMENTS) {
			throw new Exception("Vector3::Vector3(float[]) : Expected an array with length=3, got " + array.length);
		}
		
		this.X = array[0];
		this.Y = array[1];
		this.Z = array[2];
		this.U = array[3];
		this.V = array[4];
		
	}
	
	public float[] ToArray()
	{
		return new float[] {this.X, this.Y, this.Z, this.U, this.V};
	}
	
	public void Add(Vertex B) 
	{
		X += B.X;
		Y += B.Y;
		Z += B.Z;
		U += B.U;
		V += B.V;
	}
	
	public void Add(Vector3 B) {
		X += B.X;
		Y += B.Y;
		Z += B.Z;
	}
	
	public void Subtract(Vector3 B) {
		this.X -= B.X;
		this.Y -= B.Y;
		this.Z -= B.Z;
	}
	
	public void Subtract(Vertex B) {
		this.X -= B.X;
		this.Y -= B.Y;
		this.Z -= B.Z;
		this.U -= B.U;
		this.V -= B.V;
	}
	
	public void Div(float b) {
		X /= b;
		Y /= b;
		Z /= b;
	}
	
	public static Vertex Add(Vertex A, Vertex B) {
		return new Vertex(A.X + B.X, A.Y + B.Y, A.Z + B.Z, A.U + B.U, A.V + B.V);
	}
	
	/**
	 * Keeps A's UV and shifts only the position; the next overload keeps B's UV instead.
	 */
	public static Vertex Add(Vertex A, Vector3 B) {
		return new Vertex(A.X + B.X, A.Y + B.Y, A.Z + B.Z, A.U, A.V);
	}
	
	public static Vertex Add(Vector3 A, Vertex B) {
		return new Vertex(A.X + B.X, A.Y + B.Y, A.Z + B.Z, B.U, B.V);
	}
	
	/**
	 * w and h are half-extents, so the quad spans 2w × 2h. Without invertX, the +w corners get U =
	 * 0 and the −w corners get U = 1; invertX swaps them. The +h corners always get V = 1.
	 */
	public static Vertex[] GetQuadArray(float w, float h, boolean invertX)
	{
		return new Vertex[] {
				new Vertex( w,  h, 0.0f, invertX ? 1 : 0, 1.0f),
				new Vertex( w, -h, 0.0f, invertX ? 1 : 0, 0.0f),
				new Vertex(-w,  h, 0.0f, invertX ? 0 : 1, 1.0f),
				new Vertex(-w, -h, 0.0f, invertX ? 0 : 1, 0.0f)
		};
	}
	
	/**
	 * Maps the corners onto the UV sub-rectangle u..u+uvw by v..v+uvh. For example, with u = 0.25
	 * and uvw = 0.25 and no inversion, the +w corners get U = 0.25 and the −w corners get U = 0.5.
	 */
	public static Vertex[] GetQuadArray(float w, float h, boolean invertX, float u, float v, float uvw, float uvh)
	{
		return new Vertex[] {
				new Vertex( w,  h, 0.0f, invertX ? u + uvw : u, v + uvh),
				new Vertex( w, -h, 0.0f, invertX ? u + uvw : u, v),
				new Vertex(-w,  h, 0.0f, invertX ? u : u + uvw, v + uvh),
				new Vertex(-w, -h, 0.0f, invertX ? u : u + uvw, v)
		};
	}
	
}
