package com.raldador.tar.data;

import com.raldador.tar.service.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 数据表 (assets/data/*.xd): text, one record a line, values separated by spaces; blank lines
 * and lines starting with # are skipped. Values are read in order across the lines.
 */
public class XDReader {
	private final String name;
	private final ArrayList<String> values = new ArrayList<String>();
	private int records, next;

	private XDReader(String name, InputStream in) throws IOException {
		this.name = name;
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			for (String line; (line = r.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				records++;
				for (String v : line.split("\\s+"))
					values.add(v);
			}
		} finally {
			r.close();
		}
	}

	/** null when the asset is missing (needs Utils.init) */
	public static XDReader create(String assetPath) {
		try {
			return new XDReader(assetPath, Utils.context.getAssets().open(assetPath));
		} catch (IOException e) {
			return null;
		}
	}

	public int getRecordCount() {
		return records;
	}

	public int readInt() {
		return (int) Float.parseFloat(nextValue());
	}

	public float readFloat() {
		return Float.parseFloat(nextValue());
	}

	private String nextValue() {
		if (next >= values.size())
			throw new IllegalStateException(name + ": no more values");
		return values.get(next++);
	}
}
