/*
 * Reads a stream to its end in 4096-byte chunks, then decodes all the bytes at once as UTF-8.
 * Decoding only after reading keeps a multi-byte character that is split across two chunks intact.
 */
package adn.framework;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceHelper
{
	/** reads the whole stream as UTF-8 text and closes it **/
	public static String loadRawString(InputStream stream) throws IOException
	{
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try
		{
			int read;
			while ((read = stream.read(buffer)) != -1)
				text.write(buffer, 0, read);
		}
		finally
		{
			// The stream is closed even when a read throws.
			stream.close();
		}
		return text.toString("UTF-8");
	}
}
