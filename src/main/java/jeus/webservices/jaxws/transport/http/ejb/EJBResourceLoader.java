/*
 * Resolves resources of an EJB module through the deployer's class loader. getResourcePaths maps a
 * resolved directory back to the request's own path form. It returns null when a path cannot be
 * resolved, an empty set when the target is not a directory, and otherwise a sorted set.
 */
package jeus.webservices.jaxws.transport.http.ejb;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import jeus.deploy.deployer.EJBModuleDeployer;
import jeus.servlet.util.FileUtil;
import jeus.webservices.jaxws.transport.http.ResourceLoader;

public class EJBResourceLoader extends ResourceLoader {

  private final EJBModuleDeployer ejbModuleDeployer;

  public EJBResourceLoader(EJBModuleDeployer ejbModuleDeployer) {
    this.ejbModuleDeployer = ejbModuleDeployer;
  }

  @Override
  public URL getCatalogFile() throws MalformedURLException {
    return getResource("META-INF/jax-ws-catalog.xml");
  }

  @Override
  public URL getResource(String path) throws MalformedURLException {
    if (path == null) {
      return null;
    } else if (path.startsWith("/")) {
      // A leading slash is removed because class loader resource names are relative; "/a.xml" and
      // "a.xml" resolve alike.
      return ejbModuleDeployer.getClassLoader().getResource(path.substring(1));
    } else {
      return ejbModuleDeployer.getClassLoader().getResource(path);
    }
  }

  @Override
  public Set<String> getResourcePaths(String path) {
    if (path == null) {
      return null;
    }
    URL url;
    try {
      url = getResource(path);
      if (url == null) {
        return null;
      }
    } catch (MalformedURLException mue) {
      return null;
    }

    // The URL's file part is percent-encoded, so it is decoded before any file system check; for
    // example, "%20" becomes a space.
    String realpath = url.getFile();
    String tmpPath = null;

    try {
      // A plus of the path is kept: URLDecoder would read it as a space.
      tmpPath = URLDecoder.decode(realpath.replace("+", "%2B"), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      tmpPath = realpath;
    }

    File f = new File(tmpPath);

    // Covers both a missing path and a plain file, since isDirectory is false for either.
    if (f.isDirectory() == false) {
      return Collections.EMPTY_SET;
    }

    // Listing and trimming use the decoded path too, as the directory check does.
    realpath = tmpPath;
    if ((!realpath.endsWith("/")) && (!realpath.endsWith("\\"))) {
      realpath = realpath + File.separator;
    }

    if (!path.endsWith("/"))
      path = path + "/";

    ArrayList list = new ArrayList();
    FileUtil.listFiles(realpath, list);

    TreeSet set = new TreeSet();

    for (int i = 0, size = list.size(); i < size; i++) {
      String item = (String) list.get(i);
      // Each listed name loses the directory prefix and gets forward slashes. For example, path
      // "wsdl", realpath "/app/wsdl/" and item "/app/wsdl/a.wsdl" give "wsdl/a.wsdl"; the TreeSet
      // sorts and removes duplicate entries.
      item = item.substring(realpath.length());
      set.add(path + item.replace(File.separatorChar, '/'));
    }

    return set;
  }
}
