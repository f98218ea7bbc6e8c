package com.galrolia.i18n;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Translations read from the resource {@code i18n.csv} at the classpath root: a header
 * {@code key,<language tag>,...} and a row per key. Without that resource the bundle is empty.
 */
public enum CsvResourceBundle {
	INSTANCE;

	private static final String RESOURCE = "i18n.csv";

	private final List<Locale> locales = new ArrayList<>();
	private final Map<String, String[]> rows = new HashMap<>();
	private volatile Locale activeLocale = Locale.getDefault();

	CsvResourceBundle() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = ClassLoader.getSystemClassLoader();
		}
		try (InputStream in = loader.getResourceAsStream(RESOURCE)) {
			if (in != null) {
				load(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void load(BufferedReader reader) throws IOException {
		String header = reader.readLine();
		if (header == null) {
			return;
		}
		if (header.startsWith("\uFEFF")) {
			header = header.substring(1);
		}
		List<String> tags = parseLine(header);
		for (String tag : tags.subList(1, tags.size())) {
			locales.add(Locale.forLanguageTag(tag.trim()));
		}
		String line;
		while ((line = reader.readLine()) != null) {
			if (!line.isBlank()) {
				List<String> cells = parseLine(line);
				rows.put(cells.get(0).trim(), cells.subList(1, cells.size()).toArray(new String[0]));
			}
		}
	}

	/** Splits one CSV line; a cell in double quotes may hold commas, and "" stands for a quote. */
	private static List<String> parseLine(String line) {
		List<String> cells = new ArrayList<>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (quoted) {
				if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					cell.append('"');
					i++;
				} else if (c == '"') {
					quoted = false;
				} else {
					cell.append(c);
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				cells.add(cell.toString());
				cell.setLength(0);
			} else {
				cell.append(c);
			}
		}
		cells.add(cell.toString());
		return cells;
	}

	public void setActiveLocale(Locale locale) {
		activeLocale = locale;
	}

	public List<Locale> getAvailableLocales() {
		return List.copyOf(locales);
	}

	/**
	 * The key's text in the column of the active locale's language, or null when the key, the
	 * language or the text is missing.
	 */
	public String get(String key) {
		String[] row = rows.get(key);
		if (row == null) {
			return null;
		}
		for (int i = 0; i < locales.size(); i++) {
			if (locales.get(i).getLanguage().equals(activeLocale.getLanguage())) {
				return i < row.length && !row[i].isEmpty() ? row[i] : null;
			}
		}
		return null;
	}
}
