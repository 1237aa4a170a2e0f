/*
 * Resets the app's process-wide state by reflection on private static fields named as strings. If
 * any of those fields is renamed, every test fails in afterTest with an IllegalStateException.
 * beforeTest installs a WorkManager instance built on synchronous executors. afterTest resets
 * state first and hands over to the superclass last.
 */
package support;

import android.content.SharedPreferences;
import android.util.SparseArray;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.cart.MenuModel;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.browse.injection.components.BrowseComponentFactory;
import com.mirotra.customer.core.common.helpers.CartEvents;
import com.mirotra.customer.core.common.helpers.ConfigKeys;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.push.OrderStatusNotifier;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RuntimeEnvironment;

import rx.subjects.BehaviorSubject;

/**
 * Robolectric's test lifecycle, plus what a new process gives the app on a device. Before each
 * test: the process name a device gives, and WorkManager (which the merged manifest would
 * start), running its work at once on an in-memory database. After it: the app's static sign-in
 * and refresh state and its shared caches start over, the server's settings that ConfigKeys
 * keeps are gone (each test's app is a new install), and no screen of the last test still hears
 * the cart events, as all tests share one class loader.
 */
public class AppLifecycle extends DefaultTestLifecycle {

    @Override
    public void beforeTest(Method method) {
        super.beforeTest(method);
        // A device names the app's process after its package; Robolectric leaves the name out when
        // the manifest's application has meta-data, and WorkManager runs work only in that process.
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
        // SynchronousExecutor runs each submitted task at once on the calling thread.
        Configuration config = new Configuration.Builder()
                .setExecutor(new SynchronousExecutor())
                .setTaskExecutor(new SynchronousExecutor())
                .build();
        // setDelegate makes this instance the one WorkManager hands out, replacing the previous
        // test's instance.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    @Override
    public void afterTest(Method method) {
        set(AuthHelper.class, "isAddingAccount", false);
        set(AuthHelper.class, "logoutInProgress", false);
        set(ErrorMapper.class, "refreshing", false);
        set(BrowseComponentFactory.class, "instance", null);
        set(MenuModel.class, "instance", null);
        set(OrderStatusNotifier.class, "instance", null);
        set(ConfigKeys.class, "stored", BehaviorSubject.create());
        try {
            ((SparseArray<?>) field(CartEvents.class, "listeners").get(CartEvents.getInstance())).clear();
            ((SharedPreferences) field(ConfigKeys.class, "prefs").get(null)).edit().clear().commit();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method);
    }

    /**
     * The target is null because only static fields are set. A missing or inaccessible field
     * becomes an IllegalStateException that fails the test.
     */
    private static void set(Class<?> type, String name, Object value) {
        try {
            field(type, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, not inherited ones.
     * setAccessible opens private fields to the reads and writes above.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
