/*
 * Holds one store's cart in an OrderCart and publishes the cart's order for that store through
 * menuLiveData. Every lookup and refresh keys the cart by storeDto.id, while addItem also receives
 * the separate storeId passed in.
 */
package app.cart;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;

import java.math.BigDecimal;

import modifier.MenuItem2;

/**
 * Represents a single store
 */
public final class StoreViewModel extends ViewModel {

    public static final int VERSION = 8;

    private final MutableLiveData<OrderDto> menuLiveData;
    private final OrderCart basket;
    private final StoreDetails storeDto;
    private final String storeId;

    public StoreViewModel(StoreDetails storeFullDto, String storeId) {

        super();

        this.storeDto = storeFullDto;
        this.storeId = storeId;
        this.menuLiveData = new MutableLiveData<>();
        this.basket = new OrderCart();

        // Publishes straight away, so menuLiveData holds the store's order from construction on.
        refresh();
    }

    public final boolean addMenuItem(MenuItem2 menuItemVo, BigDecimal quantity) {

        boolean addResult = basket.addItem(menuItemVo, quantity, this.storeDto, this.storeId);

        // Republishes after every add, whether or not addItem succeeded.
        refresh();

        return addResult;
    }

    public final OrderItemDto getItem(String itemId) {

        OrderCart currentOrder = basket;

        String mainPageId = storeDto.id;

        return currentOrder.findItem(mainPageId, itemId);
    }

    public final MutableLiveData<OrderDto> getMenuLiveData() {

        return this.menuLiveData;
    }

    public final int getItemQuantity(OrderItemDto item) {

        OrderCart currentOrder = basket;

        String mainPageId = storeDto.id;

        return currentOrder.getQuantity(mainPageId, item);
    }

    public final void removeItem(OrderItemDto item) {

        OrderCart removedItem = basket;

        String key = storeDto.id;

        // menuLiveData is not updated here; it changes only on the next refresh call.
        removedItem.removeItem(key, item);
    }

    public final void refresh() {

        MutableLiveData currentMenu = menuLiveData;

        OrderCart currentOrder = basket;

        String key = storeDto.id;

        // LiveData.setValue must run on the main thread, so refresh, the constructor and
        // addMenuItem must be called there.
        currentMenu.setValue(currentOrder.getOrder(key));
    }
}
