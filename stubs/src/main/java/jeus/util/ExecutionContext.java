// Stand-in for the host server's per-thread execution context: named stacks of the objects of the running request.
package jeus.util;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class ExecutionContext {

    private static final ThreadLocal<Map<String, Deque<Object>>> stacks = new ThreadLocal<Map<String, Deque<Object>>>() {
        protected Map<String, Deque<Object>> initialValue() {
            return new HashMap<String, Deque<Object>>();
        }
    };

    public static void pushToContextStacks(String name, Object value) {
        Deque<Object> stack = stacks.get().get(name);
        if (stack == null) {
            stack = new ArrayDeque<Object>();
            stacks.get().put(name, stack);
        }
        stack.push(value);
    }

    public static Object popFromContextStacks(String name) {
        Deque<Object> stack = stacks.get().get(name);
        return stack == null ? null : stack.poll();
    }

    /** The top of the named stack of this thread; null when it is empty. */
    public static Object getFromContextStacks(String name) {
        Deque<Object> stack = stacks.get().get(name);
        return stack == null ? null : stack.peek();
    }
}
