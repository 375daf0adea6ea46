package com.telvolio.webapp.utils;

import java.util.ArrayList;
import java.util.List;

public class JsonParser {

	public static KeyValueMap<String> parseJson(String string) {

		List<String> objectNames = new ArrayList<String>();
		List<String> objectValue = new ArrayList<String>();

		splitPairs(objectNames, objectValue, 0, string);

		KeyValueMap<String> map = new KeyValueMap<String>();

		for (int i = 0; i < objectNames.size(); i++) {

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
		int dobleQuotesCounter = 0;

		for (int i = startIndex; i < string.length(); i++) {

			if (string.charAt(i) == '"') {
				dobleQuotesCounter++;
			}

			if (dobleQuotesCounter == 1) {
				builder.append(string.charAt(i));
			}

			if (dobleQuotesCounter == 2) {
				objectName.add(builder.toString().substring(1, builder.length()));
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
		int dobleQuotesCounter = 0;
		int commaCounter = 0;
		int chórcheteOpenCounter = 0;
		int chórcheteCloseCounter = 0;
		int parenthesisedOpenCounter = 0;
		int parenthesisedCloseCounter = 0;

		for (; i < string.length(); i++) {

			char currentChar = string.charAt(i);

			if (currentChar == '"') {
				dobleQuotesCounter++;
			}

			if (currentChar == ',') {
				commaCounter++;
			}

			if (currentChar == '{') {
				chórcheteOpenCounter++;
			}

			if (currentChar == '}') {
				chórcheteCloseCounter++;
			}

			if (currentChar == '[') {
				parenthesisedOpenCounter++;
			}

			if (currentChar == ']') {
				parenthesisedCloseCounter++;
			}

			builder.append(string.charAt(i));

			if (parenthesisedOpenCounter > 0 && parenthesisedOpenCounter == parenthesisedCloseCounter) {
				objectValue.add(builder.toString().substring(1, builder.length()));
				splitPairs(objectName, objectValue, i, string);
				return;
			}

			if (parenthesisedOpenCounter == 0
					&& chórcheteOpenCounter > 0
					&& chórcheteCloseCounter == chórcheteOpenCounter) {
				objectValue.add(builder.toString().substring(1, builder.length()));
				splitPairs(objectName, objectValue, i, string);
				return;
			}

			if (parenthesisedOpenCounter == 0 && chórcheteOpenCounter == 0 && dobleQuotesCounter == 2) {
				objectValue.add(builder.toString().substring(1, builder.length()));
				splitPairs(objectName, objectValue, i + 1, string);
				return;
			}

			if (parenthesisedOpenCounter == 0 && chórcheteOpenCounter == 0 && dobleQuotesCounter == 2) {
				objectValue.add(builder.toString().substring(1, builder.length()));
				splitPairs(objectName, objectValue, i + 1, string);
				return;
			}

			if (parenthesisedOpenCounter == 0
					&& chórcheteOpenCounter == 0
					&& dobleQuotesCounter == 0
					&& (commaCounter == 1 || chórcheteCloseCounter == 1)) {
				objectValue.add(builder.toString().substring(1, builder.length() - 1));
				splitPairs(objectName, objectValue, i + 1, string);
				return;
			}
		}
	}
}
