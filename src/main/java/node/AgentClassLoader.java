package node;

import clientserver.ByteArray;
import clientserver.ErrorMessage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An agent arrives at the node in a form of seperate byte code files.
 * Therefore the AgentClassLoader instance is responsible to
 * generate a <code>Class</code> instance for each code fragment.
 */
public class AgentClassLoader extends ClassLoader {
    Hashtable cache;
    String packageName;
    String senderID;

    public AgentClassLoader(String senderID) {
        this.senderID = senderID;
        cache = new Hashtable();
    }

    public String getContext() {
        return senderID;
    }

    public synchronized Class loadClass(String name, boolean resolve)
        throws ClassNotFoundException {

      System.out.println("Entering lookup for class " + name);

      // Check the cache for the requested class
      Class c = (Class)cache.get(name);

      // If not in the cache, see if we can find it locally
      if (c == null) {
         try {
           c = findSystemClass(name);
         } catch(ClassNotFoundException e) {
           System.err.println("Load error: " + e + " name: " + name);
           throw e;
         }

      }
      // If we got a locally visible class then resolve it if needed

      if (resolve) {
             System.out.println("Resolving: " + c);
             resolveClass(c);
      }
         return c;
    }

    public ErrorMessage pushClasses(Vector names, Vector classes) {
        ByteArray cl;
        String className;
        byte[] bytes;
        Enumeration byteEnum;
        Enumeration nameEnum;
        Object obj;
        Class defined;

        if (names.size() != classes.size()) {
            return new ErrorMessage(
                "Different number of class names"
                    + " and byte arrays.");
        }
        byteEnum = classes.elements();
        nameEnum = names.elements();
        while (byteEnum.hasMoreElements()) {
            obj = nameEnum.nextElement();
            if (!(obj instanceof String)) {
                return new ErrorMessage("Classname " + obj + " not stored"
                + " as String.");
            } else {
                className = (String)obj;
            }
            obj = byteEnum.nextElement();
            if (!(obj instanceof ByteArray)) {
                return new ErrorMessage("Class " + obj + " not stored"
                + " as ByteArray.");
            } else {
                cl = (ByteArray)obj;
                bytes = cl.bytes;
                System.out.println("Define class "+className);
                defined = defineClass(className,bytes,0,bytes.length);
                cache.put(className,defined);
            }
        }
        return null;
    }
}
