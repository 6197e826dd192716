// Stand-in for the host server's URL pattern resolver.
package jeus.servlet.util;

import java.util.Map;

public class URLResolver {

    /**
     * Files a servlet URL pattern under its kind: "/path/*" under "/path" in the prefix map, "*.ext"
     * under "ext" in the extension map, any other pattern as it is in the exact map.
     */
    public static void addUrlMapping(Map prefixMatch, Map extensionMatch, Map exactMatch, String urlPattern, Object value) {
        if (urlPattern.endsWith("/*")) {
            prefixMatch.put(urlPattern.substring(0, urlPattern.length() - 2), value);
        } else if (urlPattern.startsWith("*.")) {
            extensionMatch.put(urlPattern.substring(2), value);
        } else {
            exactMatch.put(urlPattern, value);
        }
    }
}
