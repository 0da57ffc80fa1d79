/*
 * Checks how an instance description, parsed by Gson from JSON shaped like the server's, exposes
 * its settings, its version check and whether its menu has items. One builder makes the JSON,
 * varying only the required app version and whether each of two menu items is available.
 */
package com.telraren.eitvcloudapi.model.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class InstanceInfoTest {

    /**
     * An empty version string leaves the required mobile version blank; the second menu item has
     * no children field.
     */
    private static Instance parse(String version, boolean firstAvailable, boolean secondAvailable) {
        String json = "{\"instance_info\":{\"app_login_screen\":true,\"language\":\"en\","
                + "\"mobile_config\":{\"android_mobile_version\":\"" + version + "\"},"
                + "\"video\":{\"status\":true,\"title\":\"Videos\"},"
                + "\"menu_items\":[{\"id\":\"1\",\"available\":" + firstAvailable + ",\"menu_text\":{\"en\":\"Home\"},"
                + "\"children\":[]},{\"id\":\"2\",\"available\":" + secondAvailable + ",\"menu_text\":{\"en\":\"Live\"}}]}}";
        return new Gson().fromJson(json, Instance.class);
    }

    @Test
    public void parsesTheInstanceAsTheServerSendsIt() {
        InstanceInfo info = parse("", true, false).instanceInfo;
        assertTrue(info.app_login_screen);
        assertEquals("en", info.language);
        assertTrue(info.videoInfo.enabled);
        assertEquals("Videos", info.videoInfo.title);
        assertEquals(2, info.menu_items.size());
        assertEquals("Live", info.menu_items.get(1).menu_text.en);
    }

    @Test
    public void appIsOutOfDateOnlyBelowTheServersVersion() {
        InstanceInfo info = parse("42", true, true).instanceInfo;
        // Out of date only below the server's version: 41 against 42 is flagged, an equal 42 is
        // not.
        assertTrue(info.isAppOutOfDate(41));
        assertFalse(info.isAppOutOfDate(42));
        // A blank server version flags no app, even one at version 1.
        assertFalse(parse("", true, true).instanceInfo.isAppOutOfDate(1));
    }

    @Test
    public void menuHasItemsOnlyWhenOneIsAvailable() {
        // One available item is enough, even when the first is not available.
        assertTrue(parse("", false, true).instanceInfo.haveAvailableMenuItems());
        assertFalse(parse("", false, false).instanceInfo.haveAvailableMenuItems());
    }
}
