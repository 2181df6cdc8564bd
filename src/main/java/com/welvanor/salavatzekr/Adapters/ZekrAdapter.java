/*
 * Shows a list of Zekr entries as RecyclerView rows and routes taps on them. setupValues fills
 * each row: a null soundId gives a delete icon, a sound gives a play icon, and a null name hides
 * the text and disables the icon area. A tap on that area goes through checkIconType, either to
 * the listener's onItemDelete or to playSound, which drives the static PlayAudioManager. A tap
 * elsewhere on the row reports onItemClick.
 */
package com.welvanor.salavatzekr.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.salavatzekr.Entities.Theme;
import com.welvanor.salavatzekr.Entities.Zekr;
import com.welvanor.salavatzekr.PlayAudioManager;
import com.welvanor.salavatzekr.R;

import java.util.ArrayList;

public class ZekrAdapter extends RecyclerView.Adapter<ZekrAdapter.ZekrViewHolder> {

    public static final String TAG = ZekrAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied; adapter positions index straight into it.
     */
    private ArrayList<Zekr> mZekrs;
    private Context mContext;
    /**
     * Null until setOnItemClickListener is called; both tap paths check it, so delete and row taps
     * are ignored without one.
     */
    private OnItemClickListener listener;
    /**
     * Row whose audio was last started by this adapter; NO_POSITION until something has been played.
     */
    private int currentPosition = RecyclerView.NO_POSITION;
    /**
     * When null, the zekr text keeps the color the layout gives it.
     */
    private Theme mThem;

    public ZekrAdapter(Context context, ArrayList<Zekr> zekrs, Theme theme) {
        this.mContext = context;
        this.mZekrs = zekrs;
        this.mThem = theme;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ZekrViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ZekrViewHolder(mInflater.inflate(R.layout.list_row_zekr, parent, false));
    }

    @Override
    public void onBindViewHolder(final ZekrViewHolder holder, int position) {

        final Zekr zekr = mZekrs.get(position);
        // Each property a row can change is set again here, since a recycled holder keeps the
        // state of the item it showed before.
        setupValues(zekr, holder, position);

        // play voice
        holder.mLayout_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at click time rather than captured from the bind, so it
                // follows later inserts and removals. Only playSound updates the field currentPosition.
                int adapterPosition = holder.getAdapterPosition();
                // A row that is being removed has no position; a tap on it does nothing.
                if (adapterPosition != RecyclerView.NO_POSITION)
                    checkIconType(holder, zekr, adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mZekrs.size();
    }

    /**
     * Stops the player only when a row started audio earlier, it is still playing and a different
     * row is tapped. Example: row 2 is playing and row 5 is tapped, so the player is killed, row 5
     * plays and currentPosition becomes 5. A second tap on row 5 calls playAudio without killing
     * first. If playAudio throws, currentPosition keeps its old value.
     */
    private void playSound(Zekr zekr, int position) {
        try {

            //handle audio player
            if (currentPosition != RecyclerView.NO_POSITION && PlayAudioManager.isMediaPlaying()) {
                if (position != currentPosition) {
                    PlayAudioManager.killMediaPlayer();
                }
            }

            PlayAudioManager.playAudio(mContext, zekr.getSoundId());
            currentPosition = position;

        } catch (Exception e) {
            // The empty-string prefix turns a null message into the text null.
            Log.e(TAG, "" + e.getMessage());
        }
    }

    // interface for click handling
    public interface OnItemClickListener {
        void onItemDelete(Zekr zekr, int position);

        void onItemClick(Zekr zekr);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    // set margins
    private void setMargin(LinearLayout layout) {
        int bottomMargin = (int) mContext.getResources().getDimension(R.dimen.margin_bottom_list);
        int topMargin = (int) mContext.getResources().getDimension(R.dimen.margin_top_list);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, topMargin, 0, bottomMargin);
        layout.setLayoutParams(params);
    }

    /**
     * setupValues always sets the Integer tag before the click listener exists. Only a tag equal
     * to btn_delete's id reaches onItemDelete; any other tag plays the sound.
     */
    private void checkIconType(ZekrViewHolder holder, Zekr zekr, int pos) {
        if (holder.mPlay_icon.getTag().equals(R.drawable.btn_delete)) {
            if (listener != null)
                listener.onItemDelete(zekr, pos);

        } else
            playSound(zekr, pos);
    }

    private void setupValues(Zekr zekr, ZekrViewHolder holder, int pos) {

        if (pos == 0)
            setMargin(holder.mLayout_container);

        // Undoes the hidden icon and disabled tap area that an empty-name item may have left on
        // this holder.
        holder.mPlay_icon.setVisibility(View.VISIBLE);
        holder.mLayout_play.setEnabled(true);

        if (zekr.getDayId() != 0) {
            holder.mTitle.setVisibility(View.VISIBLE);
            holder.mTitle.setText(R.string.today_zekr);
        } else
            holder.mTitle.setVisibility(View.GONE);

        //play icon
        if (zekr.getSoundId() == null) {
            holder.mPlay_icon.setImageResource(R.drawable.btn_delete);
            holder.mPlay_icon.setTag(R.drawable.btn_delete);
        } else {
            holder.mPlay_icon.setImageResource(R.drawable.btn_play);
            holder.mPlay_icon.setTag(R.drawable.btn_play);
        }

        // title text
        if (zekr.getName() != null) {
            holder.mZekr_text.setVisibility(View.VISIBLE);
            holder.mZekr_text.setText(mZekrs.get(pos).getName());

        } else {
            // A null name overrides the title set above with empty_zekr. The icon becomes
            // INVISIBLE, which keeps its space, and the tap area is disabled, so neither play nor
            // delete runs.
            holder.mZekr_text.setVisibility(View.GONE);
            holder.mTitle.setVisibility(View.VISIBLE);
            holder.mTitle.setText(R.string.empty_zekr);

            holder.mPlay_icon.setVisibility(View.INVISIBLE);
            holder.mLayout_play.setEnabled(false);
        }

        //text color
        if (mThem != null)
            holder.mZekr_text.setTextColor(Color.parseColor("#" + mThem.getZekrColor()));
    }

    public class ZekrViewHolder extends RecyclerView.ViewHolder {

        private TextView mZekr_text;
        private TextView mTitle;
        private ImageView mPlay_icon;
        private LinearLayout mLayout_play;
        private LinearLayout mLayout_container;


        public ZekrViewHolder(View itemView) {
            super(itemView);

            mPlay_icon = itemView.findViewById(R.id.mPlay_icon);
            mTitle = itemView.findViewById(R.id.mTitle);
            mZekr_text = itemView.findViewById(R.id.mZekr_text);
            mLayout_play = itemView.findViewById(R.id.mLayout_play);
            mLayout_container = itemView.findViewById(R.id.mLayout_container);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // NO_POSITION during a removal means the tap is ignored; otherwise the item at
                    // the tap-time position is reported.
                    int adapterPosition = getAdapterPosition();
                    if (listener != null && adapterPosition != RecyclerView.NO_POSITION)
                        listener.onItemClick(mZekrs.get(adapterPosition));
                }
            });
        }
    }
}
