package jeus.webservices.deploy.client;

import java.io.File;
import java.util.List;

import jeus.deploy.archivist.FileArchive;

/**
 * Stub generator for a web module: an unpacked folder whose classes are in WEB-INF/classes.
 */
public class WebContainerWSStubGenerator extends WSStubGenerator {

	public WebContainerWSStubGenerator(ClassLoader contextLoader, String contextName, List pairs, FileArchive archive) {
		super(contextLoader, pairs, archive);
	}

	protected void init() throws Exception {
		isJarMode = false;
		rootDir = sourcePath;
		classDir = rootDir + File.separator + "WEB-INF" + File.separator + "classes";
	}
}
