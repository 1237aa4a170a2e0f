/*
 * Calls AuthApiImpl.login2 with the test phone and a wrong password, and expects the reported
 * error to carry LOGIN_FAILED.
 */
package app.auth;

import static org.junit.Assert.assertTrue;

import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;

import org.junit.Test;
import org.junit.runner.RunWith;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class AuthApiImplTest {
    @Test
    public void wrongPasswordFailsTheLogin() {
        // A one-slot array lets either lambda store what arrives, the answer or the error, because
        // captured locals must be effectively final.
        Object[] out = new Object[1];
        new AuthApiImpl().login2(App.PHONE, "wrong", null).subscribe(r -> out[0] = r, e -> out[0] = e);
        // The answer comes asynchronously, so the test polls until one of the lambdas has filled
        // the slot.
        App.waitUntil("the login answer", () -> out[0] != null);
        assertTrue(((PosErrorContainer) out[0]).containsError(ErrorCode.LOGIN_FAILED));
    }
}
