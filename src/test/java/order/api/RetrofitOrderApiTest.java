/*
 * Calls the preferred-order-settings endpoint of RetrofitOrderApi against the local backend and
 * checks that the seeded order type arrives.
 */
package order.api;

import static org.junit.Assert.assertEquals;

import app.dto.OrderTypeResponse;

import com.mirotra.customer.core.order.network.dtos.OrderDto;

import org.junit.Test;
import org.junit.runner.RunWith;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class RetrofitOrderApiTest {
    @Test
    public void preferredOrderTypeArrivesAndTheStreamEnds() {
        Object[] out = new Object[1];
        // In RxJava, toSingle succeeds only if the stream emits exactly one item and then
        // completes. A stream that never completes therefore ends in waitUntil's timeout, not a
        // pass.
        new RetrofitOrderApi().getPreferredOrderSettings2("s-103").toSingle().subscribe(r -> out[0] = r, e -> out[0] = e);
        App.waitUntil("the preferred order type", () -> out[0] != null);
        assertEquals(OrderDto.OrderType.QUICK, ((OrderTypeResponse) out[0]).data.orderType);
    }
}
