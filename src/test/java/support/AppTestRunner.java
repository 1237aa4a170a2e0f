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

    private static final Path SEED = openAllWeek();

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(Backend.class)
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        System.setProperty("backend.seed", method.getDeclaringClass() == StartApp.class ? "stubs/backend/seed.json" : SEED.toString());
        Backend.start(0);
        System.setProperty("api.url", Backend.apiUrl());
        System.setProperty("image.url", Backend.imageUrl());
        System.setProperty("geocode.url", Backend.imageUrl() + "/maps/api/geocode/json");
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        super.finallyAfterTest(method);
        Backend.stop();
    }

    private static Path openAllWeek() {
        try {
            JsonObject seed = JsonParser.parseString(Files.readString(Path.of("stubs/backend/seed.json"))).getAsJsonObject();
            JsonObject week = new JsonObject();
            week.addProperty("secondsInWeekFrom", 0);
            week.addProperty("secondsInWeekTo", 7 * 24 * 3600);
            JsonArray hours = new JsonArray();
            hours.add(week);
            seed.getAsJsonArray("stores").forEach(store -> {
                store.getAsJsonObject().add("openHours", hours);
                store.getAsJsonObject().add("openHoursByServiceType", new JsonArray());
            });
            Path file = Files.createTempFile("seed", ".json");
            Files.writeString(file, seed.toString());
            return file;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return AppLifecycle.class;
    }
}
