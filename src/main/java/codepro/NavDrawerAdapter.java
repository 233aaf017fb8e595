/*
 * Binds DrawerItem objects to navigation drawer rows from nav_drawer_row, setting a title, an id
 * text and an icon for each position. The list given to the constructor is kept by reference and
 * replaces the empty default.
 */
package codepro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvemex.learnpersianfarsi.R;

import java.util.Collections;
import java.util.List;

public class NavDrawerAdapter extends RecyclerView.Adapter<NavDrawerAdapter.NavDrawerViewHolder> {

    public List<DrawerItem> items = Collections.emptyList();
    public LayoutInflater inflater;

    public NavDrawerAdapter(Context context, List<DrawerItem> data) {
        inflater = LayoutInflater.from(context);
        this.items = data;
    }

    @Override
    public NavDrawerViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View view = inflater.inflate(R.layout.nav_drawer_row, arg0, false);
        NavDrawerViewHolder viewHolder = new NavDrawerViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NavDrawerViewHolder arg0, int arg1) {
        DrawerItem current = items.get(arg1);
        arg0.titleText.setText(current.getTitle());
        arg0.idText.setText(current.getId());
        // getIcon is passed straight to setImageResource, so it must return a drawable resource
        // id.
        arg0.iconImage.setImageResource(current.getIcon());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the three row views once for each inflated row, so onBindViewHolder only has to set
     * their contents.
     */
    public class NavDrawerViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView idText;
        public ImageView iconImage;

        public NavDrawerViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_nav_title);
            idText = (TextView) itemView.findViewById(R.id.tv_nav_id);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_nav);
        }
    }

}
