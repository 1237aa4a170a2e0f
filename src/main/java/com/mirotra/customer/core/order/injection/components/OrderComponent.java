/*
 * Contract of the order scope: it exposes the order presenter and injects the order activity and
 * the order holder fragment.
 */
package com.mirotra.customer.core.order.injection.components;

import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.fragments.OrderHolderFragment;
import com.mirotra.customer.core.order.presenters.OrderView;
import injection.ComponentAnnotation;

@ComponentAnnotation
public interface OrderComponent {
  OrderView getOrderPresenter();

  void injectActivity(OrderActivity activity);

  void injectFragment(OrderHolderFragment fragment);
}
