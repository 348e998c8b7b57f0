/*
 * One click listener shared by many screens. kind picks the branch, and owner is cast to the type
 * that branch expects, so a kind paired with the wrong owner type fails with ClassCastException.
 * Every branch first null-checks the owner and then acts on it: it dismisses a sheet, navigates,
 * invokes an optional callback, launches a coroutine or builds a popup. Kinds 0 to 15 each have
 * their own branch, and any other value goes to the preferences branch.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrarex.chat.ui.ChatWithDriverBottomSheet;
import com.calrarex.payments.pincode.PinCodeSelectorHostFragment;
import com.calrarex.promo_actions.promocode.PromoCodeFragment;

import java.util.List;

import telsanix.all.StartFragment;
import telsanix.client.authorization.ui.PasswordGetErrorDialog;
import telsanix.client.core.widgets.PlusMinusViewImpl;
import telsanix.client.core.widgets.enterphone.TelsaNixEnterPhoneWidget;
import telsanix.client.main.BlockReasonFragment;
import telsanix.client.main.view.points_view.current_points_view.CurrentPointsViewImpl;
import telsanix.client.main.view.top_alert.TopAlertViewImpl;
import telsanix.client.order.rating.OrderRatingComment;
import telsanix.client.order.rating.OrderRatingFragment;
import telsanix.client.order.wishes.options.critical.CriticalOptionsAlertFragment;
import telsanix.client.order.wishes.order_for_friend.OrderForAnotherPersonFragment;
import telsanix.client.preferences.LanguagePickerFragment;
import telsanix.client.preferences.PreferenceFragment;
import telsanix.taxi.isq.R;

public final class ViewClickListener implements View.OnClickListener {
	public final int kind;

	public final Object owner;

	public ViewClickListener(int kind, Object owner) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		switch (this.kind) {
			case 0:
				// The sheet is dismissed before the value from s() is checked, and a null value
				// only skips the closeSession call.
				ChatWithDriverBottomSheet chatSheet = (ChatWithDriverBottomSheet) this.owner;
				ChatWithDriverBottomSheet.Companion companion = ChatWithDriverBottomSheet.companion;
				NullChecks.checkParameter("this$0", chatSheet);
				chatSheet.dismissSheet(true);
				ChatSession session = chatSheet.s();
				if (session != null) {
					ChatActions.closeSession(session);
				}
				return;
			case 1:
				PinCodeSelectorHostFragment pinCodeSelectorHostFragment = (PinCodeSelectorHostFragment) this.owner;
				PinCodeSelectorHostFragment.Companion companion2 = PinCodeSelectorHostFragment.Companion;
				NullChecks.checkParameter("this$0", pinCodeSelectorHostFragment);
				PinCodeViewModel pinCodeViewModel = (PinCodeViewModel) pinCodeSelectorHostFragment.viewModel.getValue();
				// The code input text is read through String.valueOf, and a blank string launches
				// no confirmation coroutine.
				String string = String.valueOf(pinCodeSelectorHostFragment.getBinding4().codeInput.getText());
				pinCodeViewModel.getClass();
				if (!StringExt.isBlank(string)) {
					CoroutineBuilders.launch(pinCodeViewModel.coroutineScope, null, null, new PinCodeConfirmCoroutine(pinCodeViewModel, string, null), 3);
				}
				return;
			case 2:
				PromoCodeFragment promoCodeFragment = (PromoCodeFragment) this.owner;
				PromoCodeFragment.Companion companion4 = PromoCodeFragment.companion;
				NullChecks.checkParameter("this$0", promoCodeFragment);
				// Calls n() on the navigator resolved for this fragment; kind 15 and the default
				// branch do the same for their own fragments.
				NavigationHelper.navigator(promoCodeFragment).n();
				return;
			case 3:
				StartFragment startFragment = (StartFragment) this.owner;
				PropertyRef<Object>[] propertyDelegates = StartFragment.propertyDelegates;
				NullChecks.checkParameter("this$0", startFragment);
				// The error group is set to GONE (8) before the view model is re-initialized with
				// false, so the retry starts with the error hidden.
				Group group = startFragment.getBinding10().errorContainerGroup;
				NullChecks.checkExpression("binding.errorContainerGroup", group);
				group.setVisibility(8);
				Logger2.log("viewModel.init() called within repeat click listener");
				startFragment.getViewModel().init(false);
				return;
			case 4:
				// Kinds 4, 7 and 13 only dismiss their dialog sheet, passing true.
				BaseDialogSheet passwordGetErrorDialog = (PasswordGetErrorDialog) this.owner;
				PropertyRef<Object>[] passwordDelegates = PasswordGetErrorDialog.delegatedProperties;
				NullChecks.checkParameter("this$0", passwordGetErrorDialog);
				passwordGetErrorDialog.dismissSheet(true);
				return;
			case 5:
				PlusMinusViewImpl plusMinusViewImpl = (PlusMinusViewImpl) this.owner;
				int i = PlusMinusViewImpl.DEFAULT_VALUE;
				NullChecks.checkParameter("this$0", plusMinusViewImpl);
				// With no minus listener set, the click does nothing.
				NoArgFunction<UnitValue> onMinusClickListener = plusMinusViewImpl.getOnMinusClickListener();
				if (onMinusClickListener != null) {
					onMinusClickListener.invoke();
					return;
				}
				return;
			case 6:
				TelsaNixEnterPhoneWidget telsaNixEnterPhoneWidget = (TelsaNixEnterPhoneWidget) this.owner;
				int i2 = TelsaNixEnterPhoneWidget.DEFAULT_VALUE;
				NullChecks.checkParameter("this$0", telsaNixEnterPhoneWidget);
				Context context = telsaNixEnterPhoneWidget.getContext();
				// The country picker popup is built anew on every click and shown below the flag
				// icon.
				PopupWindow popupWindow = new PopupWindow(context);
				// Width is screen width minus dpToPx(24): if that call returns 72 on a
				// 1080-pixel-wide screen, the popup is 1008 pixels wide.
				popupWindow.setWidth(telsaNixEnterPhoneWidget.getContext().getResources().getDisplayMetrics().widthPixels - DimensionUtils.dpToPx(24));
				RecyclerView recyclerView = new RecyclerView(telsaNixEnterPhoneWidget.getContext(), null);
				// Overscroll mode 2 is OVER_SCROLL_NEVER; the list matches the popup width and
				// wraps its height.
				recyclerView.setOverScrollMode(2);
				recyclerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
				telsaNixEnterPhoneWidget.getContext();
				// Orientation 1 is vertical, not reversed.
				recyclerView.setLayoutManager(new LinearLayoutManager(telsaNixEnterPhoneWidget.getContext(), 1, false));
				Context context2 = telsaNixEnterPhoneWidget.getContext();
				recyclerView.g(new androidx.recyclerview.widget.p(context2));
				List<Country> list = telsaNixEnterPhoneWidget.countries;
				// The handler is built with both the widget and this popup, and the adapter lists
				// the widget's countries through it.
				PhoneCodeSelectionHandler selectionHandler = new PhoneCodeSelectionHandler(telsaNixEnterPhoneWidget, popupWindow);
				recyclerView.setAdapter(new TelsaNixEnterPhoneWidget.PhoneMaskAdapter(list, selectionHandler));
				popupWindow.setContentView(recyclerView);
				popupWindow.setElevation(DimensionUtils.dpToPxF(4.0f));
				Context context3 = telsaNixEnterPhoneWidget.getContext();
				NullChecks.checkExpression("context", context3);
				// The background color is resolved from the widget's context, which is
				// null-checked first.
				int colorInt = ContextUtilsKt.getColorInt(context3, R.color.colorLightBackground);
				popupWindow.setBackgroundDrawable(new ColorDrawable(colorInt));
				popupWindow.setOutsideTouchable(true);
				popupWindow.showAsDropDown(telsaNixEnterPhoneWidget.flagIcon);
				return;
			case 7:
				BaseDialogSheet fragment = (BlockReasonFragment) this.owner;
				BlockReasonFragment.Companion companion6 = BlockReasonFragment.companion;
				NullChecks.checkParameter("this$0", fragment);
				fragment.dismissSheet(true);
				return;
			case 8:
				CurrentPointsViewImpl currentPointsViewImpl = (CurrentPointsViewImpl) this.owner;
				int i3 = CurrentPointsViewImpl.NONE_INDEX;
				NullChecks.checkParameter("this$0", currentPointsViewImpl);
				// While inCurrentOrders is true, the second-point listener is not invoked;
				// otherwise it runs only if one is set.
				if (!currentPointsViewImpl.inCurrentOrders) {
					NoArgFunction<UnitValue> pointClickListener = currentPointsViewImpl.secondPointClickListener;
					if (pointClickListener != null) {
						pointClickListener.invoke();
					}
					return;
				}
				return;
			case 9:
				TopAlertValue topAlertValue = (TopAlertValue) this.owner;
				int i4 = TopAlertViewImpl.DEFAULT_VALUE;
				NullChecks.checkParameter("$value", topAlertValue);
				((TopAlertValue.TopAlertValueHolder) topAlertValue).action.invoke();
				return;
			case 10:
				OrderRatingComment orderRatingComment = (OrderRatingComment) this.owner;
				PropertyRef<Object>[] commentDelegates = OrderRatingComment.delegatedProperties;
				NullChecks.checkParameter("this$0", orderRatingComment);
				// The comment text is published as a fragment result under the commentCallback key
				// before the coroutine is launched in the fragment's lifecycle scope.
				CommonUtils.setFragmentResultString(orderRatingComment, "OrderRatingComment::commentCallback", orderRatingComment.getBinding().commentInput.getText().toString());
				CoroutineBuilders.launch(MiscUtils.getLifecycleScope(orderRatingComment), null, null, new OrderRatingCommentCoroutine(orderRatingComment, null), 3);
				return;
			case 11:
				OrderRatingFragment orderRatingFragment = (OrderRatingFragment) this.owner;
				OrderRatingFragment.Companion companion8 = OrderRatingFragment.companion;
				NullChecks.checkParameter("this$0", orderRatingFragment);
				OrderRatingViewModel ratingViewModel = orderRatingFragment.getViewModel();
				ratingViewModel.getClass();
				// Launches the rating coroutine in a scope tied to the view model rather than to
				// the fragment.
				CoroutineBuilders.launch(CoroutineScopes.scopeOf(ratingViewModel), null, null, new OrderRatingCoroutine(ratingViewModel, null), 3);
				return;
			case 12:
				OptionsAdapter.OptionViewHolder optionViewHolder = (OptionsAdapter.OptionViewHolder) this.owner;
				NullChecks.checkParameter("$this_isEnabled", optionViewHolder);
				CompoundButton checkBox = optionViewHolder.checkBox;
				// Clicking the row flips the checkbox, which notifies the box's checked-change
				// listener if one is set.
				checkBox.setChecked(!checkBox.isChecked());
				return;
			case 13:
				BaseDialogSheet criticalOptionsAlertFragment = (CriticalOptionsAlertFragment) this.owner;
				PropertyRef<Object>[] criticalDelegates = CriticalOptionsAlertFragment.propertyDelegates;
				NullChecks.checkParameter("this$0", criticalOptionsAlertFragment);
				criticalOptionsAlertFragment.dismissSheet(true);
				return;
			case 14:
				OrderForAnotherPersonFragment orderForAnotherPersonFragment = (OrderForAnotherPersonFragment) this.owner;
				PropertyRef<Object>[] contactDelegates = OrderForAnotherPersonFragment.propertyDelegates;
				NullChecks.checkParameter("this$0", orderForAnotherPersonFragment);
				// Passes the READ_CONTACTS permission name to the permission launcher's a.
				orderForAnotherPersonFragment.permissionLauncher.a("android.permission.READ_CONTACTS");
				return;
			case 15:
				LanguagePickerFragment languagePickerFragment = (LanguagePickerFragment) this.owner;
				PropertyRef<Object>[] languageDelegates = LanguagePickerFragment.delegatedProperties;
				NullChecks.checkParameter("this$0", languagePickerFragment);
				NavigationHelper.navigator(languagePickerFragment).n();
				return;
			default:
				// Every kind above 15, and any negative kind, lands here and needs a
				// PreferenceFragment owner.
				PreferenceFragment preferenceFragment = (PreferenceFragment) this.owner;
				PropertyRef<Object>[] preferenceDelegates = PreferenceFragment.delegatedProperties;
				NullChecks.checkParameter("this$0", preferenceFragment);
				NavigationHelper.navigator(preferenceFragment).n();
				return;
		}
	}
}
