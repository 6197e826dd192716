// Stand-in for the host server's marker of the root types of its own deployment descriptors.
package jeus.xml.binding.util;

public interface JeusBindingInterface {
}
