/*
 * Click listener whose type picks which fragment class's static member it reads. Type 0 reads the
 * promo-code companion, and any other value reads the developer fragment's delegated properties.
 * The click has no other effect.
 */
package unnamed;

import android.view.View;

import com.calrarex.promo_actions.promocode.PromoCodeFragment;

import telsanix.client.main.for_developers.ForDevelopersFragment;

public final class FragmentClickListener implements View.OnClickListener {
	public final int type;

	public FragmentClickListener(int type) {
		this.type = type;
	}

	@Override
	public final void onClick(View view) {
		switch (this.type) {
			case 0:
				PromoCodeFragment.Companion companion = PromoCodeFragment.companion;
				return;
			default:
				PropertyRef<Object>[] delegatedProperties = ForDevelopersFragment.DELEGATED_PROPERTIES;
				return;
		}
	}
}
