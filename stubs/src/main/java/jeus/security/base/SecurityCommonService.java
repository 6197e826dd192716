// Stand-in for the host server's security service: the code-subject logins push a subject on the thread's stack,
// their logouts pop it.
package jeus.security.base;

import java.util.ArrayDeque;
import java.util.Deque;

public class SecurityCommonService {

    /** Ends the login of the current thread; this stand-in keeps no login, so there is nothing to end. */
    public static void logout() {
    }

    private static final ThreadLocal<Deque<String>> subjects = new ThreadLocal<Deque<String>>() {
        @Override
        protected Deque<String> initialValue() {
            return new ArrayDeque<String>();
        }
    };

    /** Runs the thread as the server's code subject until the matching logout. */
    public static void loginCodeSubjectWithRuntimeException() {
        subjects.get().push("code");
    }

    public static void logoutWithRuntimeException() {
        if (subjects.get().isEmpty()) {
            throw new IllegalStateException("no subject logged in");
        }
        subjects.get().pop();
    }
}
