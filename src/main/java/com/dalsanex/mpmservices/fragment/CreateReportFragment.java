/*
 * Runs the screen where a user builds a report from up to three photos, a location with its
 * address and postal code, a report type, a description and per-type extra fields, then saves it
 * locally and starts ReportSenderService. A location can come from the fused provider through
 * GoogleApiClient, from fragment arguments or from PositionPickerActivity. Each location is sent
 * to FetchAddressIntentService, and AddressResultReceiver takes the result, checks the postal code
 * and builds the type list for that locality. Picking a type starts a chain of steps: fetch its
 * extra fields, check for a duplicate report, then query nearby reports of the same type.
 * checkReportValidity runs again on each edit to refresh the progress dots and to enable or
 * disable the validate button. The host activity must implement OnCreateListener and, for report
 * creation and camera photos, must be a CreateReportActivity.
 */
package com.dalsanex.mpmservices.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalsanex.mpmservices.AnalyticsConstant;
import com.dalsanex.mpmservices.Constants;
import com.dalsanex.mpmservices.R;
import com.dalsanex.mpmservices.activity.CreateReportActivity;
import com.dalsanex.mpmservices.activity.LoginActivity;
import com.dalsanex.mpmservices.activity.PaginatedImageViewerActivity;
import com.dalsanex.mpmservices.activity.PositionPickerActivity;
import com.dalsanex.mpmservices.activity.ReportPickerActivity;
import com.dalsanex.mpmservices.geoloc.FetchAddressIntentService;
import com.dalsanex.mpmservices.provider.MPMServicesProvider;
import com.dalsanex.mpmservices.provider.additionalfield.AdditionalfieldCursor;
import com.dalsanex.mpmservices.provider.additionalfield.AdditionalfieldSelection;
import com.dalsanex.mpmservices.provider.additionalfieldvalue.AdditionalfieldvalueColumns;
import com.dalsanex.mpmservices.provider.localite.LocaliteColumns;
import com.dalsanex.mpmservices.provider.localite.LocaliteCursor;
import com.dalsanex.mpmservices.provider.localite.LocaliteSelection;
import com.dalsanex.mpmservices.provider.photo.PhotoContentValues;
import com.dalsanex.mpmservices.provider.photo.PhotoSelection;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationColumns;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationContentValues;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationCursor;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationSelection;
import com.dalsanex.mpmservices.provider.type.TypeColumns;
import com.dalsanex.mpmservices.provider.type.TypeCursor;
import com.dalsanex.mpmservices.provider.type.TypeSelection;
import com.dalsanex.mpmservices.utils.MPMServicesPreference;
import com.dalsanex.mpmservices.utils.Utils;
import com.dalsanex.mpmservices.webservice.ReportSenderService;
import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.ResponseObject;
import com.dalsanex.mpmservices.webservice.bean.AdditionalField;
import com.dalsanex.mpmservices.webservice.bean.HasDuplicateResponse;
import com.dalsanex.mpmservices.webservice.bean.types.Localite;
import com.dalsanex.mpmservices.webservice.request.RequestGetAdditionalFieldsOkHttp;
import com.dalsanex.mpmservices.webservice.request.RequestGetLocalities;
import com.dalsanex.mpmservices.webservice.request.RequestGetReportsByTypeOKHttp;
import com.dalsanex.mpmservices.webservice.request.RequestHasDuplicateOkHttp;
import com.dalsanex.mpmservices.webservice.request.RequestTypologyByPostalCodeOkHttp;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Several methods share the same state. mCurrentUserLocation is the position that gets reported.
 * mCategoryIds maps each type label to its id and is filled by setType. mCurrentCatStr holds the
 * label the user picked. The request methods read mCategoryIds.get(mCurrentCatStr) and
 * mCurrentUserLocation, so a type and a location must both be set before they run.
 */
