/*
 * Turns a list of GrammarItem objects into RecyclerView rows inflated from item_grammer, each
 * showing the item's id and name. The constructor keeps the caller's list itself rather than a
 * copy, so the rows change only when the caller edits that list and notifies the adapter.
 */
package codepro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvemex.learnpersianfarsi.R;

import java.util.ArrayList;

public class GrammarAdapter extends RecyclerView.Adapter<GrammarAdapter.GrammarViewHolder> {

    public final LayoutInflater inflater;
    public ArrayList<GrammarItem> grammars;

    public class GrammarViewHolder extends RecyclerView.ViewHolder {
        public TextView tvId;
        public TextView tvName;

        public GrammarViewHolder(View itemView) {
            super(itemView);
            tvId = (TextView) itemView.findViewById(R.id.tv_item_grammer_id);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_grammer_name);
        }
    }

    public GrammarAdapter(Context context, ArrayList<GrammarItem> data) {
        grammars = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public GrammarViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching the row to RecyclerView.
        View view = inflater.inflate(R.layout.item_grammer, arg0, false);
        GrammarViewHolder viewHolder = new GrammarViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GrammarViewHolder arg0, int arg1) {
        GrammarItem currentObj = grammars.get(arg1);
        // String concatenation sends the id through setText(CharSequence), so an int id is shown
        // as digits instead of being looked up as a string resource.
        arg0.tvId.setText("" + currentObj.getId());
        arg0.tvName.setText(currentObj.getName());
    }

    @Override
    public int getItemCount() {
        return grammars.size();
    }

}
