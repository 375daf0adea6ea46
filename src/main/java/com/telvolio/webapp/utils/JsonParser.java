/*
 * Pulls the top-level key/value pairs of a flat JSON-like string into a KeyValueMap of strings by
 * counting characters. splitPairs and splitValues call each other in turn. splitPairs reads the
 * next quoted key, and splitValues reads the value that follows it, each adding to one of two
 * parallel lists until the input runs out. parseJson then strips one pair of surrounding quotes
 * from each entry.
 */
package com.telvolio.webapp.utils;

import java.util.ArrayList;
import java.util.List;

public class JsonParser {

	/**
	 * Trace for {"a":"b","c":1}: the names are ["a","c"], the values are ["\"b\"","1"], and the
	 * result maps a to b and c to 1.
	 */
	public static KeyValueMap<String> parseJson(String string) {

		List<String> objectNames = new ArrayList<String>();
		List<String> objectValue = new ArrayList<String>();

		splitPairs(objectNames, objectValue, 0, string);

		KeyValueMap<String> map = new KeyValueMap<String>();

		for (int i = 0; i < objectNames.size(); i++) {

			// When an entry starts with a quote, its first and last characters are both removed.
			String objectName = objectNames.get(i).charAt(0) == '"' ? objectNames.get(i).substring(1,
					objectNames.get(i).length() - 1)
					: objectNames.get(i);

			String value = objectValue.get(i).charAt(0) == '"' ? objectValue.get(i).substring(1,
					objectValue.get(i).length() - 1)
					: objectValue.get(i);

			map.put(objectName, value);
		}

		return map;
	}

	/**
	 * 将字符串拆分成键值对
	 * 
	 * @param objectName
	 * @param objectValue
	 * @param startIndex
	 * @param string
	 */
	public static void splitPairs(List<String> objectName, List<String> objectValue, int startIndex, String string) {

		StringBuilder builder = new StringBuilder();
		int doubleQuotesCounter = 0;

		for (int i = startIndex; i < string.length(); i++) {

			if (string.charAt(i) == '"') {
				doubleQuotesCounter++;
			}

			// The builder starts at the opening quote; the closing quote is not added because the
			// counter is already 2, so substring(1) leaves the bare key: for "a" the builder holds
			// "\"a" and the key is a.
			if (doubleQuotesCounter == 1) {
				builder.append(string.charAt(i));
			}

			if (doubleQuotesCounter == 2) {
				objectName.add(builder.toString().substring(1, builder.length()));
				// The value scan starts just after the closing quote of the key, at the colon.
				splitValues(objectName, objectValue, i + 1, string);
				return;
			}
		}
	}

	/**
	 * 提取每个单独的键的值，并将其添加到objectValue列表中，与list项对应
	 * 
	 * @param objectName
	 * @param objectValue
	 * @param i
	 * @param string
	 */
	public static void splitValues(List<String> objectName, List<String> objectValue, int i, String string) {

		StringBuilder builder = new StringBuilder();
		int doubleQuotesCounter = 0;
		// These counters count every occurrence since the colon, not the nesting depth.
		int commaCounter = 0;
		int braceOpenCounter = 0;
		int braceCloseCounter = 0;
		int bracketOpenCounter = 0;
		int bracketCloseCounter = 0;

		for (; i < string.length(); i++) {

			char currentChar = string.charAt(i);

			if (currentChar == '"') {
				doubleQuotesCounter++;
			}

			if (currentChar == ',') {
				commaCounter++;
			}

			if (currentChar == '{') {
				braceOpenCounter++;
			}

			if (currentChar == '}') {
				braceCloseCounter++;
			}

			if (currentChar == '[') {
				bracketOpenCounter++;
			}

			if (currentChar == ']') {
				bracketCloseCounter++;
			}

			// The builder always starts with the colon, which is why each value below is taken
			// from substring(1).
			builder.append(string.charAt(i));

			// An array ends when the counts of '[' and ']' match; the key scan then resumes at
			// that closing bracket.
			if (bracketOpenCounter > 0 && bracketOpenCounter == bracketCloseCounter) {
				objectValue.add(builder.toString().substring(1, builder.length()));
				splitPairs(objectName, objectValue, i, string);
				return;
			}

			if (bracketOpenCounter == 0
					&& braceOpenCounter > 0
					&& braceCloseCounter == braceOpenCounter) {
				objectValue.add(builder.toString().substring(1, builder.length()));
				splitPairs(objectName, objectValue, i, string);
				return;
			}

			// A quoted value keeps its quotes: ":\"b\"" becomes "\"b\"".
			if (bracketOpenCounter == 0 && braceOpenCounter == 0 && doubleQuotesCounter == 2) {
				objectValue.add(builder.toString().substring(1, builder.length()));
				splitPairs(objectName, objectValue, i + 1, string);
				return;
			}

			// A bare value such as a number ends at the first comma or closing brace, which is cut
			// off along with the colon: ":1}" becomes "1".
			if (bracketOpenCounter == 0
					&& braceOpenCounter == 0
					&& doubleQuotesCounter == 0
					&& (commaCounter == 1 || braceCloseCounter == 1)) {
				objectValue.add(builder.toString().substring(1, builder.length() - 1));
				splitPairs(objectName, objectValue, i + 1, string);
				return;
			}
		}
	}
}
