/*
 * Overrides dispatchDraw and dispatchGetDisplayList with empty bodies, so neither call draws
 * anything here.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas

@SuppressLint("ViewConstructor")
internal class OverlayView(context: Context) :

    CustomViewBase(context) {

    public override fun dispatchDraw(canvas: Canvas) = Unit
    public override fun dispatchGetDisplayList() = Unit
}
