/*
 * Loads one WSDL and keeps three views of it: the source file, a DOM document and a javax.wsdl
 * Definition, both parsed from the same source. It also records the namespace declarations found
 * on the root element. The constructors accept a directory, a file or a URL string and delegate to
 * a matching init overload. Two static helpers create a temporary wsgen report file and read the
 * generated WSDL path back out of it.
 */
package jeus.webservices.jaxws.tools.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.HashMap;

import javax.wsdl.Definition;
import javax.wsdl.factory.WSDLFactory;

import jeus.util.xml.DomProcessor;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class WsdlFileInfo {
  /**
   * Raw map keyed by namespace URI; when two prefixes declare the same URI, the later attribute
   * overwrites the earlier.
   */
  private HashMap namespacesMapping = new HashMap();
  private File wsdlFile = null;
  private Document wsdlDocument = null;
  private Definition wsdlDefinition = null;

  /**
   * For a directory, every name ending in .wsdl is checked in listing order and the last match
   * wins. Anything that is not a directory is taken as the WSDL file itself. Only an empty match
   * leaves wsdlFile null and raises WsToolsException.
   */
  public WsdlFileInfo(File destDir) throws Exception {
    if (destDir.isDirectory()) {
      String[] files = destDir.list();
      for (int i = 0; i < files.length; i++) {
        if (files[i].endsWith(".wsdl")) {
          wsdlFile = new File(destDir + File.separator + files[i]);
        }
      }
    } else {
      wsdlFile = destDir;
    }

    if (wsdlFile == null) {
      throw new WsToolsException("[ERROR] Cannot read files in directory '" + destDir + "'.");
    }

    init(wsdlFile);
  }

  public WsdlFileInfo(String wsdlURL) throws Exception {
    URL url = new URL(wsdlURL);
    wsdlFile = new File(wsdlURL);
    init(url);
  }

  /** An empty temporary file, deleted on exit, for wsgen's -XwsgenReport. */
  public static File newWsgenReport() {
    try {
      File report = File.createTempFile("wsgen", ".xml");
      report.deleteOnExit();
      return report;
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  /** The WSDL file that a wsgen run generated, as its -XwsgenReport file names it. */
  public static File reportedWsdl(File report) throws Exception {
    // Uses the text of the first element named wsdl in the report; the report stream is passed
    // straight to the parser.
    return new File(DomProcessor.parse(new FileInputStream(report)).getElementsByTagName("wsdl").item(0).getTextContent());
  }

  private void init(File wsdlFile) throws Exception {
    Document document = DomProcessor.parse(new FileInputStream(wsdlFile));
    this.wsdlDocument = document;
    this.wsdlDefinition = WSDLFactory.newInstance().newWSDLReader().readWSDL(wsdlFile.getAbsolutePath());
    recordNamespaces(document);
  }

  private void init(URL wsdlURL) throws Exception {
    Document document = DomProcessor.parse(wsdlURL.openStream());
    this.wsdlDocument = document;
    this.wsdlDefinition = WSDLFactory.newInstance().newWSDLReader().readWSDL(wsdlURL.toString());
    recordNamespaces(document);
  }

  /**
   * Only attributes of the document element whose names start with xmlns: are recorded, so a
   * default xmlns declaration and declarations on nested elements are skipped. The stored value is
   * a substring of the attribute name.
   */
  private void recordNamespaces(Document document) {
    Element element = document.getDocumentElement();
    NamedNodeMap attributes = element.getAttributes();

    for (int i = 0; i < attributes.getLength(); i++) {
      Attr attr = (Attr) attributes.item(i);
      String name = attr.getName();
      String value = attr.getValue();

      if (name.startsWith("xmlns:")) {
        int indexOf = name.lastIndexOf("xmlns:");
        String prefix = name.substring(indexOf);
        namespacesMapping.put(value, prefix);
      }
    }
  }

  public HashMap getNamespacesMapping() {
    return namespacesMapping;
  }

  public File getWsdlFile() {
    return wsdlFile;
  }

  public Document getWsdlDocument() {
    return wsdlDocument;
  }

  public Definition getWsdlDefinition() {
    return wsdlDefinition;
  }

}
