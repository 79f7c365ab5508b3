/*
 * Shows a list of strings as rows of a RecyclerView and keeps the rows in step with the shared
 * list. addItem, removeAt and remove change the list first and then notify the view of just that
 * row, so only the touched row animates. A click on a row reports the row's current adapter
 * position to the listener set with setOnItemClickListener, if there is one.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cfly.uav_pro.R;

import java.util.List;

/**
 * Shows the flight screen's messages, one tappable line each. It keeps the very list that it is
 * given, so its owner sees each change.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {
    private final Context context;
    private final List<String> messages;
    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void setOnItemClick(int position);
    }

    public MessageAdapter(Context context, List<String> messages, RecyclerView recyclerView) {
        this.context = context;
        this.messages = messages;
        this.recyclerView = recyclerView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void addItem(int position, String message) {
        messages.add(position, message);
        notifyItemInserted(position);
        // Scrolls so the new row is visible; adding at position 0 keeps the newest message in view
        // at the top.
        recyclerView.scrollToPosition(position);
    }

    public void removeAt(int position) {
        // position must lie in 0..size-1, or List.remove(int) throws IndexOutOfBoundsException.
        messages.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Only the first equal message is removed; a message that is not in the list gives index -1
     * and is ignored.
     */
    public void remove(String message) {
        int position = messages.indexOf(message);
        if (position >= 0) {
            removeAt(position);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.msg_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        holder.text.setText(messages.get(position));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not taken from the bound position, which goes
            // stale once rows above it are inserted or removed; NO_POSITION means the row is
            // leaving the list.
            int current = holder.getAdapterPosition();
            if (onItemClickListener != null && current != RecyclerView.NO_POSITION) {
                onItemClickListener.setOnItemClick(current);
            }
        });
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView text;

        MessageHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.msg_text);
        }
    }
}
