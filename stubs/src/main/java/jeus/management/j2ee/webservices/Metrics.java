// Stand-in for the host server's metrics of a web service endpoint: a platform MBean registered under the server's name.
package jeus.management.j2ee.webservices;

import java.lang.management.ManagementFactory;

import javax.management.InstanceAlreadyExistsException;
import javax.management.JMException;
import javax.management.ObjectName;

public class Metrics implements MetricsMBean {

    private final String url;
    private final ObjectName objectName;
    private long startTime;

    private Metrics(String url, ObjectName objectName) {
        this.url = url;
        this.objectName = objectName;
    }

    /** Registers the metrics of the endpoint at url under the parent's domain; a second one for the same url is refused. */
    public static Object createMBean(String url, ObjectName parent) throws InstanceAlreadyExistsException, JMException {
        ObjectName name = new ObjectName(parent.getDomain() + ":j2eeType=WebServiceEndpoint,J2EEServer="
                + parent.getKeyProperty("name") + ",name=" + ObjectName.quote(url));
        Metrics metrics = new Metrics(url, name);
        ManagementFactory.getPlatformMBeanServer().registerMBean(metrics, name);
        return metrics;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void destroyMBean() {
        try {
            ManagementFactory.getPlatformMBeanServer().unregisterMBean(objectName);
        } catch (JMException e) {
            throw new IllegalStateException(e);
        }
    }

    public ObjectName getObjectName() {
        return objectName;
    }

    public String getUrl() {
        return url;
    }

    public long getStartTime() {
        return startTime;
    }
}
