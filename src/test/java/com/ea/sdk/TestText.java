package com.ea.sdk;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads texts for tests of the SDK the way the game does: a text header (one language "en" of
 * encoding 0, two bytes per code) through SDKUtils.loadTextHeader, and its chunk 1 from the file sdktest/t_en, which
 * is written beside the test classes.
 */
final class TestText {

	private TestText() {
	}

	/**
	 * Header strings get ids 0..header.length-1, the chunk's strings the ids after them. Needs the
	 * MIDlet set in SDKUtils.
	 */
	static void load(String[] header, String[] chunk) throws Exception {
		ByteArrayOutputStream headerBytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(headerBytes);
		out.writeByte(1); // format
		out.writeByte(0); // chunks concatenated in one file per language
		out.write(new byte[] { 0, 0, 1 }); // encodings used: 0
		out.writeShort(header.length);
		out.writeByte(1); // languages
		out.writeByte(1); // groups
		out.writeByte(1); // chunks
		// The language code, padded with spaces to five bytes.
		out.write("en   ".getBytes("ISO-8859-1"));
		out.writeByte(0); // encoding
		out.writeByte(0); // font differentiator
		// Offset table of header.length + 1 shorts in bytes. {"English", "Language"} gives 0, 14,
		// 30.
		int offset = 0;
		out.writeShort(offset);
		for (int i = 0; i < header.length; i++) {
			// Two bytes per char, matching writeChars below.
			offset += header[i].length() * 2;
			out.writeShort(offset);
		}
		for (int i = 0; i < header.length; i++) {
			out.writeChars(header[i]);
		}

		ByteArrayOutputStream chunkData = new ByteArrayOutputStream();
		for (int i = 0; i < chunk.length; i++) {
			new DataOutputStream(chunkData).writeChars(chunk[i]);
		}
		out.writeByte(1); // group 1, no flags
		out.writeShort(chunk.length);
		// The byte size of the strings alone, without the offset table that the file carries.
		out.writeShort(chunkData.size());

		ByteArrayOutputStream chunkFile = new ByteArrayOutputStream();
		DataOutputStream file = new DataOutputStream(chunkFile);
		// The chunk file starts with the same kind of offset table, followed by the strings.
		offset = 0;
		file.writeShort(offset);
		for (int i = 0; i < chunk.length; i++) {
			offset += chunk[i].length() * 2;
			file.writeShort(offset);
		}
		chunkData.writeTo(file);
		// Rewritten on every call, so tests loading different texts share this one path.
		write("sdktest/t_en", chunkFile.toByteArray());

		// Set before the chunk is loaded, so the chunk is looked for under sdktest/.
		SDKUtils.setResNamespace("sdktest/");
		SDKUtils.loadTextHeader(headerBytes.toByteArray());
		SDKUtils.setCurrentLanguage(0);
		SDKUtils.loadStringsChunk(1);
	}

	private static void write(String name, byte[] bytes) throws Exception {
		// The root of the test classes, the same place TestMIDlet's getResourceAsStream reads
		// from.
		File root = new File(TestText.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File target = new File(root, name);
		target.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(target);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}
}
