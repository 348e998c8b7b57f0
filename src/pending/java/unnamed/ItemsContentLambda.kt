/*
 * A (Composer, Int) callback that calls AlertList again with the captured arguments. It ignores
 * the flags it is passed and uses changed with its lowest bit set.
 */
package unnamed

import androidx.compose.runtime.Composer

class ItemsContentLambda(val text: String, val content: Function1<AlertScope, Unit>, val items: List<AlertItem>, val subtitle: String, val changed: Int) : Function2<Composer, Int, Unit> {
    public override fun invoke(composer: Composer, flags: Int) {
        AlertList(this.text, this.content, this.items, this.subtitle, composer, this.changed or 1);
    }
}
