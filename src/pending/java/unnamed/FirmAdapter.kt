/*
 * Declares an ItemAdapter whose view holders wrap a button item binding. Each button click goes to
 * a no-argument callback, so the handler is not told which item was clicked.
 */
package unnamed

import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

class FirmAdapter(
    val onButtonClick: () -> Unit,
) : ItemAdapter<FirmAdapter.ButtonViewHolder>() {
    class ButtonViewHolder(
        val binding: ButtonItemBinding,
        onClick: () -> Unit,
    ) : RecyclerView.ViewHolder(binding.root as FrameLayout) {
        init {
            (binding.button as MaterialButton).setOnClickListener { onClick() }
        }
    }
}
