package livevideo.randomchat.call.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import livevideo.randomchat.call.R;
import livevideo.randomchat.call.model.VideoItem;

/**
 * Rows of videos: title, duration and view count; a tapped row is reported with its position.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.RowHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private List<Object> items;
    private OnItemClickListener listener;

    public VideoListAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<Object> items) {
        this.items = items;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.video_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        VideoItem item = (VideoItem) items.get(position);
        holder.title.setText(item.getTitle());
        holder.duration.setText(item.getDuration());
        holder.views.setText(item.getViewCount() + " views");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final TextView duration;
        final TextView views;

        RowHolder(View row) {
            super(row);
            title = row.findViewById(R.id.row_title);
            duration = row.findViewById(R.id.row_duration);
            views = row.findViewById(R.id.row_views);
            row.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
