/*
 * Binds a list of recording files to rows of item_music, each showing the file name and a delete
 * control. The adapter keeps the list passed to its constructor and changes it in place. When a
 * click deletes the file on disk, the entry is removed, the row is animated away, and the listener
 * set by myclick gets "true". If the file can't be deleted, the list, the rows and the listener
 * are left untouched.
 */
package burundi.com.radio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import burundi.com.radio.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One row a recording: its file name and a delete control. A delete that succeeds removes the row
 * and reports "true" through Valuechange, so the screen reloads.
 */
public class Music_adapter extends RecyclerView.Adapter<Music_adapter.ViewHolder> {

    FragmentActivity fragmentActivity;
    ArrayList<File> recordings;
    Valuechange valuechange;

    public interface Valuechange {
        void myvalues(String values);
    }

    public Music_adapter(FragmentActivity fragmentActivity, ArrayList<File> recordings) {
        this.fragmentActivity = fragmentActivity;
        this.recordings = recordings;
    }

    /**
     * Holds one listener; a later call replaces it. With none set, deletes still remove files and
     * rows but report nothing.
     */
    public void myclick(Valuechange valuechange) {
        this.valuechange = valuechange;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(fragmentActivity).inflate(R.layout.item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.name.setText(recordings.get(position).getName());
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from the bind, because earlier
                // removals shift rows. NO_POSITION means the row is already leaving the list.
                int index = holder.getAdapterPosition();
                // The disk delete runs first, and the entry goes only when File.delete returns
                // true, so list and folder stay in step.
                if (index != RecyclerView.NO_POSITION && recordings.get(index).delete()) {
                    recordings.remove(index);
                    notifyItemRemoved(index);
                    if (valuechange != null) {
                        valuechange.myvalues("true");
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return recordings.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        View delete;

        ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            delete = v.findViewById(R.id.delete);
        }
    }
}
