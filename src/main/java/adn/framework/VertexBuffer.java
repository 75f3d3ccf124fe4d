/*
 * Copies vertex floats and indices into direct, native-order buffers once. bind points the
 * position attribute and, when textured, the texture coordinate attribute at those buffers. draw
 * then issues an indexed or a plain draw, and unbind disables the attributes. bind must come
 * before draw, with the program that is in use.
 */
package adn.framework;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Vertices in native memory, drawn straight from client memory so they survive a lost GL context.
 * Each vertex is X, Y, Z, then U, V when textured. With no indices the vertices are drawn in
 * order.
 */
public class VertexBuffer
{
	private static final int FLOAT_SIZE = 4;

	private final FloatBuffer m_vertices;
	private final ShortBuffer m_indices;
	private final int m_nStride;
	private final int m_nVertexCount;
	private final boolean m_bTextured;

	public VertexBuffer(float[] vertices, short[] indices, boolean textured)
	{
		m_bTextured = textured;
		// For example, a textured buffer has 5 floats per vertex, a stride of 20 bytes, and 40
		// floats make 8 vertices. Floats left over by the integer division are not counted as a
		// vertex.
		int elements = textured ? 5 : 3;
		m_nStride = elements * FLOAT_SIZE;
		m_nVertexCount = vertices.length / elements;

		// GL reads these buffers straight from client memory, which is why they are direct and in
		// native byte order.
		m_vertices = ByteBuffer.allocateDirect(vertices.length * FLOAT_SIZE)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Rewinds after filling so GL reads from the first vertex.
		m_vertices.put(vertices).position(0);

		// At 2 bytes per index, an empty index array gives a buffer of zero capacity, and draw
		// then falls back to glDrawArrays.
		m_indices = ByteBuffer.allocateDirect(indices.length * 2)
				.order(ByteOrder.nativeOrder()).asShortBuffer();
		m_indices.put(indices).position(0);
	}

	public void bind(ShaderProgram program, String positionName, String texCoordName)
	{
		int position = program.getAttributeLocation(positionName);
		m_vertices.position(0);
		GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, m_nStride, m_vertices);
		GLES20.glEnableVertexAttribArray(position);

		if (m_bTextured)
		{
			int texCoord = program.getAttributeLocation(texCoordName);
			// Position 3 offsets the pointer by three floats, 12 bytes, onto U. It is reset to 0
			// afterwards so the next bind starts clean.
			m_vertices.position(3);
			GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, m_nStride, m_vertices);
			GLES20.glEnableVertexAttribArray(texCoord);
			m_vertices.position(0);
		}
	}

	public void draw(int mode)
	{
		// Every index is drawn; for example, 6 indices with GL_TRIANGLES draw two triangles.
		if (m_indices.capacity() > 0)
			GLES20.glDrawElements(mode, m_indices.capacity(), GLES20.GL_UNSIGNED_SHORT, m_indices);
		else
			GLES20.glDrawArrays(mode, 0, m_nVertexCount);
	}

	public void unbind(ShaderProgram program, String positionName, String texCoordName)
	{
		GLES20.glDisableVertexAttribArray(program.getAttributeLocation(positionName));
		if (m_bTextured)
			GLES20.glDisableVertexAttribArray(program.getAttributeLocation(texCoordName));
	}
}
