/*
 * Holds the byte code of pushed classes by name and turns each into a Class only when it is first
 * requested, then reuses the cached result. pushClasses must run before loadClass can find any
 * pushed class. A name that the system class loader can already see resolves there first, so
 * pushed bytes under such a name are never defined.
 */
package node;

import clientserver.ByteArray;
import clientserver.ErrorMessage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This variant of the <code>AgentClassLoader</code> will only do a <code>defineClass()</code>
 * on a byte array as soon as the class is really requested. 
 */
public class AgentClassLoaderDynamic extends ClassLoader {
    Hashtable cache;
    String packageName;
    String senderID;
    /**
     * Raw byte code keyed by class name and filled by pushClasses. A later push under the same
     * name replaces the earlier bytes, unless that class has already been defined and cached.
     */
    Hashtable loaded = new Hashtable();

    public AgentClassLoaderDynamic(String senderID) {
        this.senderID = senderID;
        cache = new Hashtable();
    }

    public String getContext() {
        return senderID;
    }

    public synchronized Class loadClass(String name, boolean resolve)
        throws ClassNotFoundException {

        byte[] bytes;
        ByteArray cl;

        // Check the cache for the requested class
        Class c = (Class)cache.get(name);

        // If not in the cache, see if we can find it locally
        if (c == null) {
            // A miss here is swallowed so that the lookup can fall through to the pushed bytes
            // below.
            try {
                c = findSystemClass(name);
            } catch(ClassNotFoundException e) {;}

        }
        if (c == null) {
            cl = (ByteArray) loaded.get(name);
            if (cl == null) {
                throw new ClassNotFoundException(name);
            }
            bytes = cl.bytes;
            // The defined class is cached next, so a second request is served from the cache
            // instead of defining the same name again, which a class loader rejects.
            c = defineClass(name,bytes,0,bytes.length);
            cache.put(name,c);
        }
        // Resolve the class if needed

        if (resolve) {
            resolveClass(c);
        }
        return c;
    }

    public ErrorMessage pushClasses(Vector names, Vector classes) {
        ByteArray cl;
        String className;
        Enumeration byteEnum;
        Enumeration nameEnum;
        Object obj;


        if (names.size() != classes.size()) {
            return new ErrorMessage(
                "Different number of class names"
                    + " and byte arrays.");
        }
        byteEnum = classes.elements();
        nameEnum = names.elements();
        // Walks both vectors in step. Pairs stored before a wrongly typed element stay in loaded
        // even though an error is returned.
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
                loaded.put(className,cl);
            }
        }
        // A null result tells the caller that every pair was stored.
        return null;
    }
}
