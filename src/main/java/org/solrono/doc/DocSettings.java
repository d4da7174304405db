package org.solrono.doc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DocSettings {

	public DocSettings() {}

	/**
	 * Writes the Doc settings to the specified DataOutputStream. Subclasses should
	 * always override this method.
	 */
	public void write(DataOutputStream fout) throws IOException {
	}

	/**
	 * Reads Doc settings from specified DataInputStream. Subclasses should
	 * always override this method.
	 */
	public void read(DataInputStream fin) throws IOException {
	}

	/**
	 * Writes a string to the specified DataOutputStream.
	 */
	public static void writeString(DataOutputStream fout, String text) 
		throws IOException {
		// The format is an int count of chars, then two bytes per char, and readString must mirror
		// it. "ab" takes 4+4 bytes; an empty string takes just the 4-byte zero.
		fout.writeInt(text.length());
		fout.writeChars(text);
	}

	/**
	 * Reads a string from the specified DataInputStream.
	 */
	public static String readString(DataInputStream fin) throws IOException {
		// Reads exactly length chars; a zero or negative length yields an empty string. A stream
		// that ends early throws EOFException.
		int length = fin.readInt();
		String buffer = "";
		for (int i = 0; i < length; ++i)
			buffer = buffer + fin.readChar();
		return buffer;
	}

}
