// Stand-in for the host server's management interface of a web service endpoint's metrics.
package jeus.management.j2ee.webservices;

public interface MetricsMBean {

    String getUrl();

    long getStartTime();
}
