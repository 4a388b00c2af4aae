/*
 * Shared test fixture. start creates the keys, compiles the examples and brings up both nodes,
 * once per JVM. The helpers run the example client on background threads, send UDP traffic through
 * loopback, and poll node state with timeouts. Tests call start first, since classes, examples and
 * the nodes stay null until then.
 */
package node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import clientserver.Nacknowledgement;

import java.io.File;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.tools.ToolProvider;

/**
 * The shipped sample network, started once for all tests, and the README's
 * example client and agent, compiled at test time into a folder that is
 * not on the class path, so that the nodes get agents as class bytes only.
 * The keys of the nodes and users are made in the GnuPG home that the build
 * names (GNUPGHOME) before the nodes start, as they sign their routing updates.
 */
public class SampleNetwork {

    public static Node node1, node2;
    public static File classes;
    protected static ClassLoader examples;
    /**
     * A cached pool gives each background client its own thread, so concurrent clients do not wait
     * for each other.
     */
    protected static ExecutorService background = Executors.newCachedThreadPool();

    /**
     * Runs gpg in batch mode with loopback pinentry so that passphrases can be given as arguments;
     * input is written and closed before output is read, stderr is discarded, and only the output
     * bytes are returned.
     */
    public static byte[] gpg(byte[] input, String... args) throws Exception {
        String[] command = new String[args.length + 4];
        System.arraycopy(new String[] { "gpg", "--batch", "--pinentry-mode", "loopback" }, 0,
                         command, 0, 4);
        System.arraycopy(args, 0, command, 4, args.length);
        Process p = new ProcessBuilder(command)
            .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        OutputStream in = p.getOutputStream();
        in.write(input);
        in.close();
        byte[] output = p.getInputStream().readAllBytes();
        p.waitFor();
        return output;
    }

    public static synchronized void start() throws Exception {
        // Synchronized and returning once node1 is set, so tests in any class can call it; node1
        // is set only after node2 is up.
        if (node1 != null) return;
        File home = new File(System.getenv("GNUPGHOME"));
        home.mkdirs();
        // gpg expects a home directory accessible only to its owner.
        Files.setPosixFilePermissions(home.toPath(), PosixFilePermissions.fromString("rwx------"));
        String[][] keys = { { "node1", "node1-passphrase" }, { "node2", "node2-passphrase" },
                            { "user1", "user1-pass" }, { "user2", "user2-pass" } };
        for (String[] k : keys) {
            // An empty listing for the exact user id means there is no secret key yet, so one is
            // created with default algorithms and no expiry.
            if (gpg(new byte[0], "--list-secret-keys", "=" + k[0]).length == 0) {
                gpg(new byte[0], "--passphrase", k[1], "--quick-gen-key", k[0],
                    "future-default", "default", "never");
            }
        }
        classes = Files.createTempDirectory("agents").toFile();
        // Compiled against the test class path into a temporary folder outside it; any nonzero
        // compiler status fails start.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
            "-d", classes.getPath(), "-cp", System.getProperty("java.class.path"),
            "examples/ExampleClient.java", "examples/ExampleAgent.java",
            "src/test/resources/AskingAgent.java", "src/test/resources/ViolatingAgent.java"));
        // The parent is this class's loader, so the compiled examples find the project classes,
        // while the examples themselves can be loaded only through this loader.
        examples = new URLClassLoader(new URL[] { classes.toURI().toURL() },
                                      SampleNetwork.class.getClassLoader());
        // node2 is built on its own thread while node1 is built on this one; join makes sure node2
        // is set before start returns.
        Thread t = new Thread(() -> node2 = new Node("sample/node2.config"));
        t.start();
        node1 = new Node("sample/node1.config");
        t.join();
    }

    public static String agent(String name) {
        return new File(classes, name + ".class").getPath();
    }

    /**
     * Runs the README's example client with these arguments.
     * @return its answers.
     */
    public static Vector client(String... args) throws Exception {
        return answers(clientInBackground(args));
    }

    public static Future<Vector> clientInBackground(String... args) {
        // Calls the static run(String[]) reflectively; the cast to Object passes the array as the
        // one argument instead of spreading it as varargs.
        return background.submit(() -> (Vector) examples.loadClass("ExampleClient")
            .getMethod("run", String[].class).invoke(null, (Object) args));
    }

    /**
     * Sends UDP datagrams from one loopback address to another until all
     * the clients have their answers.
     */
    public static void sendUntilDone(String from, String to, int port, Future... clients)
        throws Exception {
        // Binding to the from address makes it the datagrams' source address, which the agents'
        // filters compare.
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName(from));
        DatagramPacket packet = new DatagramPacket("payload".getBytes(), 7,
                                                   InetAddress.getByName(to), port);
        BooleanSupplier done = () -> {
            for (Future f : clients) if (!f.isDone()) return false;
            return true;
        };
        // At most 600 sends 100 ms apart, about a minute, stopping early once every client is
        // done.
        for (int i = 0; (i < 600) && !done.getAsBoolean(); i++) {
            socket.send(packet);
            Thread.sleep(100);
        }
        socket.close();
        assertTrue(done.getAsBoolean(), "the agents did not end");
    }

    public static void eventually(BooleanSupplier condition, String what) throws Exception {
        // Polls up to 200 times at 100 ms, about 20 seconds, and asserts once more at the end, so
        // a success on the last poll still passes.
        for (int i = 0; (i < 200) && !condition.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(condition.getAsBoolean(), what);
    }

    public static void waitForAgents(Node node, int running) throws Exception {
        // Running agents take places: with two places and one running agent, freePlaces must read
        // 1.
        eventually(() -> node.registry().freePlaces() == node.AGENT_PLACES() - running,
                   running + " agents on " + node.NODE_ID());
    }

    public static Vector answers(Future<Vector> client) throws Exception {
        // Waits at most 60 seconds; a timeout throws TimeoutException, and an exception thrown in
        // the client arrives wrapped in an ExecutionException.
        return client.get(60, TimeUnit.SECONDS);
    }

    public static void assertNack(String reason, Vector answers) {
        // A refusal is a single Nacknowledgement whose text contains the reason; the answers serve
        // as the failure message.
        assertEquals(1, answers.size(), answers.toString());
        assertTrue(answers.firstElement() instanceof Nacknowledgement, answers.toString());
        assertTrue(answers.firstElement().toString().contains(reason), answers.toString());
    }
}
