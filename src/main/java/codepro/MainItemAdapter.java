/*
 * Binds MainItem objects to rows from item_main_layout, showing a name, an id and an icon. The
 * icon is found at bind time from the item's icon name through Resources.getIdentifier in the
 * app's own package, so renaming a drawable breaks the row without any compile error.
 */
package codepro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvemex.learnpersianfarsi.R;

import java.util.Collections;
import java.util.List;

public class MainItemAdapter extends RecyclerView.Adapter<MainItemAdapter.MainItemViewHolder> {

    /**
     * The empty default is replaced in the constructor, so a null list passed there makes
     * getItemCount throw.
     */
    public List<MainItem> items = Collections.emptyList();
    public Context context;
    public LayoutInflater inflater;

    public MainItemAdapter(Context context, List<MainItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = data;
    }

    public class MainItemViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView idText;
        public ImageView iconImage;

        public MainItemViewHolder(View itemView, int ViewType) {
            super(itemView);
            idText = (TextView) itemView.findViewById(R.id.tv_main_item_id);
            nameText = (TextView) itemView.findViewById(R.id.tv_main_item_name);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_main_item);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MainItemViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        View view = inflater.inflate(R.layout.item_main_layout, arg0, false);
        MainItemViewHolder viewHolder = new MainItemViewHolder(view, arg1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MainItemViewHolder arg0, int arg1) {
        MainItem currentObj = items.get(arg1);
        arg0.nameText.setText(currentObj.getName());
        // Concatenation keeps the id out of the setText(int) overload, which would treat the
        // number as a string resource id.
        arg0.idText.setText("" + currentObj.getId());
        Resources res = context.getResources();
        // getIdentifier returns 0 when no drawable has this name, and getDrawable(0) then throws
        // Resources.NotFoundException.
        int resourceId = res.getIdentifier(currentObj.getIconName(), "drawable", context.getPackageName());
        // The themed getDrawable overload exists from Lollipop (API 21) on; earlier devices use
        // the older overload, which takes no theme.
        Drawable drawable = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? res.getDrawable(resourceId, context.getTheme()) : res.getDrawable(resourceId);
        arg0.iconImage.setImageDrawable(drawable);
    }

}
