// Stand-in for the host server's management view of one web service endpoint's metrics.
package jeus.management.j2ee.webservices;

public interface MetricsMBean {

    String getUrl();

    /** When the endpoint started serving, in milliseconds since the epoch; 0 before. */
    long getStartTime();
}
