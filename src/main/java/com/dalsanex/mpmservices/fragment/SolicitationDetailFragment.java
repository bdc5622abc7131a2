/*
 * Shows one solicitation in detail inside a sliding-panel map screen and lets the user act on it.
 * newInstance packs the solicitation and its index into the arguments, and onCreate reads them
 * back. onViewCreated matches scrolling to the host's panel state, registers a local broadcast
 * receiver for later panel changes, then fills the views through setSollicitation. The three
 * action buttons send a RequestTagReport and report back through SolicitationDetailListener, while
 * taps on the photos open a paginated viewer. The host must be a BaseMapActivity that implements
 * SolicitationDetailListener.
 */
package com.dalsanex.mpmservices.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalsanex.mpmservices.Constants;
import com.dalsanex.mpmservices.R;
import com.dalsanex.mpmservices.activity.BaseMapActivity;
import com.dalsanex.mpmservices.activity.PaginatedImageViewerActivity;
import com.dalsanex.mpmservices.activity.ReportPickerActivity;
import com.dalsanex.mpmservices.provider.localite.LocaliteColumns;
import com.dalsanex.mpmservices.provider.localite.LocaliteCursor;
import com.dalsanex.mpmservices.provider.localite.LocaliteSelection;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationObj;
import com.dalsanex.mpmservices.provider.type.TypeColumns;
import com.dalsanex.mpmservices.provider.type.TypeCursor;
import com.dalsanex.mpmservices.provider.type.TypeSelection;
import com.dalsanex.mpmservices.utils.LockableScrollView;
import com.dalsanex.mpmservices.utils.Utils;
import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.ResponseObject;
import com.dalsanex.mpmservices.webservice.request.RequestTagReport;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SolicitationDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Key for the parcelable solicitation, used both in the arguments and in the saved state.
     */
    private static final String ARG_PARAM1 = "solicitations";
    private static final String ARG_POSITION = "position";

    private SolicitationObj mSollicitation;

    /**
     * Host callback set in onAttach and cleared in onDetach, so a request that completes after
     * detach reaches no host.
     */
    private SolicitationDetailListener mListener;

    /**
     * Index passed to newInstance; it survives recreation through the saved state.
     */
    private int position;

    /**
     * A new receiver is created in each onViewCreated and unregistered in onDestroyView, so its
     * life matches the view's.
     */
    private BroadcastReceiver panelStateReceiver = null;

    public SolicitationDetailFragment() {
    }

    /**
     * The framework keeps fragment arguments across recreation, which is why both values go into
     * the arguments rather than straight into fields.
     */
    public static SolicitationDetailFragment newInstance(SolicitationObj sollicitaion, int position) {
        SolicitationDetailFragment fragment = new SolicitationDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, sollicitaion);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time, with a message naming the missing interface, when the host does
        // not implement the listener.
        try {
            mListener = (SolicitationDetailListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SolicitationDetailListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation both values come from the arguments. The instanceof check leaves
        // mSollicitation null if the stored value is not a SolicitationObj.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                if (getArguments().containsKey(ARG_PARAM1)) {
                    Object o = getArguments().get(ARG_PARAM1);
                    if (o instanceof SolicitationObj) {
                        mSollicitation = (SolicitationObj) o;
                    }
                }

                position = getArguments().getInt(ARG_POSITION);
            }
        } else {
            // After recreation the solicitation is still read from the arguments, while position
            // comes from the saved state written in onSaveInstanceState.
            if (getArguments().containsKey(ARG_PARAM1)) {
                Object o = getArguments().get(ARG_PARAM1);
                if (o instanceof SolicitationObj) {
                    mSollicitation = (SolicitationObj) o;
                }
            }
            this.position = savedInstanceState.getInt(ARG_POSITION);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sollicitation_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast requires a BaseMapActivity host. Scrolling is enabled only while the panel is
        // fully expanded; in any other state it is locked and reset to the top.
        if(((BaseMapActivity)getActivity()).getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            LockableScrollView scrollView = getView().findViewById(R.id.lockableScrollView);
            scrollView.setScrollingEnabled(true);
        } else {
            LockableScrollView scrollView = getView().findViewById(R.id.lockableScrollView);
            scrollView.setScrollingEnabled(false);
            scrollView.smoothScrollTo(0,0);
        }

        // The receiver applies the same rules to later panel changes: expanded unlocks scrolling,
        // and anchored locks it and scrolls back to the top. No other actions are in the filter.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mpm.services.ACTION_EXPANDED");
        intentFilter.addAction("com.mpm.services.ACTION_ANCHORED");
        panelStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().contentEquals("com.mpm.services.ACTION_EXPANDED")) {
                    View v = getView();
                    // getView() is null when no view exists at delivery time, and the update is
                    // then skipped.
                    if (v != null) {
                        LockableScrollView scrollView = getView().findViewById(R.id.lockableScrollView);
                        scrollView.setScrollingEnabled(true);
                    }
                } else if(intent.getAction().contentEquals("com.mpm.services.ACTION_ANCHORED")) {
                    View v = getView();
                    if (v != null) {
                        LockableScrollView scrollView = getView().findViewById(R.id.lockableScrollView);
                        scrollView.setScrollingEnabled(false);
                        scrollView.smoothScrollTo(0,0);
                    }
                }
            }
        };

        // Uses the local broadcast manager, so only broadcasts sent inside this app reach the
        // receiver. onDestroyView must unregister it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(panelStateReceiver, intentFilter);

        setSollicitation(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //Save the fragment's state here
        outState.putParcelable(ARG_PARAM1, mSollicitation);
        outState.putInt(ARG_POSITION, position);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here keeps receivers from piling up, since the next onViewCreated
        // registers a new one.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(panelStateReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Fills every view from mSollicitation in this order: location, category, date, comments,
     * status and description, photos, then the buttons chosen by flags and rights.
     */
    private void setSollicitation(View view) {
        final RelativeLayout firstImageLayout = view.findViewById(R.id.layout_first_imageView);
        RelativeLayout secondImageLayout = view.findViewById(R.id.layout_second_imageView);
        RelativeLayout thirdImageLayout = view.findViewById(R.id.layout_third_imageView);
        ImageView firstImageView = view.findViewById(R.id.first_imageView);
        ImageView secondImageView = view.findViewById(R.id.second_imageView);
        ImageView thirdImageView = view.findViewById(R.id.third_imageView);
        TextView category = view.findViewById(R.id.category_textview);
        TextView description = view.findViewById(R.id.description_textview);
        TextView localisation = view.findViewById(R.id.localisation_textview);
        TextView distance = view.findViewById(R.id.textview_distance);
        LinearLayout commentsLayout = view.findViewById(R.id.comments_list);
        TextView commentsHeader = view.findViewById(R.id.comments_header);
        TextView status = view.findViewById(R.id.status_textview);
        TextView date = view.findViewById(R.id.date_textview);
        final LinearLayout contentLayout = view.findViewById(R.id.images_layout);
        LinearLayout mineButtonLayout = view.findViewById(R.id.layout_mine_btn);
        Button btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        Button btnRevive = view.findViewById(R.id.btn_revive);
        btnRevive.setOnClickListener(this);
        Button btnClose = view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);

        // Runs after a layout pass, when the real width is known, and sets the image row's height
        // to a third of its width: a width of 900 px gives 300 px.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Removed first because setLayoutParams starts another layout pass, which
                        // would otherwise call this listener again.
                        contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        int width = contentLayout.getWidth();
                        int height = width / 3;

                        LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(width, height);
                        contentLayout.setLayoutParams(parameter);
                    }
                });

        // The buttons and the image-row sizing are set up before this check, so they apply even
        // when no solicitation was passed.
        if(mSollicitation == null)
            return;

        // Looks up the locality row by id. With a match, the locality label follows the address
        // after a comma; with none, only the address is shown. The cursor is closed on both paths.
        LocaliteSelection locaSelect = new LocaliteSelection();
        locaSelect.localiteid(mSollicitation.getIdLocalite());
        LocaliteCursor localiteCursor = locaSelect.query(getActivity().getContentResolver(), LocaliteColumns.ALL_COLUMNS, null);
        if(localiteCursor.moveToFirst()) {
            localisation.setText(mSollicitation.getAdresse() + ", " + localiteCursor.getLibelle());
        } else {
            localisation.setText(mSollicitation.getAdresse());
        }
        localiteCursor.close();

        // The category reads "parent - label" from the type row. With no row, the text view keeps
        // its layout text.
        TypeSelection typeSelection = new TypeSelection();
        typeSelection.typeid((long) mSollicitation.getIdType());
        TypeCursor typeCursor = typeSelection.query(getActivity().getContentResolver(), TypeColumns.ALL_COLUMNS, null);
        if(typeCursor.moveToFirst()) {
            category.setText(typeCursor.getParentlibelle() + " - " + typeCursor.getLibelle());
        }
        typeCursor.close();

        try {
            // Parses the creation string with the stream format and reformats it in French with
            // the weekday, date and time. On a parse error the date view is left unchanged and
            // only a stack trace is printed.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Constants.STREAM_DATE_FORMAT,  Locale.FRANCE);
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("EEEE dd/MM/yyyy à HH:mm",  Locale.FRANCE);
            date.setText(simpleDateFormat1.format(simpleDateFormat.parse(mSollicitation.getCreation())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        LayoutInflater vi = LayoutInflater.from(view.getContext());

        // The header is hidden for a null or empty list. Otherwise one comment row is inflated per
        // string and appended in list order.
        if (mSollicitation.getComments() == null || mSollicitation.getComments().isEmpty()) {
            commentsHeader.setVisibility(View.GONE);
        } else {
            for (String comment : mSollicitation.getComments()) {
                // Passing false returns the row itself rather than the parent, and addView then
                // attaches it.
                View layout = vi.inflate(R.layout.comment, commentsLayout, false);
                TextView text = layout.findViewById(R.id.texte);
                text.setText(comment);
                commentsLayout.addView(layout);
            }
        }

        // Example: id 42 with status S gives "(42) - S".
        status.setText("(" + mSollicitation.getSolicitationid() + ") - " + mSollicitation.getStatut());
        String descriptionText = mSollicitation.getDescription();
        // A null or empty description shows the French placeholder instead.
        description.setText(descriptionText == null || descriptionText.isEmpty() ? "Aucune description" : mSollicitation.getDescription());
        String firstPhotoUrl = mSollicitation.getPhoto(0);
        String secondPhotoUrl = mSollicitation.getPhoto(1);
        String thirdPhotoUrl = mSollicitation.getPhoto(2);

        // The first slot stays visible whether or not it has a photo; without one, an empty model
        // is loaded with the empty_one error drawable. The second and third slots are hidden when
        // their URL is empty.
        if(firstPhotoUrl.isEmpty()) {
            firstImageLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load("").override(700,700).centerCrop().error(R.drawable.empty_one).diskCacheStrategy(DiskCacheStrategy.ALL).into(firstImageView);
        } else {
            firstImageLayout.setVisibility(View.VISIBLE);
            // Each photo is requested at 700 by 700 pixels, center-cropped, and cached with
            // DiskCacheStrategy.ALL.
            Glide.with(this).load(firstPhotoUrl).override(700,700).centerCrop().error(R.drawable.empty_one).diskCacheStrategy(DiskCacheStrategy.ALL).into(firstImageView);
        }

        if(secondPhotoUrl.isEmpty()) {
            secondImageLayout.setVisibility(View.GONE);
        } else {
            secondImageLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(secondPhotoUrl).override(700,700).centerCrop().error(R.drawable.empty_big).diskCacheStrategy(DiskCacheStrategy.ALL).into(secondImageView);
        }

        if(thirdPhotoUrl.isEmpty()) {
            thirdImageLayout.setVisibility(View.GONE);
        } else {
            thirdImageLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(thirdPhotoUrl).override(700,700).centerCrop().error(R.drawable.empty_big).diskCacheStrategy(DiskCacheStrategy.ALL).into(thirdImageView);
        }

        // All three image views take clicks even when their slot is hidden or has no photo;
        // showPhotoFullscreen handles an empty slot.
        firstImageView.setOnClickListener(this);
        secondImageView.setOnClickListener(this);
        thirdImageView.setOnClickListener(this);

        // Flag bit 2 (FLAG_MINE): the solicitation is one of the user's own
        if ((mSollicitation.getFlags() & Constants.FLAG_MINE) != 0) {
            // The user's own solicitations show the mine button row and hide confirm; all others
            // show confirm and hide the row.
            mineButtonLayout.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.GONE);
        }
        else {
            mineButtonLayout.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.VISIBLE);
        }

        // Example: 3 confirmations gives the confirm label followed by " (3)".
        btnConfirm.setText(getString(R.string.action_confirm) + " (" + mSollicitation.getConfirmations() + ")");
        btnRevive.setText(getString(R.string.action_revive));

        // Revive and close appear only when the solicitation carries the matching right.
        btnRevive.setVisibility(mSollicitation.hasReviveRight ? View.VISIBLE : View.GONE);
        btnClose.setVisibility(mSollicitation.hasCloseRight ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Each action button first checks connectivity and, when offline, shows a dialog and
        // returns without sending anything. The three requests differ only in their last
        // RequestTagReport argument and in what happens on completion.
        switch (view.getId()) {
            case R.id.btn_close: {
                if (!Utils.isConnectionsAvailable(getActivity())) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.not_connected_dialog_title)
                            .setMessage(R.string.not_connected_dialog_message)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();

                    return;
                }

                RequestTagReport request = new RequestTagReport(getActivity().getApplicationContext(), new RequestListener() {
                    @Override
                    public void onRequestCompleted(ResponseObject response) {
                        // The response is not inspected: any completion shows the toast while the
                        // fragment is attached and then notifies the host.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(),"Demande de clôture envoyée.",Toast.LENGTH_LONG).show();

                        if (mListener != null)
                            mListener.onActionButtonClicked();
                    }
                }, mSollicitation.getSolicitationid(), 2);
                request.executeRequest();
            }
            break;

            case R.id.btn_confirm: {
                if (!Utils.isConnectionsAvailable(getActivity())) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Connexion")
                            .setMessage("Vous devez être connecté à internet pour utiliser l'application Au quotidien")
                            .setPositiveButton("OK", null)
                            .show();

                    return;
                }
                RequestTagReport request = new RequestTagReport(getActivity().getApplicationContext(), new RequestListener() {
                    @Override
                    public void onRequestCompleted(ResponseObject response) {
                        // Confirm stops here when the fragment is detached, so unlike close and
                        // revive nothing else runs.
                        if (getActivity() == null)
                            return;

                        Toast.makeText(getActivity(),"Confirmation envoyée.",Toast.LENGTH_LONG).show();

                        // Inside the report picker, a confirm closes the picker with RESULT_OK and
                        // the solicitation id under "sollicitationId". Anywhere else, the host
                        // listener is notified instead.
                        if (getActivity() instanceof ReportPickerActivity) {

                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("sollicitationId", mSollicitation.getSolicitationid());
                            getActivity().setResult(Activity.RESULT_OK, returnIntent);
                            getActivity().finish();
                        }
                        else {
                            if (mListener != null)
                                mListener.onActionButtonClicked();
                        }
                    }
                }, mSollicitation.getSolicitationid(), 0);
                request.executeRequest();
            }
            break;

            case R.id.btn_revive: {
                if (!Utils.isConnectionsAvailable(getActivity())) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.not_connected_dialog_title)
                            .setMessage(R.string.not_connected_dialog_message)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();

                    return;
                }
                RequestTagReport request = new RequestTagReport(getActivity().getApplicationContext(), new RequestListener() {
                    @Override
                    public void onRequestCompleted(ResponseObject response) {
                        if (getActivity() != null)
                            Toast.makeText(getActivity(),"Relance envoyée.",Toast.LENGTH_LONG).show();

                        if (mListener != null)
                            mListener.onActionButtonClicked();
                    }
                }, mSollicitation.getSolicitationid(), 1);
                request.executeRequest();
            }
            break;

            case R.id.first_imageView: {
                showPhotoFullscreen(0);
            }
            break;

            case R.id.second_imageView: {
                showPhotoFullscreen(1);
            }
            break;

            case R.id.third_imageView: {
                showPhotoFullscreen(2);
            }
            break;
        }
    }

    /**
     * Builds the viewer list from the non-empty photos in slot order and opens it at the tapped
     * one. The parameter is a slot index and shadows the field. Example: slots "", b, c and a tap
     * on the second image give the list [b, c] and start page 0.
     */
    private void showPhotoFullscreen(int position) {
        ArrayList<String> images = new ArrayList<>();
        if (mSollicitation.getPhoto(0) != null && mSollicitation.getPhoto(0).length() > 0) {
            images.add(mSollicitation.getPhoto(0));
        }
        if (mSollicitation.getPhoto(1) != null && mSollicitation.getPhoto(1).length() > 0) {
            images.add(mSollicitation.getPhoto(1));
        }
        if (mSollicitation.getPhoto(2) != null && mSollicitation.getPhoto(2).length() > 0) {
            images.add(mSollicitation.getPhoto(2));
        }

        // Nothing opens when all three slots are empty or the fragment is detached.
        if (!images.isEmpty() && getActivity() != null) {
            Intent intent = new Intent(getActivity(), PaginatedImageViewerActivity.class);
            // indexOf returns -1 for a tapped slot with no photo, such as the first image when
            // slot 0 is empty, and max turns that into page 0. If two slots hold the same URL, the
            // viewer opens at the first one.
            intent.putStringArrayListExtra(PaginatedImageViewerActivity.EXTRA_IMAGES, images);
            // The tapped slot's photo is found in the list of non-empty ones.
            intent.putExtra(PaginatedImageViewerActivity.EXTRA_POSITION, Math.max(0, images.indexOf(mSollicitation.getPhoto(position))));
            getActivity().startActivity(intent);
        }
    }

    /**
     * Called after a close or revive request completes, and after a confirm outside the report
     * picker.
     */
    public interface SolicitationDetailListener {
        void onActionButtonClicked();
    }
}
