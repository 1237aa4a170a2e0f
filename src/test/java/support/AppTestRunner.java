/*
 * Gives each test its own backend instance. beforeTest picks a seed file, starts the backend on
 * port 0 so the system assigns a free port, and publishes its URLs as system properties. Only then
 * does Robolectric create the Application. finallyAfterTest stops the backend after Robolectric's
 * own teardown. Seed changes go through edited, which parses the JSON, applies an edit and writes
 * a temporary copy; App.serve uses the same path.
 */
package support;

import backend.Backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Runs each test against the manifest's Application with a fresh backend stand-in: before the
 * Application is created the stand-in is started on a free loopback port with its seed (for the
 * tests a copy with every store open all week, as they order at any hour; a test of hours serves
 * its own; the start, StartApp, gets the seed as it is), and the
 * settings api.url, image.url and geocode.url point the app at it. The stand-in's Backend class stays
 * outside Robolectric's sandbox, so a test's calls to its hooks reach the running server (a class,
 * not a package: Robolectric tells its sandboxes apart by the classes left out, not the packages).
 */
public class AppTestRunner extends RobolectricTestRunner {

    /**
     * Computed once, when the class loads. Every store gets a single open interval from 0 to
     * 604800 seconds (7 × 24 × 3600, the whole week), and its per-service-type hours are replaced
     * by an empty array.
     */
    private static final Path SEED = edited("stubs/backend/seed.json", seed -> seed.getAsJsonArray("stores").forEach(store -> {
        store.getAsJsonObject().add("openHours", openHours(0, 7 * 24 * 3600));
        store.getAsJsonObject().add("openHoursByServiceType", new JsonArray());
    }));

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // doNotAcquireClass keeps Backend loaded by the runner's class loader, so test code and
        // the runner share one set of its static state.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(Backend.class)
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        System.setProperty("backend.seed", method.getDeclaringClass() == StartApp.class ? "stubs/backend/seed.json" : SEED.toString());
        // The URLs are read after the start, once the chosen port is known.
        Backend.start(0);
        System.setProperty("api.url", Backend.apiUrl());
        System.setProperty("image.url", Backend.imageUrl());
        // The geocode URL shares imageUrl's host and port.
        System.setProperty("geocode.url", Backend.imageUrl() + "/maps/api/geocode/json");
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        super.finallyAfterTest(method);
        // finallyAfterTest runs even when a test fails, so no server outlives its test.
        Backend.stop();
    }

    /** A temporary copy of the seed file with the edit made. */
    static Path edited(String file, Consumer<JsonObject> edit) {
        try {
            // The path is resolved against the working directory. A missing or unreadable file
            // surfaces as an UncheckedIOException; for SEED this happens while the class loads.
            JsonObject seed = JsonParser.parseString(Files.readString(Path.of(file))).getAsJsonObject();
            edit.accept(seed);
            Path copy = Files.createTempFile("seed", ".json");
            Files.writeString(copy, seed.toString());
            return copy;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A store's open hours: each pair of seconds in the week (from Sunday 0:00, store time) is open from, to. */
    public static JsonArray openHours(int... fromTo) {
        JsonArray hours = new JsonArray();
        // Values are read in pairs, so an odd count ends in an ArrayIndexOutOfBoundsException. For
        // example, openHours(0, 604800) yields [{"secondsInWeekFrom":0,"secondsInWeekTo":604800}].
        for (int i = 0; i < fromTo.length; i += 2) {
            JsonObject part = new JsonObject();
            part.addProperty("secondsInWeekFrom", fromTo[i]);
            part.addProperty("secondsInWeekTo", fromTo[i + 1]);
            hours.add(part);
        }
        return hours;
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        // Swaps in AppLifecycle for the per-test setup and cleanup.
        return AppLifecycle.class;
    }
}
