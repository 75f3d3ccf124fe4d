/*
 * Models a four-vertex rectangle that is drawn as two triangles, sharing the diagonal between
 * vertices 1 and 2. ToArray flattens it into 30 floats, six vertices of five elements each.
 * FromCenter and SetCenter build the corners as offsets of ±Radius around a point.
 * ResetTextureCoords rewrites the UVs using that same corner order: 0 is (+,+), 1 is (+,−), 2 is
 * (−,+) and 3 is (−,−).
 */
package adn.gfx;

public class Quad
{
	
	/**
	 * Counts the vertices emitted by ToArray (two triangles × 3), not the stored vertices.
	 */
	public static int ELEMENTS = 6;
	public Vertex[] Vertices;
	public float Radius;
	
	public Quad()
	{
		Vertices = new Vertex[4];
	}
	
	public Quad(Vertex A, Vertex B, Vertex C, Vertex D) {
		Vertices = new Vertex[] {A,B,C,D};
	}
	
	public Quad(Vertex A, Vertex B, Vertex C, Vertex D, float _radius) {
		Radius = _radius;
		Vertices = new Vertex[] {A,B,C,D};
	}
	
	/**
	 * Emits triangles (0,1,2) and (1,3,2) in that order. Each triangle's face normal, (A−B)×(C−B),
	 * is stored on its vertices, and vertices 1 and 2 end up with the second triangle's normal.
	 * The normals are not part of the output, because Vertex.ToArray writes only X, Y, Z, U and V.
	 */
	public float[] ToArray()
	{
		float[] output = new float[Vertex.ELEMENTS * ELEMENTS];
		
		Vector3 normal = Vector3.Normal(Vertices[0], Vertices[1], Vertices[2]);
		Vertices[1].Normal = Vertices[0].Normal = Vertices[2].Normal = normal;
		
		System.arraycopy(Vertices[0].ToArray(), 0, output, 0*Vertex.ELEMENTS, Vertex.ELEMENTS);
		System.arraycopy(Vertices[1].ToArray(), 0, output, 1*Vertex.ELEMENTS, Vertex.ELEMENTS);
		System.arraycopy(Vertices[2].ToArray(), 0, output, 2*Vertex.ELEMENTS, Vertex.ELEMENTS);
		
		normal = Vector3.Normal(Vertices[1], Vertices[3], Vertices[2]);
		Vertices[1].Normal = Vertices[3].Normal = Vertices[2].Normal = normal;
		
		System.arraycopy(Vertices[1].ToArray(), 0, output, 3*Vertex.ELEMENTS, Vertex.ELEMENTS);
		System.arraycopy(Vertices[3].ToArray(), 0, output, 4*Vertex.ELEMENTS, Vertex.ELEMENTS);
		System.arraycopy(Vertices[2].ToArray(), 0, output, 5*Vertex.ELEMENTS, Vertex.ELEMENTS);
		
		return output;
	}
	
	public void ResetTextureCoords(float uMin, float uMax, float vMin, float vMax)
	{
		Vertices[0].U = uMax; Vertices[0].V = vMax;
		Vertices[1].U = uMax; Vertices[1].V = vMin;
		Vertices[2].U = uMin; Vertices[2].V = vMax;
		Vertices[3].U = uMin; Vertices[3].V = vMin;
	}
	
	public static Quad FromCenter(Vector3 V, float radius) {
		return FromCenter(new Vertex(V), radius);
	}
	
	/**
	 * Vertex.Add(Vertex,Vertex) also adds V's U and V to each corner's 0/1 UV. The Vector3
	 * overload passes a vertex whose UV is 0, so its corners span exactly 0..1. The square's side
	 * is 2×radius.
	 */
	public static Quad FromCenter(Vertex V, float radius) {
	
		Vertex A = Vertex.Add(V, new Vertex( radius,  radius, 0.0f, 1.0f, 1.0f));
		Vertex B = Vertex.Add(V, new Vertex( radius, -radius, 0.0f, 1.0f, 0.0f));
		Vertex C = Vertex.Add(V, new Vertex(-radius,  radius, 0.0f, 0.0f, 1.0f));
		Vertex D = Vertex.Add(V, new Vertex(-radius, -radius, 0.0f, 0.0f, 0.0f));
		
		return new Quad(A,B,C,D,radius);
		
	}
	
	/**
	 * Rebuilds all four vertices from Radius with the default 0..1 UVs, which discards any earlier
	 * ResetTextureCoords or vertex edits.
	 */
	public void SetCenter(Vector3 center)
	{
		Vertices[0] = Vertex.Add(center, new Vertex( Radius,  Radius, 0.0f, 1.0f, 1.0f));
		Vertices[1] = Vertex.Add(center, new Vertex( Radius, -Radius, 0.0f, 1.0f, 0.0f));
		Vertices[2] = Vertex.Add(center, new Vertex(-Radius,  Radius, 0.0f, 0.0f, 1.0f));
		Vertices[3] = Vertex.Add(center, new Vertex(-Radius, -Radius, 0.0f, 0.0f, 0.0f));
	}
	
}
