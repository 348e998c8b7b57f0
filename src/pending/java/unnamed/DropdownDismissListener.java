/*
 * On dropdown dismissal, sets the delegate's l flag and stamps n with the current time in
 * milliseconds before calling its g with false.
 */
package unnamed;

import android.widget.AutoCompleteTextView;

public final class DropdownDismissListener implements AutoCompleteTextView.OnDismissListener {
	public final com.google.android.material.textfield.b delegate;

	public DropdownDismissListener(com.google.android.material.textfield.b delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void onDismiss() {
		com.google.android.material.textfield.b delegate = this.delegate;
		delegate.l = true;
		delegate.n = System.currentTimeMillis();
		this.delegate.g(false);
	}
}
