/*
 * Forwards a click on an order view button to one of three callbacks the view exposes, picked by
 * the variant given at construction: 0 for driver info, 1 for create new order and anything else
 * for cancel order.
 */
package unnamed;

import android.view.View;

import telsanix.client.main.order_view.impl.OrderViewImpl;

public final class OrderButtonClickListener implements View.OnClickListener {
    public final int variant;
    public final OrderViewImpl orderView;

    public OrderButtonClickListener(OrderViewImpl orderViewImpl, int i) {
        this.variant = i;
        this.orderView = orderViewImpl;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0: {
                as1<gi5> driverInfoClickListener = this.orderView.getDriverInfoClickListener();
                // The callbacks may be unset, and a null one makes the click do nothing.
                if (driverInfoClickListener != null) {
                    driverInfoClickListener.invoke();
                }
                return;
            }
            case 1: {
                as1<gi5> createNewOrderClickListener = this.orderView.getCreateNewOrderClickListener();
                if (createNewOrderClickListener != null) {
                    createNewOrderClickListener.invoke();
                }
                return;
            }
            default: {
                // The default branch catches every variant other than 0 and 1, so an unexpected
                // number still runs the cancel-order callback.
                as1<gi5> cancelOrderClickListener = this.orderView.getCancelOrderClickListener();
                if (cancelOrderClickListener != null) {
                    cancelOrderClickListener.invoke();
                }
                return;
            }
        }
    }
}
