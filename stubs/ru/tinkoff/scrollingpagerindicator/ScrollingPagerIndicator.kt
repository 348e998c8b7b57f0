/*
 * Stand-in for ru.tinkoff.scroller:scrollingpagerindicator's ScrollingPagerIndicator (the dots
 * under the created-orders pager): the library is not served by any registry here. It is an
 * empty view that can be inflated from a layout; the main screen calls none of its members.
 */
package ru.tinkoff.scrollingpagerindicator

import android.content.Context
import android.util.AttributeSet
import android.view.View

class ScrollingPagerIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs)
