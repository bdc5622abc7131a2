/*
 * Shows a list of solicitation reports, one row per SolicitationObj, and passes row clicks to the
 * host activity. The host must implement OnSolicitationsListInteractionListener: onAttach stores
 * it and onDetach clears it. onCreate installs SollicitationsAdapter over mSollicitations. setList
 * later refills that same list in place and tells the adapter to redraw. Each row shows the
 * report's photo loaded with Glide, its type, description, address, id and status, its creation
 * date rewritten for display, and a distance in metres or kilometres.
 */
package com.dalsanex.mpmservices.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalsanex.mpmservices.Constants;
import com.dalsanex.mpmservices.R;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationObj;
import com.dalsanex.mpmservices.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SolicitationsListFragment extends ListFragment {

    private OnSolicitationsListInteractionListener mListener;
    /**
     * Backing list of the adapter, which is built over this very instance. Change it in place, as
     * setList does, rather than reassigning it, or the adapter keeps showing the old list.
     */
    private ArrayList<SolicitationObj> mSollicitations = new ArrayList<>();


    private HashMap<String, Integer> mColors = new HashMap<>();


    public SolicitationsListFragment() {
        // Required empty public constructor
    }

    // TODO: Rename and change types and number of parameters
    public static SolicitationsListFragment newInstance(String param1, String param2) {
        SolicitationsListFragment fragment = new SolicitationsListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list view only exists once the fragment's view is created, so its styling is applied
        // here; dividers are one pixel of the gray background drawable.
        getListView().setDrawSelectorOnTop(true);
        getListView().setDividerHeight(1);
        getListView().setDivider(getResources().getDrawable(R.drawable.background_gray));
        getListView().setFooterDividersEnabled(true);
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The listener is null after onDetach, so late clicks are dropped. The position is the row
        // index in mSollicitations as filled by setList.
        if (null != mListener) {
            mListener.onSolicitationClicked(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement the interface fails here at attach time,
            // with a message naming the interface, instead of on the first click.
            mListener = (OnSolicitationsListInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSolicitationsListInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is set before any view exists, so setList works once onCreate has run.
        // Before that getListAdapter returns null and the notifyDataSetChanged call in setList
        // fails.
        setListAdapter(new SollicitationsAdapter(getActivity()));
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public void setList(ArrayList<SolicitationObj> solicitations) {

        // Copies the caller's items into the backing list. Later changes to the argument do not
        // reach the adapter until setList is called again.
        mSollicitations.clear();
        mSollicitations.addAll(solicitations);
        ((SollicitationsAdapter) getListAdapter()).notifyDataSetChanged();


    }


    public interface OnSolicitationsListInteractionListener {
        void onSolicitationClicked(int position);
    }

    /**
     * Binds each SolicitationObj to a cell_sollicitation row and recycles row views through
     * SolicitationHolder. It reads mSollicitations directly, the same list its superclass counts.
     */
    class SollicitationsAdapter extends ArrayAdapter<SolicitationObj> {
        /**
         * sdfin reads the creation string in Constants.STREAM_DATE_FORMAT, and sdfout writes it
         * back as day/month/year followed by the time.
         */
        SimpleDateFormat sdfin = new SimpleDateFormat(Constants.STREAM_DATE_FORMAT, Locale.FRANCE);
        SimpleDateFormat sdfout = new SimpleDateFormat("dd/MM/yyyy à HH:mm", Locale.FRANCE);

        LayoutInflater mInflater;

        SollicitationsAdapter(Context context) {
            super(context, R.layout.cell_sollicitation, R.id.textView_type, mSollicitations);
            mInflater = LayoutInflater.from(context);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            SolicitationHolder holder;
            // A fresh row is inflated once and its child views are looked up once, then cached in
            // a holder kept as the view's tag. Recycled rows reuse that holder.
            if (convertView == null) {


                convertView = mInflater.inflate(R.layout.cell_sollicitation, parent, false);
                holder = new SolicitationHolder();
                holder.image = convertView.findViewById(R.id.imageView_sollicitation);
                holder.progress = convertView.findViewById(R.id.imageView_progress);
                holder.image_isMine = convertView.findViewById(R.id.imageView_isMine);
                holder.category = convertView.findViewById(R.id.textView_type);
                holder.description = convertView.findViewById(R.id.textView_description);
                holder.address = convertView.findViewById(R.id.textView_address);
                holder.distance = convertView.findViewById(R.id.textview_distance);
                holder.status = convertView.findViewById(R.id.textView_statut);
                holder.color = convertView.findViewById(R.id.view_type_color);
                holder.date = convertView.findViewById(R.id.textView_date);

                convertView.setTag(holder);
            } else {
                holder = (SolicitationHolder) convertView.getTag();
            }

            SolicitationObj sollicitation = mSollicitations.get(position);
            // Every view is written in each branch below, because a recycled row still shows the
            // previous report's content. A null entry leaves the row exactly as it was recycled.
            if (sollicitation != null) {
                holder.description.setText(sollicitation.typedDescription);
                holder.category.setText(sollicitation.typeName);
                holder.category.setTextAppearance(getContext(), R.style.MediumFont);
                holder.color.setBackgroundColor(getResources().getColor(android.R.color.white));
                holder.address.setText(sollicitation.localizedAddress);
                // A null status is shown as "Créé". The color lookup on the next line receives the
                // whole formatted text, id and status together, not the bare status.
                holder.status.setText(getString(R.string.report_id_and_status, sollicitation.getSolicitationid(), (sollicitation.getStatut() == null ? "Créé" : sollicitation.getStatut())));
                holder.status.setTextColor(Utils.getColorIdbyState(getContext(), holder.status.getText().toString()));

                try {
                    // On a ParseException the date view is blanked for this row.
                    Date d = sdfin.parse(sollicitation.getCreation());
                    String dres = sdfout.format(d);
                    holder.date.setText(dres);
                } catch (ParseException e) {
                    e.printStackTrace();
                    holder.date.setText("");
                }
                // A null distance, or one of -1 or less, leaves the field blank. Above 1000 it is
                // shown in whole kilometres, truncated: 2500 gives 2 and 1999 gives 1. Otherwise
                // it is shown in whole metres, so exactly 1000 shows as 1000 and 350.7 as 350.
                if (sollicitation.getDistance() != null && sollicitation.getDistance() > -1) {
                    if (sollicitation.getDistance() > 1000)
                        holder.distance.setText(getString(R.string.report_km_distance, (int) (sollicitation.getDistance() / 1000)));
                    else
                        holder.distance.setText(getString(R.string.report_meter_distance, sollicitation.getDistance().intValue()));
                } else {
                    holder.distance.setText("");
                }
                // Only the first photo is shown.
                final String photourl = sollicitation.getPhoto(0);
                if (photourl != null && photourl.length()>0  ) {



                    // The request is tied to this fragment's lifecycle. The image is cropped to
                    // fill the view, and both the source and the resized images are cached on
                    // disk. empty_big is shown if loading fails.
                    Glide
                            .with(SolicitationsListFragment.this)
                            .load(photourl)
                            .centerCrop()
                            .error(R.drawable.empty_big)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image);

                    holder.progress.setVisibility(View.VISIBLE);
                }
                else {
                    // A load still pending for the recycled row's earlier report is cancelled.
                    Glide.with(SolicitationsListFragment.this).clear(holder.image);
                    holder.image.setImageResource(R.drawable.empty_big);
                    holder.progress.setVisibility(View.GONE);
                }
                // Flag bit 2 marks the current user's own reports
                holder.image_isMine.setVisibility((sollicitation.getFlags() & Constants.FLAG_MINE) == Constants.FLAG_MINE ? View.VISIBLE: View.GONE);


            }
            return convertView;
        }

        /**
         * Caches the row's child views so that findViewById runs only once per inflated row.
         */
        class SolicitationHolder {
            ImageView image;
            ProgressBar progress;
            ImageView image_isMine;
            TextView category;
            TextView description;
            TextView distance;
            TextView address;
            TextView status;
            View color;
            TextView date;
        }

    }

}
