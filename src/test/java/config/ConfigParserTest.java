package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renletro.foundation.jsonpath.JsonPath;

import java.text.ParseException;
import java.util.Arrays;

import org.junit.Test;

public class ConfigParserTest {

	@Test
	public void lenientJsonGivesItemsAndLists() {
		ConfigItems items = ConfigParser.parse("[{name:'a', head:{code:1}, values:['x','y']}]");
		ConfigItem item = items.getItem(0);
		assertEquals("a", item.getString("name"));
		assertEquals(Integer.valueOf(1), item.getItem("head").getInteger("code"));
		assertEquals(Arrays.asList("x", "y"), item.getList("values"));
		assertNull(ConfigParser.parseItem("[1]"));
		assertEquals(item, ConfigParser.parseItem(ConfigParser.format(item)));
	}

	@Test
	public void jsonPathMapsOverLists() throws ParseException {
		String json = "[{'activityId':'A','assignees':[{'id':'1'},{'id':'2'}]}]";
		assertEquals(Arrays.asList("A"), JsonPath.read(json, "$[*].activityId"));
		assertEquals(Arrays.asList("1", "2"), JsonPath.a(json, "$[0].assignees.id"));
		try {
			JsonPath.a("{a:", "$.a");
			fail();
		} catch (ParseException e) {
			assertTrue(e.getCause() != null);
		}
	}
}
