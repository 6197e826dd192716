// Stand-in for the host server's metrics of one web service endpoint: an MBean of the platform MBean server, named
// after the endpoint URL under the server's object name.
package jeus.management.j2ee.webservices;

import java.lang.management.ManagementFactory;

import javax.management.JMException;
import javax.management.ObjectName;
import javax.management.StandardMBean;

public class Metrics extends StandardMBean implements MetricsMBean {

    private final String url;
    private final ObjectName objectName;
    private long startTime;

    private Metrics(String url, ObjectName objectName) {
        super(MetricsMBean.class, false);
        this.url = url;
        this.objectName = objectName;
    }

    /** Registers the metrics of an endpoint; a second one for the same URL throws InstanceAlreadyExistsException. */
    public static Object createMBean(String url, ObjectName parent) throws JMException {
        ObjectName name = new ObjectName(parent.getDomain() + ":j2eeType=WebServiceMetrics,J2EEServer=" + parent.getKeyProperty("name")
                + ",name=" + ObjectName.quote(url));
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

    public String getUrl() {
        return url;
    }

    public long getStartTime() {
        return startTime;
    }
}
