// Stand-in for the host server's security service: the subjects logged in on a thread, the last one current.
package jeus.security.base;

import java.util.ArrayDeque;
import java.util.Deque;

public class SecurityCommonService {

    /** The server's own identity, under which its code runs. */
    private static final Subject CODE_SUBJECT = Subject.makeSubject("jeus.code", null);

    private static final ThreadLocal<Deque<Subject>> subjects = new ThreadLocal<Deque<Subject>>() {
        protected Deque<Subject> initialValue() {
            return new ArrayDeque<Subject>();
        }
    };

    /** Makes the subject current on this thread until the matching logout. */
    public static void loginDefault(Subject subject) throws SecurityException, ServiceException {
        if (subject == null || subject.getPrincipal().getName() == null) {
            throw new SecurityException("No user to log in");
        }
        subjects.get().push(subject);
    }

    public static void loginCodeSubjectWithRuntimeException() {
        subjects.get().push(CODE_SUBJECT);
    }

    /** Ends the last login of the current thread; nothing when there is none. */
    public static void logout() throws SecurityException, ServiceException {
        subjects.get().poll();
    }

    public static void logoutWithRuntimeException() {
        if (subjects.get().isEmpty()) {
            throw new IllegalStateException("no subject logged in");
        }
        subjects.get().pop();
    }

    /** The subject of the last login of this thread; null when none. */
    public static Subject getCurrentSubject() {
        return subjects.get().peek();
    }
}
