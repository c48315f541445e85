/*
 * RecyclerView holder whose whole item view is one TextView, kept in a field for binding.
 */
package unnamed;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** 只承载一个 TextView 的 RecyclerView 项。 */
public final class TextViewHolder extends RecyclerView.ViewHolder {

    public final TextView textView;

    public TextViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
