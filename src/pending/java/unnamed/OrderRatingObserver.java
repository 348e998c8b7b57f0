/*
 * Connects the order-rating screen's view model and its views in both directions. When the rating
 * bar moves, onRatingChanged clamps the value to 1–5 and publishes a copy of the current rating
 * data carrying texts looked up for that rating. When rating data arrives, onChanged redraws the
 * screen from it: titles, rating bar, price, driver photo and details, comment, toolbar title and
 * both lists. Updates happen only when rating data already exists, and redraws only while the
 * fragment's chat session is non-null.
 */
package unnamed;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import telsanix.client.order.rating.OrderRatingFragment;
import telsanix.taxi.isq.R;

public final class OrderRatingObserver
        implements MaterialRatingBar.OnRatingChangeListener, Observer {
    public final OrderRatingFragment fragment;

    public OrderRatingObserver(OrderRatingFragment orderRatingFragment) {
        this.fragment = orderRatingFragment;
    }

    @Override
    public final void onRatingChanged(float f) {
        OrderRatingFragment orderRatingFragment = this.fragment;
        OrderRatingFragment.Companion companion = OrderRatingFragment.Companion;
        Intrinsics.checkNotNullParameter("this$0", orderRatingFragment);
        OrderRatingViewModel order2 = orderRatingFragment.getViewModel();
        // The cast truncates toward zero, so 3.5 becomes 3 and 0.5 becomes 0.
        int newRating = (int) f;
        OrderRatingData data = (OrderRatingData) order2.ratingData.getValue();
        // Skips the update when the stored data already holds this rating; the comparison uses the
        // value before clamping.
        if (!(data != null && data.ratingValue == newRating)) {
            // Clamps into 1..5, so 0 becomes 1 and 7 becomes 5.
            if (newRating <= 0) {
                newRating = 1;
            } else if (newRating > 5) {
                newRating = 5;
            }
            OrderRatingData orderRatingData = (OrderRatingData) order2.ratingData.getValue();
            if (orderRatingData != null) {
                order2.setRating(newRating);
                // Publishes a copy of the current data with texts from keys built from the rating.
                // Rating 4, for example, reads orderRating4, orderRating4Subtitle and
                // orderRating4Title, and the view model's reasons are carried over.
                order2.ratingMutable.setValue(OrderRatingData.copy(orderRatingData,
                        CoroutineBuilders.getStrings().getString("orderRating" + newRating),
                        CoroutineBuilders.getStrings().getString("orderRating" + newRating + "Subtitle"), newRating,
                        CoroutineBuilders.getStrings().getString("orderRating" + newRating + "Title"), order2.reasons, null, 3320));
            }
        }
    }

    @Override
    public final void onChanged(Object obj) {
        final OrderRatingFragment orderRatingFragment = this.fragment;
        final OrderRatingData orderRatingData = (OrderRatingData) obj;
        OrderRatingFragment.Companion companion = OrderRatingFragment.Companion;
        Intrinsics.checkNotNullParameter("this$0", orderRatingFragment);
        ChatSession rvTotalAdapter = orderRatingFragment.getChatSession();
        // Nothing is redrawn while the chat session is null; the session also serves as the
        // context for resolving the comment colours.
        if (rvTotalAdapter != null) {
            // The button listener is attached before the data null check, so it is set even when
            // the data is null.
            orderRatingFragment.getBinding20().actionButton.setOnClickListener(new ButtonClickListener(10, orderRatingFragment));
            if (orderRatingData != null) {
                orderRatingFragment.getBinding20().ratingTitle.setText(orderRatingData.ratingTitle);
                orderRatingFragment.getBinding20().ratingSubtitle.setText(orderRatingData.ratingSubtitle);
                orderRatingFragment.getBinding20().ratingBar.setRating(orderRatingData.ratingValue);
                orderRatingFragment.getBinding20().orderPrice.setText(orderRatingData.orderPrice);
                RequestManager glideForFragment2 = AppUtils.glideForFragment(orderRatingFragment);
                String str = orderRatingData.driverPhoto;
                // Loads the driver photo from its string when present and the bundled placeholder
                // drawable otherwise; the same Filter option applies either way.
                RequestBuilder apply = (RequestBuilder) (str != null ? glideForFragment2.load(str) : glideForFragment2.load(ContextUtilsKt.getDrawableOrThrow(orderRatingFragment.requireContext(), R.drawable.vodyatel))).apply(new Filter());
                apply.into(orderRatingFragment.getBinding20().driverPhoto);
                orderRatingFragment.getBinding20().driverName.setText(orderRatingData.driverName);
                orderRatingFragment.getBinding20().driverCarInfo.setText(orderRatingData.driverCarInfo);
                orderRatingFragment.getBinding20().ratingReasonTitle.setText(orderRatingData.ratingReasonTitle);
                TextView textView = orderRatingFragment.getBinding20().comment;
                String string2;
                // An empty comment shows the localized yourComment prompt in grey; otherwise the
                // comment itself is shown in black.
                if (orderRatingData.comment.length() == 0) {
                    orderRatingFragment.getBinding20().comment.setTextColor(ContextUtilsKt.getColorInt(rvTotalAdapter, R.color.colorGrey));
                    string2 = CoroutineBuilders.getStrings().getString("yourComment");
                } else {
                    orderRatingFragment.getBinding20().comment.setTextColor(ContextUtilsKt.getColorInt(rvTotalAdapter, R.color.colorBlack));
                    string2 = orderRatingData.comment;
                }
                textView.setText(string2);
                // The toolbar shows the rating title only once the scroll offset exceeds the
                // title's height, and is blank otherwise. With scrollY 120 and a 100-pixel title,
                // for example, the title appears.
                final CharSequence toolbarTitle = orderRatingFragment.getBinding20().nestedScroll.getScrollY() > orderRatingFragment.getBinding20().ratingTitle.getHeight() ? orderRatingFragment.getBinding20().ratingTitle.getText() : "";
                Intrinsics.checkNotNullExpressionValue("if (binding.nestedScroll\u2026.ratingTitle.text else \"\"", toolbarTitle);
                orderRatingFragment.setToolbarTitle(toolbarTitle);
                RecyclerView recyclerView = orderRatingFragment.getBinding20().orderPoints;
                // Both lists use vertical, non-reversed linear layouts (orientation 1 is vertical)
                // and get fresh adapters on every redraw.
                recyclerView.setLayoutManager(new LinearLayoutManager(orderRatingFragment.requireContext(), 1, false));
                recyclerView.setAdapter(new AddressesAdapter(orderRatingData.orderPoints));
                RecyclerView recyclerView2 = orderRatingFragment.getBinding20().ratingReasons;
                recyclerView2.setLayoutManager(new LinearLayoutManager(orderRatingFragment.requireContext(), 1, false));
                // Taps on a reason go back to the fragment through RatingReasonClickListener.
                recyclerView2.setAdapter(new SelectingTextAdapter(orderRatingData.ratingReasons, new RatingReasonClickListener(orderRatingFragment)));
            }
        }
    }
}
