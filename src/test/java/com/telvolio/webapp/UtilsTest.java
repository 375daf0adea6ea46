/*
 * Unit checks for JsonParser, PatternMap, Preferences, ResourceIds and Serializer, run under
 * Robolectric with the application context.
 */
package com.telvolio.webapp;

import android.content.Context;

import com.kooonn.kahzklh.R;
import com.telvolio.webapp.utils.JsonParser;
import com.telvolio.webapp.utils.KeyValueMap;
import com.telvolio.webapp.utils.PatternMap;
import com.telvolio.webapp.utils.Preferences;
import com.telvolio.webapp.utils.ResourceIds;
import com.telvolio.webapp.utils.Serializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/**
	 * Application context that Preferences and ResourceIds read from.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void jsonBecomesAKeyValueMap() {
		// Only top-level keys become entries. Numbers come back as text, and nested objects and
		// arrays as their raw JSON, so the five keys give size 5.
		KeyValueMap<String> map = JsonParser.parseJson(
				"{\"name\":\"x\",\"count\":12,\"inner\":{\"k\":\"v\",\"n\":1},\"list\":[1,{\"q\":2}],\"last\":\"y\"}");
		assertEquals("x", map.get("name"));
		assertEquals("12", map.get("count"));
		assertEquals("{\"k\":\"v\",\"n\":1}", map.get("inner"));
		assertEquals("[1,{\"q\":2}]", map.get("list"));
		assertEquals("y", map.get("last"));
		assertEquals(5, map.size());
	}

	@Test
	public void patternMapAnswersExactKeysThenCachedPatternMatches() {
		PatternMap<String> map = new PatternMap<>();
		map.put("http://a/.*", "pattern");
		map.put("http://b/x", "exact");
		assertEquals("exact", map.get("http://b/x"));
		assertEquals("pattern", map.get("http://a/page"));
		assertNull(map.get("http://c/"));
		assertEquals(3, map.size());

		map.remove("http://a/.*");
		assertEquals("pattern", map.get("http://a/page"));
		assertNull(map.get("http://a/other"));
	}

	@Test
	public void preferencesKeepEachTypeUntilRemoved() {
		// Each value type goes through its own putPreference overload and is read back with a
		// default of the same type.
		Preferences.putPreference(context, "s", "text");
		Preferences.putPreference(context, "i", 3);
		Preferences.putPreference(context, "b", true);
		Preferences.putPreference(context, "f", 1.5f);
		Preferences.putPreference(context, "l", 7L);
		Preferences.putPreference(context, "set", new HashSet<>(Arrays.asList("a", "b")));
		assertEquals("text", Preferences.getPreference(context, "s", ""));
		assertEquals(3, Preferences.getPreference(context, "i", 0));
		assertEquals(true, Preferences.getPreference(context, "b", false));
		assertEquals(1.5f, Preferences.getPreference(context, "f", 0f));
		assertEquals(7L, Preferences.getPreference(context, "l", 0L));
		assertEquals(new HashSet<>(Arrays.asList("a", "b")), Preferences.getPreference(context, "set", new HashSet<String>()));
		// A null default yields null even though s holds text.
		assertNull(Preferences.getPreference(context, "s", null));

		Preferences.removePreference(context, "s");
		// Once s is removed, the default comes back.
		assertEquals("gone", Preferences.getPreference(context, "s", "gone"));
	}

	@Test
	public void resourceIdsByName() {
		// Looks a string resource up by name. Unknown string or mipmap names give 0 rather than an
		// exception.
		assertEquals(R.string.QQ_APP_ID, ResourceIds.getStringId(context, "QQ_APP_ID"));
		assertEquals(0, ResourceIds.getStringId(context, "no_such_string"));
		assertEquals(0, ResourceIds.getMipmapId(context, "no_such_icon"));
	}

	@Test
	public void serializerRoundTripsThroughAToPText() throws IOException {
		String text = Serializer.serialize(new HashSet<>(Arrays.asList("a", "b")));
		// The serialized text contains only the letters a to p.
		assertTrue(text.matches("[a-p]+"));
		assertEquals(new HashSet<>(Arrays.asList("a", "b")), Serializer.deserialize(text));
		// Null serializes to the empty string.
		assertEquals("", Serializer.serialize(null));
		try {
			// Text that does not deserialize throws IOException with a message starting
			// "Deserialization error".
			Serializer.deserialize("abcd");
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().startsWith("Deserialization error"));
		}
	}
}
