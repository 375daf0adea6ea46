package com.telvolio.webapp.utils;

import java.util.LinkedHashMap;

/**
 * JsonParser 解析出的键值对，按出现顺序保存
 */
public class KeyValueMap<V> extends LinkedHashMap<String, V> {
}
