/*
 * Shows a fixed list of invited friends, one row per friend, each filled through an
 * ItemInvitedFriendBinding.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import telsanix.taxi.isq.databinding.ItemInvitedFriendBinding

/** The friends who entered the client's code: name, phone and the date they entered it. */
class InvitedFriendsAdapter(private val friends: List<PromoActionFriend>) :
    RecyclerView.Adapter<InvitedFriendsAdapter.FriendViewHolder>() {

    class FriendViewHolder(val binding: ItemInvitedFriendBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * attachToParent is false because RecyclerView adds the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FriendViewHolder(ItemInvitedFriendBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = friends.size

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
        val friend = friends[position]
        holder.binding.invitedFriendName.text = friend.name
        holder.binding.invitedFriendPhone.text = friend.phone
        // A missing invite date leaves the field empty; otherwise the date shows as day.month.year
        // and a 24-hour time, with two-digit fields.
        holder.binding.invitedFriendDate.text = friend.inviteDate?.format("dd.MM.yyyy HH:mm").orEmpty()
    }
}
