/*
 * Shows phrases in a RecyclerView and lets the user search, play, favourite and copy them. Rows
 * are bound from filteredPhrases, which PhraseFilter replaces with a ranked subset of phrases, the
 * full list. A row tap plays the sound named in the row's voice text through AppController. A tap
 * on the star writes the new favourite flag through PhraseDao and into the WordItem. A long press
 * opens a dialog that copies one of three texts to the clipboard.
 */
package codepro;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syvemex.learnpersianfarsi.R;
import com.syvemex.learnpersianfarsi.utils.AppController;

import java.util.ArrayList;

public class PhraseAdapter extends RecyclerView.Adapter<PhraseAdapter.PhraseViewHolder> implements Filterable {

    private static final String COPY_CLIP_DATA_LABEL = "";
    public final LayoutInflater inflater;
    public final Context context;
    public final PhraseDao database;
    /**
     * Created on the first getFilter call and reused afterwards, so every search goes through one
     * PhraseFilter.
     */
    public PhraseFilter filter;

    public AppController controller;
    /**
     * Starts as the same list object as phrases. After a filter it points at a new list, while
     * phrases stays the unfiltered source.
     */
    public ArrayList<WordItem> filteredPhrases;
    public ArrayList<WordItem> phrases;

    public class PhraseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvPronunciation;
        public TextView tvVoice;
        public TextView tvPersian;
        public TextView tvEnglish;
        public ImageView imgvFavorite;

        public PhraseViewHolder(View itemView) {
            super(itemView);
            tvEnglish = (TextView) itemView.findViewById(R.id.tv_item_detail);
            tvPersian = itemView.findViewById(R.id.tv_item_detail_chinese);
            TextView tvSenceId = (TextView) itemView.findViewById(R.id.tv_item_detail_sence_id);
            tvPronunciation = itemView.findViewById(R.id.tv_item_detail_spell);
            tvVoice = (TextView) itemView.findViewById(R.id.tv_item_detail_voice);
            TextView tvFavorite = (TextView) itemView.findViewById(R.id.tv_item_detail_favorite_status);
            imgvFavorite = (ImageView) itemView.findViewById(R.id.iv_item_detail);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (controller != null) {
                // The sound file name is read back from the tvVoice text set in onBindViewHolder
                // and trimmed of surrounding whitespace, so that bound text is the only link
                // between a row and its sound.
                String fileName = tvVoice.getText().toString().trim();
                controller.playSound(context, fileName);
            }
        }
    }

    public PhraseAdapter(ArrayList<WordItem> data, Context context, PhraseDao database) {
        phrases = data;
        filteredPhrases = data;
        this.context = context;
        this.database = database;
        inflater = LayoutInflater.from(context);
        controller = AppController.getInstance();
    }

    /**
     * Stops the sound that row clicks started through controller.
     */
    public void releaseController() {
        if (controller != null) {
            controller.stopSound();
        }
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new PhraseFilter();
        }
        return filter;
    }

    @Override
    public PhraseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_detail, parent, false);
        PhraseViewHolder viewHolder = new PhraseViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PhraseViewHolder holder, int position) {
        final WordItem currentPhrase = filteredPhrases.get(position);
        holder.tvEnglish.setText(currentPhrase.getEnglish());
        holder.tvPersian.setText(currentPhrase.getTranslation());
        holder.tvPronunciation.setText(currentPhrase.getPronunciation());
        holder.tvVoice.setText(currentPhrase.getVoice());
        holder.imgvFavorite.setImageResource(R.drawable.ic_action_favorite);

        // The status is captured when the row is bound, and the star's listener acts on this
        // snapshot. notifyDataSetChanged after each toggle rebinds the row so the next tap sees
        // the new value; without it, a second tap would write the same status again.
        final int favoriteStatus = currentPhrase.getFavorite();
        if (favoriteStatus == 1) {
            holder.imgvFavorite.setImageResource(R.drawable.ic_action_favorite_active);
        } else {
            holder.imgvFavorite.setImageResource(R.drawable.ic_action_favorite);
        }

        holder.imgvFavorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (favoriteStatus == 1) {
                    // Both the stored flag and the WordItem change. The WordItem is the same
                    // object in phrases and filteredPhrases, so the new state survives a later
                    // filter.
                    database.setFavorite(currentPhrase.getId(), 0);
                    currentPhrase.setFavorite(0);
                    holder.imgvFavorite.setImageResource(R.drawable.ic_action_favorite);
                    notifyDataSetChanged();
                } else {
                    database.setFavorite(currentPhrase.getId(), 1);
                    currentPhrase.setFavorite(1);
                    holder.imgvFavorite.setImageResource(R.drawable.ic_action_favorite_active);
                    notifyDataSetChanged();
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showCopyDialog(currentPhrase.getEnglish(), currentPhrase.getTranslation(), currentPhrase.getPronunciation());
                // Returning true consumes the long press, so the row's click handler does not also
                // play the sound.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return filteredPhrases.size();
    }

    public final void showCopyDialog(String strEnglish, String strPersian, String strPronunciation) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.copyText));
        // The dialog lists the texts in this order, so the tapped index maps 0 to English, 1 to
        // Persian and 2 to pronunciation. The array is final so the listener can read it.
        final String[] items = new String[]{strEnglish, strPersian, strPronunciation};
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(COPY_CLIP_DATA_LABEL, items[item]);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, items[item], Toast.LENGTH_LONG).show();
            }
        });
        builder.create().show();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in filteredPhrases, so the same phrase gets a different id after
        // a filter reorders the rows.
        return position;
    }

    // No-op.
    public void onItemClicked(int position) {}

    public class PhraseFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint returns the full phrases list, which brings back every
            // row.
            if (constraint != null && constraint.length() != 0) {
                ArrayList<WordItem> containsConstraintList = new ArrayList<WordItem>();
                ArrayList<WordItem> startsConstraintList = new ArrayList<WordItem>();
                for (WordItem currentPhrase : phrases) {
                    // Matching is a case-insensitive substring test on the English text only. With
                    // the query "go", "Good night" starts with it and goes to
                    // startsConstraintList, "Let's go" only contains it and goes to
                    // containsConstraintList, and a phrase with neither is dropped.
                    if (currentPhrase.getEnglish().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        if (currentPhrase.getEnglish().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            startsConstraintList.add(currentPhrase);
                        } else {
                            containsConstraintList.add(currentPhrase);
                        }
                    }
                }

                // Prefix matches are inserted ahead of substring matches, and each group keeps the
                // order of phrases, so the example gives "Good night" before "Let's go".
                containsConstraintList.addAll(0, startsConstraintList);
                results.values = containsConstraintList;
                results.count = containsConstraintList.size();
            } else {
                results.values = phrases;
                results.count = phrases.size();
            }
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // When nothing matches, filteredPhrases is left unchanged, so the rows from the
            // previous query stay on screen.
            if (results.count != 0) {
                filteredPhrases = (ArrayList<WordItem>) results.values;
                notifyDataSetChanged();
            }
        }

    }
}
