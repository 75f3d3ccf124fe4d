package adn.framework;

import android.opengl.GLES20;

import java.util.Vector;

/**
 * Keeps every shader and program made, so they can be released together when the GL context
 * goes away.
 */
public class ShaderManager
{
	private static ShaderManager instance = null;

	private final Vector<Shader> m_arrShaders = new Vector<Shader>();
	private final Vector<ShaderProgram> m_arrPrograms = new Vector<ShaderProgram>();

	/**
	 * Created on first use. Tests reset it by clearing the static field.
	 */
	public static ShaderManager GetInstance()
	{
		if (instance == null)
			instance = new ShaderManager();
		return instance;
	}

	public Shader createVertexShader(String source)
	{
		return add(new Shader(GLES20.GL_VERTEX_SHADER, source));
	}

	public Shader createFragmentShader(String source)
	{
		return add(new Shader(GLES20.GL_FRAGMENT_SHADER, source));
	}

	private Shader add(Shader shader)
	{
		m_arrShaders.add(shader);
		return shader;
	}

	void add(ShaderProgram program)
	{
		m_arrPrograms.add(program);
	}

	/** deletes the shader objects; programs already linked from them keep working **/
	public void unloadAllShaders()
	{
		for (Shader shader : m_arrShaders)
			shader.unload();
	}

	/** deletes every shader and program **/
	public void unloadAll()
	{
		// Shaders go first. Programs linked from them do not need them any more.
		unloadAllShaders();
		for (ShaderProgram program : m_arrPrograms)
			program.unload();
	}

	/** forgets the shaders, and the programs that are no longer in GL **/
	public void cleanUp()
	{
		// Drops every shader, including any still loaded, so call unloadAll first to delete their
		// GL names.
		m_arrShaders.clear();
		// Iterates backwards, so removing an entry by index does not skip the one after it.
		for (int i = m_arrPrograms.size() - 1; i >= 0; i--)
			if (!m_arrPrograms.get(i).isLoaded())
				m_arrPrograms.remove(i);
	}
}
