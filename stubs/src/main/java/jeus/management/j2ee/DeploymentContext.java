// Stand-in for the host server's context of the deployment in progress on this thread: where an EJB module's client
// view (its generated client classes) goes.
package jeus.management.j2ee;

import jeus.deploy.archivist.FileArchive;

public class DeploymentContext {

    private static final ThreadLocal<DeploymentContext> current = new ThreadLocal<DeploymentContext>();

    private final FileArchive clientViewHome;

    public DeploymentContext(FileArchive clientViewHome) {
        this.clientViewHome = clientViewHome;
    }

    public static DeploymentContext currentContext() {
        return current.get();
    }

    /** Makes this the deployment in progress on the current thread. */
    public void enter() {
        current.set(this);
    }

    public FileArchive getClientViewHome() {
        return clientViewHome;
    }
}
