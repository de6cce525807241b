package testsupport;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/**
 * Starts the stand-in server (stubs/server) once for the whole test run, with the settings that the build
 * passes (jdk.net.hosts.file, stubserver.keystore, stubserver.data). Use as {@code @ClassRule} or {@code @Rule}.
 * The mark is kept in the system properties, which every Robolectric sandbox shares, so a second sandbox does
 * not start a second server on the same ports; the server ends with the test JVM.
 */
public class StubServerRule extends ExternalResource {
    @Override
    protected void before() throws Throwable {
        synchronized (System.getProperties()) {
            if (System.getProperty("stubserver.started") == null) {
                StubServer.startFromProperties();
                System.setProperty("stubserver.started", "true");
            }
        }
    }
}
