// Stand-in for the host server's per-thread execution context: named values that the engine pushes for a request.
package jeus.util;

import java.util.HashMap;
import java.util.Map;

public class ExecutionContext {

    private static final ThreadLocal<Map<String, Object>> values = new ThreadLocal<Map<String, Object>>() {
        @Override
        protected Map<String, Object> initialValue() {
            return new HashMap<String, Object>();
        }
    };

    public static Object getFromContextStacks(String name) {
        return values.get().get(name);
    }
}
