package jeus.webservices.jaxws.example.ejb;

import javax.ejb.Stateless;
import javax.jws.WebService;

import jeus.webservices.annotation.EndpointDescription;

/** A session bean endpoint whose context path and URL its annotation gives. */
@Stateless
@WebService
@EndpointDescription(contextPath = "ejb", endpointUrl = "upper")
public class UpperBean {

    public String upper(String text) {
        return text.toUpperCase();
    }
}