public class CreateReportFragment extends BaseFragment implements
        View.OnClickListener,
        com.google.android.gms.location.LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";
    public static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";
    public static final String EXTRA_LATITUDE = "EXTRA_LATITUDE";
    public static final String EXTRA_LONGITUDE = "EXTRA_LONGITUDE";
    public static final String EXTRA_MARKER_POSITION = "EXTRA_MARKER_POSITION";
    public static final String EXTRA_ZIPCODE = "EXTRA_ZIPCODE";
    /**
     * Passed to startResolutionForResult with the host activity, so the answer from the
     * location-settings dialog goes to that activity; this fragment's onActivityResult only reacts
     * to request code 300.
     */
    public static final int REQUEST_CHECK_SETTINGS = 456;
    /**
     * LayoutParams.setMargins takes pixels, so this value is used as raw pixels and is not scaled
     * by screen density.
     */
    public static final int medium_Margin = 16;
    /**
     * The report picker is started through getActivity(), so its result is delivered to the host
     * activity rather than to this fragment.
     */
    public static final int REQUEST_CODE_REPORT = 12345;
    /**
     * Cleared and rebuilt from the content provider after each successful extra-field fetch, in
     * ascending "ordre" order. updateAdditionalFieldsUi then makes one row per entry.
     */
    private final ArrayList<AdditionalField> additionalFields = new ArrayList<>();
    /**
     * A type id taken from the arguments as text. buildCategoriesList parses it as a decimal
     * integer once the type list exists, and an empty value turns the automatic selection off.
     */
    private String categoryDeepLink;
    private Button noneSuitableButton;
    private ProgressDialog progress;
    private ContentLoadingProgressBar progressBarReverse;
    private LinearLayout linearLayoutAllCategoriesList, linearLayoutSuggestion;
    private ArrayList<TextView> listCategoryView;
    private ViewGroup mAdditionalFieldsLayout;
    private ViewGroup mAdditionalFieldsLayoutAll;
    private String mAddress;
    private TextView mCategory;
    private LinearLayout mChoosenType;
    private String mCurrentCatDesc;
    private String mCurrentCatPicture;
    private String mCurrentCatStr;
    private int mCurrentIndexPhoto;
    /**
     * Type id of the picked row, read from its R.id.type_id tag. It is the key for the extra-field
     * request and the provider query.
     */
    private Long mCurrentTypeId;
    /**
     * Position that is reported. Only the first fix or a position picked on the map sets it; see
     * setLocation.
     */
    private Location mCurrentUserLocation;
    private EditText mDescription;
    private ImageView mDot3;
    private ImageView mDot4;
    /**
     * Negative local id under which the report, its photos and its field values are stored. It is
     * created once and reused if validate is pressed again.
     */
    private String mFakeSolicitationId;
    private GoogleApiClient mGoogleApiClient;
    /**
     * First location ever set. The position picker centres on it while its marker shows
     * mCurrentUserLocation.
     */
    private Location mGpsLocation;
    private FrameLayout mLastLine;
    private OnCreateListener mListener;
    private TextView mLocalisation;
    private LocationRequest mLocationRequest;
    private AddressResultReceiver mResultReceiver;
    private Uri mSelectedImageUri;
    private Button mValidateButton;
    private String mZipcode;
    private TextView typeDesc;
    private ImageView typePict;
    /**
     * Photo URIs in slot order: entry i is shown in mPhotos.get(i). It is replaced as a whole when
     * saved state is restored.
     */
    private ArrayList<Uri> mUris = new ArrayList<>();
    /**
     * The three photo slots in order 0, 1, 2, matching the indexes that onClick passes to
     * createPhotoPopupMenu.
     */
    private final ArrayList<ImageView> mPhotos = new ArrayList<>();
    /**
     * Type label to type id. If two types share a label, the one read last keeps the entry.
     */
    private final HashMap<String, Long> mCategoryIds = new HashMap<>();
    /**
     * Postal-code prompt, kept so that checkPostalCode and onPause can dismiss it before another
     * one opens.
     */
    private AlertDialog cpDialog = null;
    /**
     * Kept so that repeated validity checks show at most one missing-fields warning at a time.
     */
    private AlertDialog missingFieldsDialog = null;

    /**
     * Reads the locality list that is stored as JSON under "Locality" in the default preferences.
     * When the key is missing, the default "[]" yields an empty list, so callers simply find no
     * match.
     */
    public static ArrayList<Localite> getLocality(Context mContext) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        Gson gson = new Gson();

        String json = sharedPreferences.getString("Locality", "[]");
        java.lang.reflect.Type type = new TypeToken<ArrayList<Localite>>() {
        }.getType();

        return gson.fromJson(json, type);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix can arrive after the fragment has left its activity; the location service below
        // needs a live activity.
        if (!isAdded() || getActivity() == null || location == null) {
            return;
        }

        progressBarReverse.show();
        // Passing false means the fix is kept only if no location is set yet. The geocoding
        // request below always uses mCurrentUserLocation, so an earlier fix or a map pick takes
        // precedence over this new fix.
        setLocation(location, false);
        // Only one fix is wanted per request. Without this call, a new fix and a new reverse
        // geocode would come every 5 to 10 seconds.
        stopLocationUpdates();

        Intent intent = new Intent(getActivity(), FetchAddressIntentService.class);
        intent.putExtra(Constants.RECEIVER, mResultReceiver);
        intent.putExtra(Constants.LOCATION_DATA_EXTRA, mCurrentUserLocation);
        getActivity().startService(intent);
    }

    /**
     * Rule: the first location ever given also becomes mGpsLocation, and after that only map picks
     * (byMarker true) replace mCurrentUserLocation. Example: fix A sets both fields to A; a map
     * pick B makes the current location B while the GPS field stays A; a later fix C changes
     * neither.
     */
    private void setLocation(final Location location, final boolean byMarker) {

        if (mCurrentUserLocation == null) {
            mCurrentUserLocation = location;
            mGpsLocation = mCurrentUserLocation;
        } else if (byMarker) {
            mCurrentUserLocation = location;
        }

    }

    /**
     * Calls to the fused API need a connected client, and buildGoogleApiClient must already have
     * created it.
     */
    private void stopLocationUpdates() {
        if (mGoogleApiClient.isConnected()) {

            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Updates start only here, after the connect() from buildGoogleApiClient has succeeded.
        startLocationUpdates();
    }

    private void startLocationUpdates() {
        // If neither fine nor coarse location permission is granted, this returns silently and
        // asks for nothing, so no fix will arrive.
        if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Do nothing
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Do nothing
    }

    /**
     * Shows the spinner and either connects, which leads to onConnected and then updates, or
     * restarts updates right away on an already connected client.
     */
    public void refreshLocation() {
        progressBarReverse.show();
        buildGoogleApiClient();
    }

    /**
     * The client is built once and reused. onPause disconnects it, so onResume comes back here to
     * reconnect.
     */
    synchronized private void buildGoogleApiClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(Objects.requireNonNull(getActivity()))
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Item 0 is the camera and item 1 is the gallery; any other index counts as the camera. The
     * host listener is always called with forCamera true, and the source is given only by
     * fromGallery.
     */
    private void alertDialogTypePhoto(final int index) {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getContext());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_expandable_list_item_1);
        arrayAdapter.add("depuis l'appareil photo");
        arrayAdapter.add("depuis la galerie");
        builderSingle.setAdapter(arrayAdapter, (dialog, which) -> {
            final boolean fromGallery;
            switch (which) {
                case 0:
                    fromGallery = false;
                    break;
                case 1:
                    fromGallery = true;
                    break;
                default:
                    fromGallery = false;
                    break;
            }
            mListener.onImageRequest(index, true, fromGallery);
        });
        builderSingle.show();


    }

    /**
     * Slots at or beyond the photo count are empty, so they ask for an image source; filled slots
     * get the show/add/replace/delete menu. Example: with one photo, tapping slot 0 opens the
     * menu, while slots 1 and 2 open the source dialog.
     */
    private void createPhotoPopupMenu(final View v, final Integer index) {

        if (index >= mUris.size()) {

            alertDialogTypePhoto(index);
        } else {

            final PopupMenu popupMenu = new PopupMenu(getActivity(), v, Gravity.BOTTOM);
            Menu menu = popupMenu.getMenu();
            popupMenu.getMenuInflater().inflate(R.menu.popup_menu_photos, menu);


            // With a single photo the delete entry is hidden, so a list that has gained photos
            // always keeps at least one.
            if (mUris.size() == 1) {
                menu.findItem(R.id.delete).setVisible(false);
            }

            popupMenu.setOnMenuItemClickListener(menuItem -> {
                switch (menuItem.getItemId()) {
                    case R.id.show:
                        Intent i = new Intent(getActivity(), PaginatedImageViewerActivity.class);
                        // The viewer takes image addresses as a string list, so each URI is turned
                        // into its text form, with order and indexes kept.
                        ArrayList<String> list = new ArrayList<>(mUris.size());
                        for (int j = 0; j < mUris.size(); j++) {
                            list.add(mUris.get(j).toString());
                        }
                        i.putStringArrayListExtra(PaginatedImageViewerActivity.EXTRA_IMAGES, list);
                        i.putExtra(PaginatedImageViewerActivity.EXTRA_POSITION, index);
                        // The title is passed as a string resource id, an int, and not as text.
                        i.putExtra(PaginatedImageViewerActivity.EXTRA_TITLE, R.string.title_activity_create_report);
                        startActivity(i);
                        return true;
                    case R.id.add:
                        mListener.onImageRequest(index, true, false);
                        return true;
                    case R.id.replace:
                        alertDialogTypePhoto(index);
                        return true;
                    case R.id.delete:
                        // The int cast selects List.remove(int). With the Integer itself,
                        // remove(Object) would run and match no Uri. setImageView then moves the
                        // later photos down one slot.
                        mUris.remove((int) index);
                        setImageView();
                        return true;
                    default:
                        return true;
                }
            });

            popupMenu.show();
        }
    }

    private void getAdditionalField(final View view) {
        // This dialog stays open when the request succeeds: checkDoublons sees it showing and
        // reuses it for the duplicate check.
        progress = new ProgressDialog(getActivity());
        progress.setMessage("Récupération des informations complémentaires");
        progress.show();
        new RequestGetAdditionalFieldsOkHttp(getActivity(), response -> {
            if (response.exception != null) {

                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }

                // The response can arrive after the fragment is detached, so the retry dialog is
                // skipped when no activity is left.
                if (getActivity() == null) {
                    return;
                }

                new AlertDialog.Builder(getActivity())
                        .setTitle("Erreur")
                        .setMessage("Une erreur est survenue lors de la recupération des informations complémentaires")
                        .setPositiveButton("Réessayer", (dialog, which) -> getAdditionalField(view))
                        .setNegativeButton("Annuler", (dialog, which) -> {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                additionalFields.clear();
                // Reads the fields back from the local provider for the current type, sorted by
                // "ordre", so the rows appear in that order.
                final AdditionalfieldCursor cursor = new AdditionalfieldSelection().typeId(mCurrentTypeId)
                        .query(getActivity().getContentResolver(), null, "ordre ASC");
                if (cursor.moveToFirst()) {
                    do {
                        final AdditionalField additionalField = new AdditionalField();
                        additionalField.setDefaut(cursor.getDefaultvalue());
                        additionalField.setFormat(cursor.getFormat());
                        additionalField.setId(cursor.getAfId());
                        additionalField.setLibelle(cursor.getLibelle());
                        // A null order counts as 0, and a null "requis" counts as required, so a
                        // field is optional only when it is explicitly false.
                        additionalField.setOrdre(cursor.getOrdre() == null ? 0 : cursor.getOrdre().intValue());
                        additionalField.setRequis(cursor.getRequis() == null || cursor.getRequis());
                        additionalFields.add(additionalField);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                updateAdditionalFieldsUi();
                // Run after the rows exist, so the validate button and the missing-fields warning
                // reflect the new type's required fields.
                checkReportValidity(this.getView());
                // The view passed along is the tapped type row. It travels down to
                // startGetReportsByTypeRequest, where a successful re-login calls onClick(view)
                // again.
                checkDoublons(view);
            }
        }, mCurrentTypeId).executeRequest();
    }

    /**
     * Queries existing reports of the chosen type around the current position, using the numeric
     * arguments 500 and 4 as given. It needs mCategoryIds to contain mCurrentCatStr and
     * mCurrentUserLocation to be non-null, or the argument expressions throw before the request is
     * built.
     */
    private void startGetReportsByTypeRequest(final View view) {
        new RequestGetReportsByTypeOKHttp(getActivity(), responseObject -> {
            // An Integer in data is a status code and not a result. Only 401 is handled further;
            // any other code just closes the progress dialog.
            if (responseObject.data instanceof Integer) {
                progress.dismiss();
                if (((Integer) responseObject.data) == 401) {
                    if (getActivity() == null) {
                        return;
                    }

                    // After reconnecting, a non-empty session id replays the tap on the type row,
                    // which restarts the whole chain from the extra-field fetch. If reconnecting
                    // fails, the login screen opens.
                    Utils.reconnectAndPerformBlock(getActivity().getApplicationContext(),
                            () -> {
                                String phpSessId = MPMServicesPreference.getInstance(getActivity().getApplicationContext()).getPHPSessId();
                                if (phpSessId != null && phpSessId.length() > 0) {
                                    onClick(view);
                                }
                            },
                            savedState -> {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                intent.putExtra("FROM_MY_REPORTS", true);
                                startActivityForResult(intent, LoginActivity.WAIT_FOR_LOGIN);
                            });
                }
            } else if (responseObject.exception == null) {
                progress.dismiss();
                //Ici la requête s'est bien passée
                List solicitations = (List) responseObject.data;
                // The picker opens only when at least one nearby report came back. The list itself
                // is not put in the intent.
                if (solicitations != null && solicitations.size() > 0) {
                    Intent i = new Intent(getActivity(), ReportPickerActivity.class);
                    getActivity().startActivityForResult(i, REQUEST_CODE_REPORT);
                }

            } else {
                progress.dismiss();
            }
        }, mCategoryIds.get(mCurrentCatStr).intValue(), mCurrentUserLocation.getLatitude(),
                mCurrentUserLocation.getLongitude(), 500, 4).executeRequest();
    }

    /**
     * No duplicate leads on to the nearby-reports query. A duplicate leads to a check of whether
     * its id belongs to one of the user's own stored reports, and only then to a prompt. A
     * duplicate that is not the user's ends the chain once the progress dialog is closed.
     */
    private void startHasDuplicateRequest(final View view) {
        new RequestHasDuplicateOkHttp(this, getActivity(), responseObject -> {
            if (responseObject.data instanceof HasDuplicateResponse) {

                if (!((HasDuplicateResponse) responseObject.data).hasDuplicate) {

                    // A dialog that is already showing is reused, so only its message changes
                    // between steps.
                    if ((progress == null) || (!progress.isShowing())) {
                        progress = new ProgressDialog(getActivity());
                    }


                    progress.setMessage(getString(R.string.get_proximity_reports));
                    progress.show();
                    startGetReportsByTypeRequest(view);
                } else {
                    progress.dismiss();

                    //On regarde si c'est une déclaration de l'utilisateur
                    final String mongoSolicitationId = ((HasDuplicateResponse) responseObject.data).reportId;

                    Cursor c = getContext().getContentResolver().query(SolicitationColumns.CONTENT_URI,
                            SolicitationColumns.ALL_COLUMNS,
                            "solicitationId==? AND (flags&2)!=0", new String[]{mongoSolicitationId}, null);

                    boolean foundById = c.moveToFirst();
                    c.close();
                    if (foundById) {
                        alreadyDelcaredDialog(view);
                    }
                }
            }
        }, mCategoryIds.get(mCurrentCatStr), mCurrentUserLocation.getLatitude(), mCurrentUserLocation.getLongitude()).executeRequest();
    }

    /**
     * Yes goes on to the nearby-reports query with a cancellable progress dialog. No closes the
     * activity and drops the report being built.
     */
    private void alreadyDelcaredDialog(final View view) {

        new AlertDialog.Builder(getActivity())
                .setTitle("Attention")
                .setMessage(R.string.report_aready_done_dialog_message)
                .setPositiveButton("Oui", (dialog, which) -> {
                    progress = new ProgressDialog(getActivity());
                    progress.setCancelable(true);
                    progress.setMessage(getString(R.string.get_proximity_reports));
                    progress.show();
                    startGetReportsByTypeRequest(view);
                })
                .setNegativeButton("Non", (dialog, which) -> {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                })
                .show();
    }

    private void checkDoublons(final View view) {
        // Both network checks need a connection. Offline, only an informative dialog is shown and
        // the chain stops here.
        if (Utils.isConnectionsAvailable(getActivity())) {
            //If the progress dialog isn't displayed
            if ((progress == null) || (!progress.isShowing())) {
                progress = new ProgressDialog(getActivity());
            }

            progress.setCancelable(true);
            progress.setMessage(getString(R.string.create_report_check_duplicates));
            progress.show();
            startHasDuplicateRequest(view);
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Connexion")
                    .setMessage(getString(R.string.need_connection_dialog_message))
                    .setPositiveButton("OK", null)
                    .show();
        }
    }

    /**
     * Builds one row per field. A format of "liste" in any letter case becomes a tap-to-pick row
     * whose choices come from splitting the default value on commas: "a,b,c" gives the three
     * choices a, b and c. Any other format becomes a free-text row that shows the default as a
     * hint. Both kinds tag their value view with the field id, which getAdditionalFieldValues and
     * checkAdditionalFieldValidity use to find it.
     */
    private void updateAdditionalFieldsUi() {
        if (additionalFields.size() > 0) {
            final View.OnClickListener listener = v -> {
                final AdditionalField additionalField = (AdditionalField) v.getTag();
                final String[] choices = additionalField.getDefaut().split(",");
                new AlertDialog.Builder(getActivity())
                        .setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, choices), (dialog, which) -> {
                            // v is the whole row. findViewWithTag matches with equals, so the Long
                            // field id finds the value view tagged in the loop below.
                            TextView tv = v.findViewWithTag(additionalField.getId());
                            tv.setText(choices[which]);
                            // A new choice can fill a required field, so validity is checked
                            // again; that may enable the button or show the warning again.
                            checkReportValidity(getView());
                        })
                        .setTitle(additionalField.getLibelle())
                        .show();

            };
            // One watcher is shared by all free-text rows, and any edit in any of them checks
            // validity again.
            final TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    checkReportValidity(getView());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            mAdditionalFieldsLayoutAll.setVisibility(View.VISIBLE);
            mAdditionalFieldsLayout.removeAllViews();
            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (AdditionalField additionalField : additionalFields) {
                if (additionalField.getFormat().toLowerCase().contentEquals("liste")) {
                    final View v = inflater.inflate(R.layout.cell_additional_field_liste, mAdditionalFieldsLayout, false);
                    v.setTag(additionalField);
                    v.setOnClickListener(listener);
                    final TextView nameTV = v.findViewById(R.id.field_name);
                    final TextView valueTV = v.findViewById(R.id.field_value);
                    // The value view is disabled and cannot take focus or clicks, so taps reach
                    // the row listener, which opens the choice dialog.
                    valueTV.setFocusable(false);
                    valueTV.setClickable(false);
                    valueTV.setEnabled(false);
                    valueTV.setHint("Choisir dans la liste");
                    // The view id is the field id cut down to an int; lookups go through the tag
                    // and not through this id.
                    valueTV.setId(additionalField.getId().intValue());
                    valueTV.setTag(additionalField.getId());
                    nameTV.setText(additionalField.getLibelle());
                    mAdditionalFieldsLayout.addView(v);
                } else {
                    final View v = inflater.inflate(R.layout.cell_additional_field_zone, mAdditionalFieldsLayout, false);
                    v.setTag(additionalField);
                    final TextView nameTV = v.findViewById(R.id.field_name);
                    final TextView valueTV = v.findViewById(R.id.field_value);
                    valueTV.setTag(additionalField.getId());
                    nameTV.setText(additionalField.getLibelle());
                    valueTV.setHint(additionalField.getDefaut());
                    valueTV.setId(additionalField.getId().intValue());
                    valueTV.addTextChangedListener(textWatcher);
                    mAdditionalFieldsLayout.addView(v);
                }
            }
        } else {
            // A type without extra fields hides the whole section, and the required-field check
            // then finds no rows.
            mAdditionalFieldsLayout.removeAllViews();
            mAdditionalFieldsLayoutAll.setVisibility(View.GONE);
        }

    }


    public int getPhotoCount() {
        return mUris.size();
    }

    /**
     * Order matters here. Leftover rows with a null id are deleted, the negative id is created if
     * needed, the report values are built, the photo rows are inserted, and then the report and
     * its field values are inserted only when a locality id was found, after which the sender
     * service starts.
     */
    private void createReport() {

        if (getActivity() == null) {
            return;
        }

        //Delete old solicitation if any (avec un id fake)
        new SolicitationSelection().solicitationid(new String[]{null}).delete(getActivity().getContentResolver());
        new PhotoSelection().solicitationid(new String[]{null}).delete(getActivity().getContentResolver());
        //Générer l'identifiant fake
        if (mFakeSolicitationId == null) {

            // Sorting the ids that start with "-" by their integer value puts the most negative
            // one first. Example: existing "-1" and "-3" give minId "-3", so the new id is "-4";
            // with none stored the id is "-1".
            SolicitationCursor _c = new SolicitationSelection()
                    .solicitationidStartsWith("-").query(getActivity().getContentResolver(),
                            SolicitationColumns.ALL_COLUMNS,
                            "CAST(solicitationId AS INTEGER) ASC");
            String minId = null;
            if (_c.moveToFirst()) {
                minId = _c.getSolicitationid();
            }
            //On décrémente le numéro du bouchon
            final int initId = minId != null ? Integer.valueOf(minId) - 1 : -1;
            mFakeSolicitationId = Integer.toString(initId);//On prend le numéro sous forme de string
            _c.close();
            //À partir de maintenant, la variable contient un identifiant valable
        }

        if (mFakeSolicitationId == null) {
            return;
        }

        //Instanciation de la solicitation
        final SolicitationContentValues v = new SolicitationContentValues();
        // An empty description is stored as the fixed text "Aucune description", never as an empty
        // string.
        if (mDescription.getText().length() > 0) {
            v.putDescription(mDescription.getText().toString());
        } else {
            v.putDescription("Aucune description");
        }
        if (mCurrentCatStr != null && mCurrentCatStr.length() > 0) {
            if (mCategoryIds != null && mCategoryIds.size() > 0) {
                // The type id is looked up by label; a label missing from the map gives a null id.
                v.putIdType(mCategoryIds.get(mCurrentCatStr));
            }
        }
        if (mCurrentUserLocation != null) {
            v.putLatitude(mCurrentUserLocation.getLatitude());
            v.putLongitude(mCurrentUserLocation.getLongitude());
        }
        if (mAddress != null && mAddress.length() > 0) {
            v.putAdresse(mAddress);
        }
        v.putFlags(Constants.FLAG_ALL | Constants.FLAG_MINE);

        //iDlocalite
        Long localiteId = null;
        // A known postal code is looked up in the local locality table; if it has no match,
        // localiteId stays null and the report is not inserted below. With no postal code at all,
        // a fixed locality id is used.
        if (mZipcode != null) {//Chercher la localité
            LocaliteCursor lc = new LocaliteSelection().code(mZipcode).query(getActivity().getContentResolver(),
                    LocaliteColumns.ALL_COLUMNS, null);
            if (lc.moveToFirst()) {
                localiteId = lc.getLocaliteid();
                v.putIdLocalite(lc.getLocaliteid());

            }
            lc.close();
        } else {
            localiteId = 16L;
            v.putIdLocalite(localiteId);
        }

        final SimpleDateFormat df = new SimpleDateFormat(Constants.STREAM_DATE_FORMAT, Locale.FRANCE);
        // The date is stored twice: in epoch milliseconds, and as text in the stream format with
        // the French locale.
        v.putDate(Calendar.getInstance().getTimeInMillis());
        v.putCreation(df.format(Calendar.getInstance().getTime()));

        //We will replace the fake id of the solicitation
        v.putSolicitationid(mFakeSolicitationId);
        v.putStatut("en cours d'envoi");
        //Insertion des différentes URI de photos
        for (Uri uri : mUris) {
            // setPhoto stores file URIs, so the path is the absolute file path inside the app's
            // tempPhoto directory.
            String realPathSrc = uri.getPath();
            PhotoContentValues pv = new PhotoContentValues();
            // Photo rows are written before the locality check, so they are stored under the
            // negative id even when the report row is not.
            pv.putSolicitationid(mFakeSolicitationId);
            pv.putUrl(realPathSrc);
            pv.insert(getActivity().getContentResolver());
        }


        if (localiteId != null) {
            progress = new ProgressDialog(getActivity());
            progress.setCancelable(false);
            v.insert(getActivity().getContentResolver());
            //On récupère les infos complémentaires
            final ArrayList<Pair<Long, String>> data = getAdditionalFieldValues();
            final int size = data.size();
            if (size > 0) {
                // All field values go in one batch, each linked to the negative report id. A
                // failure is only printed, and the report row inserted above stays.
                final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                for (Pair<Long, String> pair : data) {
                    ops.add(ContentProviderOperation.newInsert(AdditionalfieldvalueColumns.CONTENT_URI)
                            .withValue("solicitation_id", mFakeSolicitationId)
                            .withValue("af_id", pair.first)
                            .withValue("value", pair.second).build());
                }
                try {
                    getActivity().getContentResolver().applyBatch(MPMServicesProvider.AUTHORITY, ops);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }
            }

            ((CreateReportActivity) getActivity()).closedWhenNeeded();

            progress.setMessage(getString(R.string.dialog_create_report_wait_please));
            progress.show();
            // The service is started, and the analytics event recorded, only when the static
            // isWorking flag says the service is not already running.
            if (!ReportSenderService.isWorking) {
                Intent i = new Intent(getActivity(), ReportSenderService.class);//Launch
                getActivity().startService(i);
                setAnalyticsEvent(AnalyticsConstant.SIGNAL_BT);
            }

        } else {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), getString(R.string.no_location_found), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns (field id, entered text) pairs in the order the rows are shown, and skips any value
     * that is empty after trimming. Each child must be a LinearLayout tagged with its
     * AdditionalField, as updateAdditionalFieldsUi builds them.
     */
    private ArrayList<Pair<Long, String>> getAdditionalFieldValues() {
        final int childCount = mAdditionalFieldsLayout.getChildCount();
        final ArrayList<Pair<Long, String>> result = new ArrayList<>();
        final ArrayList<String> errors = new ArrayList<>();
        String txt;

        for (int i = 0; i < childCount; i++) {
            final LinearLayout v = (LinearLayout) mAdditionalFieldsLayout.getChildAt(i);
            final AdditionalField field = (AdditionalField) v.getTag();
            final TextView tv = v.findViewWithTag(field.getId());
            txt = tv.getText().toString();
            if (txt.trim().isEmpty()) {
                errors.add(field.getLibelle());
            } else {
                result.add(new Pair<>(field.getId(), txt));
            }
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 300 is the request code of the PositionPickerActivity launch in the location click
            // listener.
            case 300:
                if (resultCode == Activity.RESULT_OK) {
                    LatLng pos = data.getParcelableExtra(EXTRA_MARKER_POSITION);
                    Location pickedLocation = new Location("");
                    pickedLocation.setLatitude(pos.latitude);
                    pickedLocation.setLongitude(pos.longitude);
                    // byMarker true makes the picked position replace the current one, while
                    // mGpsLocation keeps the first fix.
                    setLocation(pickedLocation, true);
                    mAddress = data.getStringExtra(EXTRA_ADDRESS);
                    mZipcode = data.getStringExtra(EXTRA_ZIPCODE);
                    mLocalisation.setTextColor(getResources().getColor(android.R.color.darker_gray));
                    mLocalisation.setText(mAddress);
                    // The new postal code is checked. When it is already in the local table, the
                    // type list is left as it was; only the postal-code dialog path rebuilds it.
                    checkPostalCode();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The photo slots, the validate button and the category header have fixed ids. Every other
        // click forwarded here comes from a type row created by setType.
        switch (v.getId()) {
            case R.id.photo1:
                createPhotoPopupMenu(v, 0);
                break;
            case R.id.photo2:
                createPhotoPopupMenu(v, 1);
                break;
            case R.id.photo3:
                createPhotoPopupMenu(v, 2);
                break;
            case R.id.btn_validate:
                InputMethodManager imm3 = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
                imm3.hideSoftInputFromWindow(mDescription.getWindowToken(), 0);
                // A postal code that is not allowed opens a dialog and returns false, so nothing
                // is saved until a valid code is entered and validate is pressed again.
                if (checkPostalCode()) {
                    createReport();
                }
                break;
            case R.id.layout_cat:
                // Toggles the full type list. When a type is already chosen, its summary card
                // takes the opposite visibility, so only one of the two shows.
                linearLayoutAllCategoriesList.setVisibility(linearLayoutAllCategoriesList.getVisibility() == LinearLayout.VISIBLE ? LinearLayout.GONE : LinearLayout.VISIBLE);
                if (mCurrentCatStr != null) {
                    mChoosenType.setVisibility(linearLayoutAllCategoriesList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                }
                ImageView img = Objects.requireNonNull(getView()).findViewById(R.id.cat_arrow_right);
                if (linearLayoutAllCategoriesList.getVisibility() == View.VISIBLE)
                    img.setImageResource(R.drawable.icon_arrow_down_grey);
                else
                    img.setImageResource(R.drawable.icon_arrow_right);
                InputMethodManager imm2;
                if (linearLayoutAllCategoriesList.getVisibility() == View.VISIBLE) {
                    imm2 = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm2.hideSoftInputFromWindow(mDescription.getWindowToken(), 0);
                }
                break;
            default:
                // The label and the tags set in setType become the current type.
                // getAdditionalField then starts the field, duplicate and nearby-report chain.
                if (v instanceof TextView) {
                    mCurrentCatStr = ((TextView) v).getText().toString();
                    mCurrentCatDesc = (String) v.getTag(R.id.type_desc);
                    mCurrentCatPicture = (String) v.getTag(R.id.type_pict);
                    mCurrentTypeId = (Long) v.getTag(R.id.type_id);
                    setCategory(getView(), mCurrentCatStr, mCurrentCatDesc, mCurrentCatPicture);
                    getAdditionalField(v);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Request code 45: on a grant, the stored URI and slot index go to setPhoto as a
            // non-camera image; on a denial, the screen backs out.
            case 45:
                try {
                    // An empty grantResults array throws here, and the catch below turns that into
                    // a printed stack trace only.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        setPhoto(mSelectedImageUri, mCurrentIndexPhoto, false);
                        break;
                    } else {
                        getActivity().onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host must implement OnCreateListener; otherwise attaching fails at once with a
            // ClassCastException.
            mListener = (OnCreateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement OnCreateAccountListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_create_report, container, false);

        mLastLine = v.findViewById(R.id.line_to_description);
        // This line's background is switched later by checkReportValidity between a solid colour
        // and the dotted drawable.
        mLastLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mAdditionalFieldsLayout = v.findViewById(R.id.additionalfield_layout);
        mAdditionalFieldsLayoutAll = v.findViewById(R.id.additionalfield_layout_all);

        mPhotos.add(v.findViewById(R.id.photo1));
        mPhotos.get(0).setOnClickListener(this);

        listCategoryView = new ArrayList<>();
        typeDesc = v.findViewById(R.id.type_desc);
        typePict = v.findViewById(R.id.type_icon);
        //Progressbar

        progressBarReverse = v.findViewById(R.id.wait_reverse);

        mPhotos.add(v.findViewById(R.id.photo2));
        mPhotos.get(1).setOnClickListener(this);
        mPhotos.add(v.findViewById(R.id.photo3));
        mPhotos.get(2).setOnClickListener(this);
        mLocalisation = v.findViewById(R.id.tv_localisation);
        mCategory = v.findViewById(R.id.tv_category);
        linearLayoutAllCategoriesList = v.findViewById(R.id.linear_layout_all_categories_list);
        mChoosenType = v.findViewById(R.id.choosen_type);
        LinearLayout clickableLayoutCategory = v.findViewById(R.id.layout_cat);
        clickableLayoutCategory.setOnClickListener(this);
        clickableLayoutCategory.requestFocus();

        mDescription = v.findViewById(R.id.et_description);
        TextView description_title = v.findViewById(R.id.description_title);
        // The section title is set from HTML so it shows in bold.
        description_title.setText(Html.fromHtml("<b>Description</b>"));
        linearLayoutSuggestion = v.findViewById(R.id.linear_layout_suggestion);
        noneSuitableButton = v.findViewById(R.id.none_suitable_button);
        noneSuitableButton.setOnClickListener(v1 -> {
            linearLayoutSuggestion.setVisibility(View.GONE);
            noneSuitableButton.setVisibility(View.GONE);
            linearLayoutAllCategoriesList.setVisibility(View.VISIBLE);
        });

        final TextView charCount = v.findViewById(R.id.char_count);
        // The counter shows "current/max", with max read from R.integer.max_length_comment.
        charCount.setText(mDescription.getText().length() + "/" +
                getResources().getInteger(R.integer.max_length_comment));
        mDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke checks validity again, which updates dot 4 and can show the
                // missing-fields warning.
                checkReportValidity(getView());
                charCount.setText(mDescription.getText().length()
                        + "/" + getResources().getInteger(R.integer.max_length_comment));

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mDot3 = v.findViewById(R.id.dot3);
        mDot4 = v.findViewById(R.id.dot4);
        mValidateButton = v.findViewById(R.id.btn_validate);
        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // uses of the same resource.
        Drawable mReportsDrawable = getResources().getDrawable(R.drawable.icon_menu_reports_off).mutate();
        mReportsDrawable.setColorFilter(getResources()
                .getColor(R.color.mpm_services_color_primary_background), PorterDuff.Mode.SRC_ATOP);
        mValidateButton.setCompoundDrawablesWithIntrinsicBounds(mReportsDrawable, null, null, null);
        mValidateButton.setOnClickListener(this);
        // create an instance of the result receiver and location request
        // used for geoloc in both cases
        mResultReceiver = new AddressResultReceiver(new Handler());
        createLocationRequest();
        buildGoogleApiClient();
        mLocalisation.setOnClickListener(view -> {
            // Without both positions, tapping the address checks the location settings: SUCCESS
            // starts updates, RESOLUTION_REQUIRED shows the system dialog. With both, the picker
            // opens centred on the first fix, with its marker on the current position.
            if (mCurrentUserLocation == null || mGpsLocation == null) {
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest).setAlwaysShow(true);

                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build())
                        .setResultCallback(result -> {
                            final Status status = result.getStatus();
                            switch (status.getStatusCode()) {
                                case LocationSettingsStatusCodes.SUCCESS://GPS was already on
                                    startLocationUpdates();
                                    progressBarReverse.show();
                                    break;
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {

                                        if (getActivity() != null) {
                                            status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                                        }
                                    } catch (IntentSender.SendIntentException ignored) {
                                    }
                                    break;
                            }
                        });

            } else {
                Intent mPositionPickerInt = new Intent(getActivity(), PositionPickerActivity.class);
                mPositionPickerInt.putExtra(PositionPickerActivity.EXTRA_CENTERED_POSITION, new LatLng(mGpsLocation.getLatitude(), mGpsLocation.getLongitude()));
                mPositionPickerInt.putExtra(PositionPickerActivity.EXTRA_MARKER_POSITION, new LatLng(mCurrentUserLocation.getLatitude(), mCurrentUserLocation.getLongitude()));
                startActivityForResult(mPositionPickerInt, 300);
            }
        });

        final Bundle args = getArguments();
        // Arguments mean the screen was opened with a given position and type. Without them, the
        // settings checks below run and the position comes from the fused provider.
        if (args != null) {
            //we will try to geolocate
            progressBarReverse.show();
            final double latitude = args.getDouble(EXTRA_LATITUDE, 0.0);
            final double longitude = args.getDouble(EXTRA_LONGITUDE, 0.0);
            // The deep-linked type id is kept and matched against the type list once the address
            // has resolved and the list is built.
            categoryDeepLink = args.getString(EXTRA_CATEGORY, "");
            //else we continue to get the position by gps
            if (latitude != 0.0 && longitude != 0.0) {
                Location location = new Location("");
                location.setLongitude(longitude);
                location.setLatitude(latitude);
                setLocation(location, false);
                Intent intent = new Intent(getActivity(), FetchAddressIntentService.class);
                intent.putExtra(Constants.RECEIVER, mResultReceiver);
                intent.putExtra(Constants.LOCATION_DATA_EXTRA, mCurrentUserLocation);
                Objects.requireNonNull(getActivity()).startService(intent);
            }
        } else {
            // Reads the system setting listing the allowed location providers. When it holds no
            // text, a hint is shown and a settings check that always shows its dialog runs; in
            // both cases the check below runs too.
            String provider = Settings.Secure.getString(Objects.requireNonNull(getActivity()).getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (!provider.equals("")) {
                progressBarReverse.hide();

            } else {
                progressBarReverse.hide();
                mLocalisation.setTextColor(getResources().getColor(R.color.mpm_services_color_secondary));
                mLocalisation.setText(R.string.check_gps_activation);

                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest).setAlwaysShow(true);
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build())
                        .setResultCallback(result -> {
                            final Status status = result.getStatus();
                            switch (status.getStatusCode()) {
                                case LocationSettingsStatusCodes.SUCCESS://GPS was already on
                                    startLocationUpdates();
                                    progressBarReverse.show();
                                    break;
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {

                                        if (getActivity() != null) {
                                            status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                                        }
                                    } catch (IntentSender.SendIntentException ignored) {
                                    }
                                    break;
                            }
                        });

            }

            // Runs whenever there are no arguments. Only RESOLUTION_REQUIRED is handled, so when
            // settings already allow location this check does nothing more.
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build())
                    .setResultCallback(result -> {
                        final Status status = result.getStatus();
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {

                                    if (getActivity() != null) {
                                        status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                                    }
                                } catch (IntentSender.SendIntentException ignored) {
                                }
                                break;
                        }
                    });
        }

        // Paints the initial dots and button state. The && means the button stays disabled until
        // the category text is filled.
        checkReportValidity(v);

        // State is restored after the views and listeners exist, so the restored values overwrite
        // whatever the steps above set.
        if (savedInstanceState != null) {
            mUris = savedInstanceState.getParcelableArrayList("mUris");
            mCurrentCatStr = savedInstanceState.getString("mCurrentCatStr");
            mCurrentCatDesc = savedInstanceState.getString("mCurrentCatDesc");
            mCurrentCatPicture = savedInstanceState.getString("mCurrentCatPicture");
            mCurrentUserLocation = savedInstanceState.getParcelable("mCurrentUserLocation");
            mZipcode = savedInstanceState.getString("mZipcode");
            mAddress = savedInstanceState.getString("mAddress");

            // An address or postal code that did not survive starts a new reverse geocode of the
            // restored position. Otherwise the spinner is hidden and the type list is not rebuilt
            // here.
            if (mAddress == null || mZipcode == null) {
                progressBarReverse.show();
                Intent intent = new Intent(getActivity(), FetchAddressIntentService.class);
                intent.putExtra(Constants.RECEIVER, mResultReceiver);
                intent.putExtra(Constants.LOCATION_DATA_EXTRA, mCurrentUserLocation);
                Objects.requireNonNull(getActivity()).startService(intent);
            } else {
                progressBarReverse.hide();
            }

            setImageView();

            if (mCurrentCatStr != null) {
                setCategory(v, mCurrentCatStr, mCurrentCatDesc, mCurrentCatPicture);
            }
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause disconnects the client, so each resume reconnects it, which through onConnected
        // requests a new fix.
        buildGoogleApiClient();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreateView. Null values are left out and come
        // back as null from the bundle getters.
        outState.putParcelableArrayList("mUris", mUris);
        if (mCurrentCatStr != null) {
            outState.putString("mCurrentCatStr", mCurrentCatStr);
        }
        if (mCurrentCatDesc != null) {
            outState.putString("mCurrentCatDesc", mCurrentCatDesc);
        }
        if (mCurrentCatPicture != null) {
            outState.putString("mCurrentCatPicture", mCurrentCatPicture);
        }
        if (mCurrentUserLocation != null) {
            outState.putParcelable("mCurrentUserLocation", mCurrentUserLocation);
        }
        if (mZipcode != null) {
            outState.putString("mZipcode", mZipcode);
        }
        if (mAddress != null) {
            outState.putString("mAddress", mAddress);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An open postal-code prompt is dismissed and forgotten; checkPostalCode opens a new one
        // the next time it runs.
        if (cpDialog != null && cpDialog.isShowing()) {
            cpDialog.dismiss();
            cpDialog = null;
        }
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Updates are removed while the client is still connected, because
            // removeLocationUpdates needs a connected client.
            stopLocationUpdates();
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        // Any progress dialog still showing is closed before the fragment is destroyed.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mListener = null;
    }

    /**
     * Finds the locality id for mZipcode in the stored preference list, then asks the server which
     * types apply there. If several entries share the code, the last one wins. No match, or an
     * empty answer, only shows the "no location found" toast.
     */
    private void buildCategoriesList() {
        Long locMongoId = null;
        for (Localite ma : getLocality(getContext())) {
            if (ma.getCode().equals(mZipcode)) {
                locMongoId = ma.getId();
            }
        }

        if (locMongoId == null) {
            Toast.makeText(getActivity(), getString(R.string.no_location_found), Toast.LENGTH_LONG).show();
        } else {
            //Executing request
            new RequestTypologyByPostalCodeOkHttp(getContext(), new RequestListener() {
                @Override
                public void onRequestCompleted(ResponseObject result) {
                    if (result.data instanceof ArrayList) {
                        if (((ArrayList) result.data).isEmpty()) {
                            Toast.makeText(getActivity(), getString(R.string.no_location_found), Toast.LENGTH_LONG).show();
                        } else {
                            // The answer is taken as a list of Long type ids.
                            setType((ArrayList<Long>) result.data);
                            // Any deep-linked type is then selected as if its row had been tapped.
                            // The text must be a decimal integer, or parseInt throws. The int is
                            // compared with the unboxed Long tag by value, so "42" matches the id
                            // 42.
                            if (CreateReportFragment.this.categoryDeepLink != null
                                    && !CreateReportFragment.this.categoryDeepLink.isEmpty()) {
                                for (TextView tv : listCategoryView) {
                                    if (Integer.parseInt(categoryDeepLink) == (Long) tv.getTag(R.id.type_id)) {
                                        mCurrentCatStr = tv.getText().toString();

                                        mCurrentCatDesc = (String) tv.getTag(R.id.type_desc);
                                        mCurrentCatPicture = (String) tv.getTag(R.id.type_pict);
                                        mCurrentTypeId = (Long) tv.getTag(R.id.type_id);
                                        setCategory(getView(), mCurrentCatStr, mCurrentCatDesc, mCurrentCatPicture);
                                        getAdditionalField(tv);
                                    }
                                }
                            }
                        }
                    }
                }
            }, Long.toString(locMongoId)).executeRequest();
        }
    }

    /**
     * Computes the visible state from the fields alone: dot 3 and the connector line follow the
     * category, dot 4 follows the description, and the button needs a category plus all required
     * extra fields.
     */
    private void checkReportValidity(final View v) {
        if (mCategory.getText().length() > 0) {
            TextView title = v.findViewById(R.id.categories);
            title.setTypeface(null, Typeface.NORMAL);
            Drawable localise = getResources().getDrawable(R.drawable.circle_progress_full).mutate();
            localise.setColorFilter(getResources()
                    .getColor(R.color.mpm_services_color_primary), PorterDuff.Mode.SRC_ATOP);
            mDot3.setImageDrawable(localise);
            mLastLine.setBackgroundColor(getResources().getColor(R.color.mpm_services_color_primary));
        } else {
            mLastLine.setBackgroundResource(R.drawable.dotted);
            TextView title = v.findViewById(R.id.categories);
            title.setTypeface(null, Typeface.BOLD);
        }
        if (v != null) {
            if (mDescription.getText().length() > 0) {
                Drawable localise = getResources().getDrawable(R.drawable.circle_progress_full).mutate();
                localise.setColorFilter(getResources()
                        .getColor(R.color.mpm_services_color_primary), PorterDuff.Mode.SRC_ATOP);
                mDot4.setImageDrawable(localise);
            } else {
                Drawable localise = getResources().getDrawable(R.drawable.circle_progress_empty).mutate();
                localise.setColorFilter(getResources()
                        .getColor(R.color.mpm_services_color_primary), PorterDuff.Mode.SRC_ATOP);
                mDot4.setImageDrawable(localise);
            }

        }
        // The short-circuit && means the required-field check, and its warning dialog, run only
        // once a category is chosen.
        mValidateButton.setEnabled(mCategory.getText().length() > 0 && checkAdditionalFieldValidity());
    }

    private void createLocationRequest() {
        // Asks for high-accuracy fixes every 10 s, at most every 5 s. onLocationChanged removes
        // updates after the first fix, so these intervals matter only until that fix arrives.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void setImageView() {
        // Always goes over all three slots: filled ones load their URI through Ion, resized to the
        // width of the first slot, and the rest are cleared. This keeps the slots matched to mUris
        // after a delete.
        for (int i = 0; i < 3; i++) {
            if (i < mUris.size()) {

                Ion.with(mPhotos.get(i))
                        .resizeWidth(mPhotos.get(0).getWidth())
                        .load(mUris.get(i).toString());
            } else {
                mPhotos.get(i).setImageDrawable(null);
            }
        }
    }

    /**
     * Does nothing when the view is gone. Otherwise it shows the chosen label, description and
     * picture, hides the full list and shows the summary card; a null description shows
     * R.string.no_description.
     */
    private void setCategory(View mView, String txt, String desc, String pict) {

        if (mView != null) {
            TextView tv = mView.findViewById(R.id.categories);
            tv.setTypeface(null, Typeface.BOLD);
            mCategory.setText(txt);
            linearLayoutAllCategoriesList.setVisibility(View.GONE);
            mChoosenType.setVisibility(View.VISIBLE);
            if (desc != null) {
                typeDesc.setText(desc);
            } else {
                typeDesc.setText(R.string.no_description);
            }
            // A failed picture load shows the empty_big drawable, and the error is only printed.
            Ion.with(typePict).centerCrop().error(R.drawable.empty_big).load(pict).setCallback((e, result) -> {
                if (e != null) {
                    e.printStackTrace();
                }
            });
            ImageView iv = mView.findViewById(R.id.cat_arrow_right);
            iv.setImageResource(R.drawable.icon_arrow_right);
        }
    }

    /**
     * Only required fields are checked. A call that finds a blank one also opens a warning dialog
     * listing their labels, one per line, unless that warning is already showing, so every caller
     * of checkReportValidity can raise it.
     */
    private boolean checkAdditionalFieldValidity() {
        final int childCount = mAdditionalFieldsLayout.getChildCount();
        final ArrayList<String> errors = new ArrayList<>();
        String txt;

        for (int i = 0; i < childCount; i++) {
            final LinearLayout v = (LinearLayout) mAdditionalFieldsLayout.getChildAt(i);
            final AdditionalField field = (AdditionalField) v.getTag();
            // Optional fields are skipped whatever their content; a required field fails when its
            // text is blank after trimming.
            if (field.isRequis()) {
                final TextView tv = v.findViewWithTag(field.getId());
                txt = tv.getText().toString();
                if (txt.trim().isEmpty()) {
                    errors.add(field.getLibelle());
                }
            }

        }
        if (errors.size() == 0) {
            return true;
        } else {
            StringBuilder display = new StringBuilder();
            for (String e : errors) {
                // Each label is preceded by a newline, so the list starts on the line after the
                // message's colon, one label per line.
                display.append("\n").append(e);
            }
            if (missingFieldsDialog == null || !missingFieldsDialog.isShowing()) {
                missingFieldsDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("Attention")
                        .setMessage("Certaines infos complémentaires  n'ont pas été renseignées : " + display)
                        .setPositiveButton("OK", null)
                        .show();
            }
            return false;
        }
    }

    /**
     * Copies the picked image into the app's tempPhoto directory, removes the source, and puts the
     * new file URI into slot index. An index within the list replaces that photo; any larger index
     * appends. Example: with two photos, index 1 replaces the second one, and index 2 or 5 adds a
     * third at position 2.
     */
    public void setPhoto(Uri imgUri, int index, Boolean fromCamera) {
        File file;
        //Get appropriated file path URI
        if (fromCamera) {
            // Camera URIs are turned into a file path by the host activity; other URIs are taken
            // as file URIs through getPath().
            file = new File(((CreateReportActivity) Objects.requireNonNull(getActivity())).getRealPathFromURI(imgUri));
        } else {
            file = new File(imgUri.getPath());
        }

        String sourcePath = Objects.requireNonNull(file.getParentFile()).getAbsolutePath() + File.separator;
        String filename = file.getName();

        //Create the necessary directory
        final File dir = new File(Objects.requireNonNull(getActivity()).getFilesDir().getAbsolutePath()
                + File.separator + "tempPhoto" + File.separator);
        if (!file.exists()) {
            // moveFile also creates its output directory when needed.
            dir.mkdirs();
        }
        //Move file
        moveFile(sourcePath, filename, dir.getAbsolutePath() + File.separator);
        //Get URI to save in the solicitation
        final Uri dest = Uri.fromFile(new File(dir, filename));
        // Remove and then add at the same index acts as a replace that keeps the order of the
        // other photos.
        if (mUris.size() > index) {
            mUris.remove(index);
            mUris.add(index, dest);
        } else {
            mUris.add(dest);
        }
        setImageView();
    }

    /**
     * Copies the file in 1 KB chunks into the output directory and then deletes the source, so a
     * successful call moves it. Any exception is logged, and if it happens before the delete the
     * source file is kept.
     */
    private void moveFile(String inputPath, String inputFile, String outputPath) {
        // Ce qui suit permet de déplacer un fichier
        InputStream in = null;
        OutputStream out = null;
        try {
            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // API 26 and later use java.nio streams; older versions use the classic file streams.
            // The bytes written are the same.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                in = Files.newInputStream(Paths.get(inputPath + inputFile));
                out = Files.newOutputStream(Paths.get(outputPath + inputFile));
            } else {
                in = new FileInputStream(inputPath + inputFile);
                out = new FileOutputStream(outputPath + inputFile);
            }
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            in.close();
            out.flush();
            out.close();
            //delete the original file
            new File(inputPath + inputFile).delete();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

    }

    /**
     * Returns true only when mZipcode is in the local locality table. An empty table leads to a
     * dialog offering to download the localities. An unknown code opens a prompt for the postal
     * code, which on a valid entry rebuilds the type list while this call has already returned
     * false.
     */
    private boolean checkPostalCode() {//Check if current postal code is allowed

        // Any earlier prompt is closed first, so at most one postal-code dialog is open.
        if (cpDialog != null && cpDialog.isShowing()) {
            cpDialog.dismiss();
            cpDialog = null;
        }

        final LocaliteCursor lc = new LocaliteSelection().query(requireContext().getContentResolver(),
                LocaliteColumns.ALL_COLUMNS, null);
        if (lc.getCount() <= 0) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.need_connection_dialog_message))
                    .setMessage(getString(R.string.no_localite_popup_message))
                    .setPositiveButton("Ok",
                            (dialog, which) -> new RequestGetLocalities(getContext(), result -> {
                            }).executeRequest())
                    .show();
            lc.close();
            return false;//Si la liste des localités n'est pas à jour !!!
        } else {
            final LocaliteSelection lcs = new LocaliteSelection();
            lcs.code(mZipcode);
            LocaliteCursor c = lcs.query(getContext().getContentResolver(), LocaliteColumns.ALL_COLUMNS, null);
            final boolean result;

            if (c.moveToFirst()) {
                result = true;
            } else { //Commune non autorisée !!

                if (getActivity() == null) {
                    return false;
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setTitle("Confirmation");
                EditText input = new EditText(getContext());
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                input.setTextColor(getResources().getColor(android.R.color.black));
                InputFilter[] filterArray = new InputFilter[1];
                // The prompt accepts at most five characters and starts with the fixed prefix
                // given below, with the cursor after it.
                filterArray[0] = new InputFilter.LengthFilter(5);
                input.setFilters(filterArray);
                String cpStr = "13";
                input.setText(cpStr);
                input.setSelection(input.length());
                builder.setView(input);
                cpDialog = builder.setMessage("Veuillez renseigner le code postal de la commune où vous vous situez")
                        .setPositiveButton("Valider", (dialog, which) -> {
                            final String cp = input.getText().toString();
                            LocaliteSelection lcs2 = new LocaliteSelection();
                            lcs2.code(cp);
                            LocaliteCursor c2 = lcs2.query(getContext().getContentResolver(), LocaliteColumns.ALL_COLUMNS, null);
                            // A code found in the table becomes the current one and rebuilds the
                            // type list for it; otherwise only a toast is shown and the old code
                            // stays.
                            if (c2.moveToFirst()) {
                                mZipcode = cp;
                                buildCategoriesList();
                                mLocalisation.setTextColor(getResources().getColor(android.R.color.darker_gray));
                                mLocalisation.setText(mAddress);
                            } else {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), getString(R.string.no_location_found), Toast.LENGTH_LONG).show();
                                }
                            }
                            c2.close();
                        })
                        .setNegativeButton("Annuler", null)
                        .show();
                result = false;
            }
            c.close();
            lc.close();

            return result;
        }
    }

    /**
     * Rebuilds the full type list for the current postal code. The types whose ids are given are
     * read from the provider, sorted by parent order and then type order, grouped under their
     * parent label in the order groups first appear, and drawn as a header row per group followed
     * by one clickable row per type. An unknown postal code shows the out-of-zone message and no
     * list.
     */
    public void setType(ArrayList<Long> typeMongoId) {
        // The old rows, the row list used by the deep-link lookup and the label map are all
        // cleared, so none survive from a previous locality.
        linearLayoutAllCategoriesList.removeAllViews();
        listCategoryView.clear();
        mCategoryIds.clear();
        LinkedHashMap<String, ArrayList<Type>> typesPerGroup = new LinkedHashMap<>();
        LinkedHashMap<String, Category> categories = new LinkedHashMap<>();
        String regroup;
        Type type;
        ArrayList<Type> typelist;
        LocaliteSelection lcs = new LocaliteSelection();
        lcs.code(mZipcode);
        LocaliteCursor localiteCursor = lcs.query(linearLayoutAllCategoriesList.getContext().getContentResolver(), LocaliteColumns.ALL_COLUMNS, null);
        Long locMongoId = null;
        if (localiteCursor.moveToFirst()) {
            locMongoId = localiteCursor.getLocaliteid();
        }
        localiteCursor.close();

        if (locMongoId != null) {
            TypeCursor sc = new TypeSelection().typeid(typeMongoId.toArray(new Long[1]))
                    .query(linearLayoutAllCategoriesList.getContext().getContentResolver(), TypeColumns.ALL_COLUMNS, "parentOrder ASC, typeOrder ASC");
            while (sc.moveToNext()) {
                regroup = sc.getParentlibelle();
                type = new Type();
                type.description = sc.getDescription();
                type.libelle = sc.getLibelle();
                type.picture = sc.getPicutre();
                type.id = sc.getTypeid();
                mCategoryIds.put(type.libelle, sc.getTypeid());
                // A new group makes its list and its header data. The list is stored in the map
                // after the type is added, so both branches end the same way.
                if (!typesPerGroup.containsKey(regroup)) {
                    typelist = new ArrayList<>();
                    Category c = new Category();
                    c.icon = sc.getParentIcon();
                    c.libelle = sc.getParentlibelle();
                    categories.put(regroup, c);
                } else {
                    typelist = typesPerGroup.get(regroup);
                }
                typelist.add(type);
                typesPerGroup.put(regroup, typelist);
            }
            sc.close();
            for (String key : typesPerGroup.keySet()) {
                final View header = LayoutInflater.from(linearLayoutAllCategoriesList.getContext())
                        .inflate(R.layout.cell_category, linearLayoutAllCategoriesList, false);
                TextView categoryTitle = header.findViewById(R.id.text1);
                ImageView icon = header.findViewById(R.id.category_icon);
                // If Ion rejects the icon, the method returns at once, and the groups and types
                // after this header are not drawn.
                try {
                    Ion.with(icon).centerCrop().error(R.drawable.empty_big)
                            .load(Objects.requireNonNull(categories.get(key)).icon);
                } catch (IllegalArgumentException ignored) {
                    return;
                }

                categoryTitle.setText(key);
                header.setBackgroundColor(getResources().getColor(R.color.mpm_services_report_background));
                linearLayoutAllCategoriesList.addView(header);

                for (Type t : Objects.requireNonNull(typesPerGroup.get(key))) {
                    final View convertView =
                            LayoutInflater.from(linearLayoutAllCategoriesList.getContext())
                                    .inflate(R.layout.cell_type, linearLayoutAllCategoriesList, false);
                    TextView tv = convertView.findViewById(R.id.text1);
                    tv.setText(t.libelle);
                    // These tags carry each type's data to onClick and to the deep-link lookup;
                    // R.id.type_id holds a Long.
                    tv.setTag(R.id.type_regroupement_desc, key);
                    tv.setTag(R.id.type_desc, t.description);
                    tv.setTag(R.id.type_pict, t.picture);
                    tv.setTag(R.id.type_id, t.id);
                    tv.setOnClickListener(this);
                    listCategoryView.add(tv);
                    linearLayoutAllCategoriesList.addView(convertView);

                }
            }

        } else {

            progressBarReverse.hide();
            mLocalisation.setText(R.string.not_in_mamp_zone);
            mLocalisation.setTextColor(getResources().getColor(R.color.mpm_services_color_secondary));
        }
    }

    /**
     * Fills the suggestion area with three cards built from the fixed data below, shows that area
     * in place of the full list, and selects the first card.
     */
    private void initCardViews() {
        List<CardData> cardsData = Arrays.asList(
                new CardData("N°1", "Titre 1", Arrays.asList("Option 1", "Option 2", "Option 3")),
                new CardData("N°2", "Titre 2", Arrays.asList("Option 4", "Option 5", "Option 6")),
                new CardData("N°3", "Titre 3", Arrays.asList("Option 7", "Option 8", "Option 9"))
        );

        for (int i = 0; i < cardsData.size(); i++) {
            MaterialCardView cardView = createCardView(cardsData.get(i));
            // Each card but the last gets a bottom margin, so the list does not end with extra
            // space.
            setCardViewMargins(cardView, i < cardsData.size() - 1);
            linearLayoutSuggestion.addView(cardView);
        }

        linearLayoutSuggestion.setVisibility(View.VISIBLE);
        linearLayoutAllCategoriesList.setVisibility(View.GONE);

        MaterialCardView firstCardView = (MaterialCardView) linearLayoutSuggestion.getChildAt(0);
        RadioGroup radioGroup = firstCardView.findViewById(R.id.card_view_radio_group);
        handleCardViewClick(firstCardView, radioGroup);
    }

    private void setCardViewMargins(MaterialCardView cardView, boolean addBottomMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(
                medium_Margin,
                medium_Margin,
                medium_Margin,
                addBottomMargin ? medium_Margin : 0
        );
        cardView.setLayoutParams(layoutParams);
    }

    /**
     * The item layout is inflated without a parent and added to the card, so findViewById on the
     * card reaches its views. The stroke is 6 px wide, and a click on the card selects it.
     */
    private MaterialCardView createCardView(CardData cardData) {
        MaterialCardView cardView = new MaterialCardView(requireContext());
        View cardViewItem = getLayoutInflater().inflate(R.layout.card_view_item, null);
        cardViewItem.setBackgroundColor(Color.TRANSPARENT);
        cardView.addView(cardViewItem);
        TextView cardViewNumber = cardView.findViewById(R.id.card_view_number);
        TextView cardViewTitle = cardView.findViewById(R.id.card_view_title);
        RadioGroup radioGroup = cardView.findViewById(R.id.card_view_radio_group);
        cardViewNumber.setText(cardData.getNumber());
        cardViewTitle.setText(cardData.getTitle());
        cardView.setStrokeWidth(6);
        createRadioButtons(cardData.getOptions(), radioGroup);
        cardView.setOnClickListener(v -> handleCardViewClick(cardView, radioGroup));

        return cardView;
    }

    private void createRadioButtons(List<String> options, RadioGroup radioGroup) {
        for (String option : options) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setText(option);
            radioButton.setTextColor(Color.BLACK);

            int primaryColor = ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.mpm_services_color_1);

            // The state rows line up with the colours by index: checked uses mpm_services_color_1,
            // unchecked uses grey.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked},  // When the RadioButton is checked
                    new int[]{-android.R.attr.state_checked}  // When the RadioButton is not checked
            };
            int[] colors = new int[]{
                    primaryColor,
                    Color.GRAY                                // Default color when not checked
            };
            CompoundButtonCompat.setButtonTintList(radioButton, new ColorStateList(states, colors));

            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(0, medium_Margin, 0, 0);
            radioButton.setLayoutParams(layoutParams);

            radioGroup.addView(radioButton);
        }
    }

    /**
     * Keeps one card selected: the clicked card shows its options with the highlight colours, and
     * every other card hides its options, clears its choice and turns white. Every child of the
     * suggestion area must be a MaterialCardView.
     */
    private void handleCardViewClick(MaterialCardView clickedCardView, RadioGroup clickedRadioGroup) {
        for (int i = 0; i < linearLayoutSuggestion.getChildCount(); i++) {
            MaterialCardView cardView = (MaterialCardView) linearLayoutSuggestion.getChildAt(i);
            RadioGroup rgCardView = cardView.findViewById(R.id.card_view_radio_group);

            if (cardView == clickedCardView) {
                rgCardView.setVisibility(View.VISIBLE);
                cardView.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.tile_background));
                cardView.setStrokeColor(ContextCompat.getColor(requireContext(), R.color.stroke_color));
            } else {
                rgCardView.setVisibility(View.GONE);
                rgCardView.clearCheck();
                cardView.setCardBackgroundColor(Color.WHITE);
                cardView.setStrokeColor(Color.WHITE);
            }
        }
    }

    /**
     * index is the photo slot 0 to 2. The shown calls always pass forCamera true, and fromGallery
     * picks the source.
     */
    public interface OnCreateListener {
        void onImageRequest(int index, boolean forCamera, boolean fromGallery);
    }

    /**
     * One type row as read from the provider in setType; id is the server type id stored in the
     * row's tag.
     */
    static class Type {
        String description;
        Long id;
        String libelle;
        String picture;
    }

    /**
     * Header data for a group of types: its icon address and its label.
     */
    static class Category {
        String icon;
        String libelle;
    }

    /**
     * Data for one suggestion card. The options list is stored as passed, without a copy.
     */
    public static class CardData {
        private final String number;
        private final String title;
        private final List<String> options;

        public CardData(String number, String title, List<String> options) {
            this.number = number;
            this.title = title;
            this.options = options;
        }

        public String getNumber() {
            return number;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getOptions() {
            return options;
        }
    }

    /**
     * Receives FetchAddressIntentService results on the Handler made in onCreateView, so the UI
     * updates below run on that handler's thread.
     */
    class AddressResultReceiver extends ResultReceiver {

        AddressResultReceiver(Handler handler) {

            super(handler);

        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Results can arrive after the fragment has gone; without an activity, the resource
            // and view calls below would fail.
            if (!isAdded() || isDetached() || getActivity() == null) {
                return;
            }
            if (resultCode == Constants.SUCCESS_RESULT) {
                mAddress = resultData.getString(Constants.RESULT_ADDRESS);
                mZipcode = resultData.getString(Constants.RESULT_ZIPCODE);
                // The postal code is checked before the type list is built. buildCategoriesList
                // runs whatever that check returns, and its own preference lookup decides whether
                // types are requested.
                checkPostalCode();
                mLocalisation.setTextColor(getResources().getColor(android.R.color.darker_gray));
                mLocalisation.setText(mAddress);
                progressBarReverse.hide();
                if (isDetached() || getActivity() == null) {
                    return;
                }
                // A destroyed activity is checked again here, because the type request needs a
                // live context.
                if (getActivity().isDestroyed()) {
                    return;
                }
                buildCategoriesList();
            } else {
                // Reverse failed (offline mode ?)
                // try again later
                // 1 - display explicit message
                if (getActivity() != null) {
                    progressBarReverse.hide();
                    mLocalisation.setText(R.string.verify_connexion);
                    mLocalisation.setTextColor(getResources().getColor(R.color.mpm_services_color_secondary));
                    // 2 - restart service later
                    new Handler().postDelayed(() -> {
                        // 3 - restart intent service
                        if (getActivity() != null) {

                            Intent intent = new Intent(getActivity(), FetchAddressIntentService.class);
                            intent.putExtra(Constants.RECEIVER, mResultReceiver);
                            Location loc = new Location("");
                            loc.setLatitude(mCurrentUserLocation.getLatitude());
                            loc.setLongitude(mCurrentUserLocation.getLongitude());
                            intent.putExtra(Constants.LOCATION_DATA_EXTRA, loc);
                            getActivity().startService(intent);
                        }
                    }, 3 * 1000);
                }
            }

        }
    }

}
