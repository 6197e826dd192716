// Stand-in for the host server's naming environment of a module (its env-entries and references).
package jeus.container.namingenv;

import java.util.LinkedHashMap;
import java.util.Map;

public class NamingEnvironment {

    /** Name relative to java:comp/env to the object bound there. */
    private final Map<String, Object> entries = new LinkedHashMap<String, Object>();

    public Map<String, Object> getEntries() {
        return entries;
    }

    /** Adds the other environment's entries; a name that this one holds already is refused. */
    public void mergeWith(NamingEnvironment other) throws DuplicateEntryException {
        for (Map.Entry<String, Object> entry : other.entries.entrySet()) {
            if (entries.containsKey(entry.getKey())) {
                throw new DuplicateEntryException(entry.getKey());
            }
            entries.put(entry.getKey(), entry.getValue());
        }
    }
}
