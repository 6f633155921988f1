package livevideo.randomchat.call.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import livevideo.randomchat.call.MainActivity;
import livevideo.randomchat.call.R;

/**
 * One of the drawer's category lists ("story" or "entertainment"). A tapped row opens the main
 * screen for its channel type: story rows are 1, 2, ..., entertainment rows follow them.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.RowHolder> {
    private final Context context;
    private final String[] labels;
    private final String type;

    public MenuAdapter(Context context, String[] labels, String type) {
        this.context = context;
        this.labels = labels;
        this.type = type;
    }

    private int channelType(int position) {
        int first = type.equals("story") ? 1 : context.getResources().getStringArray(R.array.navigation_item_ks).length + 1;
        return first + position;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.menu_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        holder.label.setText(labels[position]);
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView label;

        RowHolder(View row) {
            super(row);
            label = (TextView) row;
            row.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("channel_type", String.valueOf(channelType(getAdapterPosition())));
            intent.putExtra("back_check", "no");
            context.startActivity(intent);
        }
    }
}
