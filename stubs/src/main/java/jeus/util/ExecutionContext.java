// Stand-in for the host server's execution context: a stack, for each thread, of the components it runs for.
package jeus.util;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

public class ExecutionContext {

    private static final ThreadLocal<Deque<Map<String, Object>>> stack = new ThreadLocal<Deque<Map<String, Object>>>() {
        @Override
        protected Deque<Map<String, Object>> initialValue() {
            return new ArrayDeque<Map<String, Object>>();
        }
    };

    public static void push(Map<String, Object> contextMap) {
        stack.get().push(contextMap);
    }

    public static Map<String, Object> pop() {
        return stack.get().pop();
    }

    /** The value of that name in the context the thread runs for now, or null. */
    public static Object getFromContextStacks(String name) {
        Map<String, Object> top = stack.get().peek();
        return top == null ? null : top.get(name);
    }
}
