// Stand-in for the host server's kinds of bean invocation.
package jeus.ejb.interceptor;

public enum InvocationType {
    BUSINESS_METHOD
}
