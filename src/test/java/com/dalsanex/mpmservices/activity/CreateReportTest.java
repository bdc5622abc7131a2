/*
 * Drives the real report screens under Robolectric. Each test reaches the form the way a user
 * would, through the start screen's sync and the home screen's create button, using openForm. It
 * then acts on the form with taps, dialog choices and activity results passed back by hand, and
 * checks the screens, the records StandIn holds, or the local database. Background work runs only
 * when asked: idle drains the main looper and runServices runs the started IntentServices
 * synchronously, so each assertion sees exactly the steps before it. setUp and tearDown reset
 * StandIn, the database, the stored unique ID and FileProvider's cached roots, so every test
 * starts from the same seeded data.
 */
package com.dalsanex.mpmservices.activity;

import static com.dalsanex.mpmservices.webservice.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dalsanex.mpmservices.R;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationCursor;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationSelection;
import com.dalsanex.mpmservices.utils.MPMServicesPreference;
import com.dalsanex.mpmservices.webservice.StandIn;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * The create-report jobs from the home screen's create button, against the server stand-in: the
 * form, the position picker, the duplicate picker and background sending; then the form's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateReportTest {
    /**
     * The Robolectric application of the current test; each test gets a fresh one.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        StandIn.clearDatabase(mContext.getContentResolver());
        // With no stored ID the user is never the seed's author, unless a test sets it, as
        // ownOpenReportNearbyIsAnsweredAsAlreadyMade does.
        MPMServicesPreference.getInstance(mContext).setUniqueID(null);
        // Granted before any screen is built, so the form can read the simulated GPS fix without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // FileProvider keeps its roots per process; each test has its own cache folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so reflection is the only way to empty it. Once cleared,
        // the next URI request builds the roots again from this test's context.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        // what the screens still have queued ends first; the database helper outlives each test's application
        for (int i = 0; i < 3; i++) {
            // A one-element array lets the lambda set a flag that the waiting thread can read.
            boolean[] done = {false};
            // SERIAL_EXECUTOR runs tasks one at a time in submission order, so the marker runs
            // only after every task queued before it. Three rounds also let work queued by those
            // tasks finish, up to three levels deep.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
            waitFor(() -> done[0]);
        }
        // Cleared after the queues are empty, so no late task can write a row back into the next
        // test.
        StandIn.clearDatabase(mContext.getContentResolver());
    }

    private static void idle() {
        // Runs every main-looper task due now without moving the clock; delayed retries stay
        // pending, which the offline picker test depends on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the services the screens started (address lookup, sender), as the system would. */
    private void runServices() throws ClassNotFoundException {
        Intent intent;
        // Pulls the next started service each time round, so a service started by another service
        // is also run before the loop ends.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // handleIntent calls onHandleIntent on this thread. asSubclass throws if a started
            // service is not an IntentService.
            Robolectric.buildIntentService(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.IntentService.class), intent)
                    .handleIntent();
            // Delivers what the service posted to the main thread before the next service runs.
            idle();
        }
    }

    /**
     * The device at (latitude, longitude); the start screen syncs, the home screen's create button
     * opens the form, which finds the position and its address (the geocoder stand-in's nearest).
     */
    private CreateReportActivity openForm(double latitude, double longitude) throws Exception {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The fix is in place before any screen exists, so the form's first location request gets
        // it.
        shadowOf(manager).simulateLocation(location);

        SynchroneUpdateActivity start = Robolectric.buildActivity(SynchroneUpdateActivity.class).setup().get();
        // The start screen finishes once its sync is done; it has then started the home screen.
        waitFor(start::isFinishing);
        // The home screen is built from the very intent the start screen sent, extras included.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult create = shadowOf(home).getNextStartedActivityForResult();
        // 326 is the request code the create button uses; receiveResult calls later are matched to
        // the request by its intent.
        assertEquals(326, create.requestCode);
        CreateReportActivity form = Robolectric.buildActivity(CreateReportActivity.class, create.intent).setup().get();
        // idle hands the location to the form, and the services then look up its address, so
        // tv_localisation is filled before the form is returned.
        idle();
        runServices();
        return form;
    }

    private static ViewGroup types(Activity form) {
        // The container the form fills with type rows, grouped under their parents.
        return form.findViewById(R.id.linear_layout_all_categories_list);
    }

    private static TextView find(ViewGroup parent, String text) {
        // Depth-first, in child order; the first view whose text is exactly equal is returned, and
        // null means none, which the waitFor calls poll on.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) return (TextView) child;
            TextView found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a type and waits until its additional fields and the duplicate check are done. */
    private static void pickType(CreateReportActivity form, String type) {
        // Type rows appear only after the form has loaded them, so the row is polled for before
        // the click.
        waitFor(() -> find(types(form), type) != null);
        find(types(form), type).performClick();
        // Done when the latest dialog is not a progress dialog or is closed; that dialog covers
        // the fields load and the duplicate check.
        waitFor(() -> {
            AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
            return !(progress instanceof android.app.ProgressDialog) || !progress.isShowing();
        });
    }

    /** The camera asked for: it writes the file the form shared, then answers OK. */
    private static void camera(CreateReportActivity form) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        // The form asks for a capture with EXTRA_OUTPUT, so the camera writes to the shared URI
        // and returns no data.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shared = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI's path maps to the photos folder under the cache dir, which is why the file
        // written below is found by the form.
        assertEquals("content://com.dalsanex.mpmservices.fileprovider/photos/" + shared.getLastPathSegment(), shared.toString());
        // Writes the image where the FileProvider URI points, as a camera app would.
        try (OutputStream out = new FileOutputStream(new File(new File(form.getCacheDir(), "photos"), shared.getLastPathSegment()))) {
            out.write(PNG);
        }
        // Null data matches a camera that saved to EXTRA_OUTPUT, so the form must read the file
        // itself.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** A tap on an empty photo slot, then the source chosen: 0 camera, 1 gallery. */
    private static void tapEmptySlot(CreateReportActivity form, int id, int source) {
        form.findViewById(id).performClick();
        // The empty slot opens a chooser dialog; clickOnItem picks the row by index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
    }

    /** The popup menu shown last: its list is in the newest window. */
    private static ListView popup() {
        // Lets the popup window attach before the window list is read.
        idle();
        ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ArrayList<View> found = new ArrayList<>();
        // The newest window is the popup. Its "Voir" row is located by text, so the first slot
        // must already hold a photo, or get(0) throws.
        windows.get(windows.size() - 1).findViewsWithText(found, "Voir", View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!(view instanceof ListView)) view = (View) view.getParent();
        return (ListView) view;
    }

    private static List<String> popupTitles() {
        List<String> titles = new ArrayList<>();
        ListAdapter items = popup().getAdapter();
        // Each adapter item is the popup's MenuItem, so titles come in menu order.
        for (int i = 0; i < items.getCount(); i++) titles.add(((MenuItem) items.getItem(i)).getTitle().toString());
        return titles;
    }

    /** A tap on the first photo slot, then the popup menu's item. */
    private static void tapFirstPhoto(CreateReportActivity form, String item) {
        form.findViewById(R.id.photo1).performClick();
        ListView list = popup();
        // An absent title gives -1, and the click then fails in getView; callers pass only titles
        // the menu shows.
        int i = popupTitles().indexOf(item);
        // performItemClick needs a row view; one is built from the adapter, since the popup's own
        // rows are not reached here.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** The photos the viewer shows, in slot order. */
    private static List<String> shownPhotos(CreateReportActivity form) {
        tapFirstPhoto(form, "Voir");
        Intent viewer = shadowOf(form).getNextStartedActivity();
        // "Voir" from the first slot opens the viewer at index 0.
        assertEquals(0, viewer.getIntExtra("EXTRA_POSITION", -1));
        List<String> names = new ArrayList<>();
        // Removes each underscore-and-digits run from the file name; "gallery_42.jpg" becomes
        // "gallery.jpg", so unique file names compare as their kind.
        for (String uri : viewer.getStringArrayListExtra("EXTRA_IMAGES")) names.add(Uri.parse(uri).getLastPathSegment().replaceAll("_\\d+", ""));
        return names;
    }

    /** A 1x1 image of PHOTO_COLOUR, as the camera would write it. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPQqzUCAAG6AN7Eir+IAAAAAElFTkSuQmCC");
    /**
     * The ARGB value drawnCentre must return once the slot shows the PNG above.
     */
    private static final int PHOTO_COLOUR = 0xFF2E7D32;

    /** The view drawn as on screen (a thumbnail loads when first drawn): the colour at its centre. */
    private static int drawnCentre(View view) {
        // The bitmap matches the view's laid-out size, so a view not yet laid out (0 wide) throws
        // here.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Samples the middle pixel; a 100 by 80 view is read at (50, 40).
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static JsonObject lastSent() throws Exception {
        JsonArray all = StandIn.state().getAsJsonArray("sollicitations");
        // The newest entry in StandIn's list of stored reports is the one the last send added.
        return all.get(all.size() - 1).getAsJsonObject();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void formLocatesTheDeviceListsTypesAndSendsTheReport() throws Exception {
        CreateReportActivity form = openForm(43.3120, 5.3700);
        // Set by the address lookup openForm ran, without any further step.
        assertEquals("40 Boulevard de Paris, 13002 Marseille", text(form, R.id.tv_localisation));
        // types of the locality, grouped by parent
        waitFor(() -> find(types(form), "Voirie") != null);
        // Types are limited to the found locality: one parent is shown, and a type of another
        // locality is absent.
        assertTrue(find(types(form), "Propreté") != null && find(types(form), "Feu tricolore en panne") == null);

        pickType(form, "Dépôt sauvage");
        assertEquals("Dépôt sauvage", text(form, R.id.tv_category));
        ViewGroup fields = form.findViewById(R.id.additionalfield_layout);
        // This type brings two additional fields: a required list and a text field.
        assertEquals(2, fields.getChildCount());
        // the required list field is empty: validate stays off, and one warning says so however much is typed
        assertFalse(form.findViewById(R.id.btn_validate).isEnabled());
        ((TextView) form.findViewById(R.id.et_description)).setText("S");
        // Counts open warning dialogs; exactly one shows even though the description changed.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d instanceof AlertDialog
                && shadowOf((AlertDialog) d).getMessage().toString().startsWith("Certaines infos")).count());
        fields.getChildAt(0).performClick();
        // Picks the second option of the list field's dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Field views are tagged with the field id as a Long, the same ids that key "_champs"
        // below.
        assertEquals("De 1 à 5 m3", ((TextView) fields.getChildAt(0).findViewWithTag(1L)).getText().toString());
        ((TextView) fields.getChildAt(1).findViewWithTag(2L)).setText("Gravats");
        ((TextView) form.findViewById(R.id.et_description)).setText("Sacs de gravats");
        // The counter tracks the description: "Sacs de gravats" is 15 characters of a 500 limit.
        assertEquals("15/500", text(form, R.id.char_count));
        tapEmptySlot(form, R.id.photo1, 0);
        camera(form);
        // The slot loads its thumbnail when drawn, so drawing is polled until the centre shows the
        // photo.
        waitFor(() -> drawnCentre(form.findViewById(R.id.photo1)) == PHOTO_COLOUR);
        assertTrue(form.findViewById(R.id.btn_validate).isEnabled());

        form.findViewById(R.id.btn_validate).performClick();
        // Runs the sending service the validate button started.
        runServices();
        assertEquals("Votre signalement a été envoyé", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JsonObject sent = lastSent();
        // The chosen type is sent by its id.
        assertEquals(10, sent.get("id_type").getAsInt());
        assertEquals("Sacs de gravats", sent.get("description").getAsString());
        // Only the two filled fields are sent, keyed by field id as strings.
        assertEquals("{\"1\":\"De 1 à 5 m3\",\"2\":\"Gravats\"}", sent.get("_champs").toString());
        assertEquals(1, sent.get("_photos").getAsInt());
        // The local row is found through the server id that StandIn gave the report.
        try (SolicitationCursor saved = new SolicitationSelection().solicitationid(sent.get("id").getAsString()).query(mContext.getContentResolver())) {
            assertTrue(saved.moveToFirst());
            assertEquals("Créé", saved.getStatut());
            // The report keeps the id of the locality matched at this position.
            assertEquals(13202L, (long) saved.getIdLocalite());
        }

        // the next report, of another type with its field left blank, sends none of the first one's values
        CreateReportActivity next = openForm(43.3120, 5.3700);
        // A new form for the same place; its type has a field that is left blank.
        pickType(next, "Éclairage public en panne");
        next.findViewById(R.id.btn_validate).performClick();
        runServices();
        assertEquals(21, lastSent().get("id_type").getAsInt());
        // No values carry over from the earlier form.
        assertEquals("{}", lastSent().get("_champs").toString());
    }

    private static void touch(View view, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one start time with 20 ms steps, so the gesture reads as a drag
        // when the points differ and a tap when they match.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** A finger's tap: a view that does not take clicks ignores it. */
    private static void tap(View view) {
        // Lands near the view's corner; a drag-sized move is never made.
        touch(view, 1, 1, 1, 1);
        idle();
    }

    /** The position picker the form's location line opened, once its first lookup answered. */
    private ActivityController<PositionPickerActivity> openPicker(Intent pick) throws ClassNotFoundException {
        // setup runs the picker through create, start and resume, so its map and first lookup
        // start here.
        ActivityController<PositionPickerActivity> picker = Robolectric.buildActivity(PositionPickerActivity.class, pick).setup();
        idle();
        runServices();
        // The first lookup is for the position the form sent.
        assertEquals("40 Boulevard de Paris, 13002 Marseille", text(picker.get(), R.id.textView_address));
        return picker;
    }

    @Test
    public void positionPickerMovesTheMarkerLooksUpTheAddressAndReturnsIt() throws Exception {
        CreateReportActivity form = openForm(43.3120, 5.3700);
        tap(form.findViewById(R.id.tv_localisation));
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // Tapping the location line opens the picker for a result.
        assertEquals(PositionPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        PositionPickerActivity picker = openPicker(pick.intent).get();

        // the marker sits at the centre: drag it 24 m east, then tap 30 m north-west (a pixel is 2.68e-6 degrees)
        View map = picker.getFragmentManager().findFragmentById(R.id.map).getView();
        // The vertical centre leaves out the button bar's height, the centre of the map area the
        // user sees.
        float x = map.getWidth() / 2f, y = (map.getHeight() - picker.findViewById(R.id.button_bar).getHeight()) / 2f;
        // 112 px at 2.68e-6 degrees each is about 3.0e-4 degrees of longitude.
        touch(map, x, y, x + 112, y);
        runServices();
        assertEquals("52 Boulevard de Paris, 13002 Marseille", text(picker, R.id.textView_address));
        // 100 px up and left moves about 2.68e-4 degrees north and west, which the latitude and
        // longitude checks below rely on.
        touch(map, x - 100, y - 100, x - 100, y - 100);
        runServices();
        picker.findViewById(R.id.btn_validate).performClick();
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        LatLng position = picked.getParcelableExtra("EXTRA_MARKER_POSITION");
        // Compared with the form's position: north (higher latitude) and west (lower longitude).
        assertTrue(position.latitude > 43.3120 && position.longitude < 5.3700);

        // The picker's result goes back to the form, which shows the address for the picked
        // position.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertEquals("1 Rue Mazenod, 13002 Marseille", text(form, R.id.tv_localisation));
        // the picker opens again on the GPS fix, its marker on the picked position
        tap(form.findViewById(R.id.tv_localisation));
        Intent again = shadowOf(form).getNextStartedActivityForResult().intent;
        // The picker is centred on the GPS fix and not on the picked point.
        assertEquals(43.3120, ((LatLng) again.getParcelableExtra("centeredPosition")).latitude, 1e-9);
        assertEquals(position.latitude, ((LatLng) again.getParcelableExtra("markerPosition")).latitude, 1e-9);
        assertEquals(position.longitude, ((LatLng) again.getParcelableExtra("markerPosition")).longitude, 1e-9);
    }

    @Test
    public void offlineThePickerReturnsNoOutdatedAddressAndRetriesOneLookupWhileItLives() throws Exception {
        CreateReportActivity form = openForm(43.3120, 5.3700);
        tap(form.findViewById(R.id.tv_localisation));
        ActivityController<PositionPickerActivity> controller = openPicker(shadowOf(form).getNextStartedActivityForResult().intent);
        PositionPickerActivity picker = controller.get();
        View map = picker.getFragmentManager().findFragmentById(R.id.map).getView();
        float x = map.getWidth() / 2f, y = (map.getHeight() - picker.findViewById(R.id.button_bar).getHeight()) / 2f;
        ConnectivityManager network = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the finally block can restore the connection even if an assertion fails.
        NetworkInfo connected = network.getActiveNetworkInfo();
        try {
            // A null active network makes the device look offline to the screens.
            shadowOf(network).setActiveNetworkInfo(null);
            // the marker moved twice, both lookups failing: the first address does not go with the new place
            touch(map, x, y, x + 112, y);
            // Each move starts one lookup, and each fails while offline.
            runServices();
            touch(map, x - 100, y - 100, x - 100, y - 100);
            runServices();
            // After failed lookups the line shows the connection message instead of the earlier
            // address.
            assertEquals(picker.getString(R.string.verify_connexion), text(picker, R.id.textView_address));
            picker.findViewById(R.id.btn_validate).performClick();
            // Validate is refused while no current address is known, so the picker stays open.
            assertFalse(picker.isFinishing());
            // one lookup again 3 s later, not one per failure
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Three seconds later exactly one lookup is started, though two failed.
            assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            // none once the screen is gone
            touch(map, x + 60, y - 60, x + 60, y - 60);
            // A third failed lookup, queued while the screen still lives.
            runServices();
            controller.pause().stop().destroy();
            // Six seconds cover a pending retry, and still none starts after destroy.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        } finally {
            shadowOf(network).setActiveNetworkInfo(connected);
        }
    }

    @Test
    public void duplicatePickerShowsNearbyReportsOfTheTypeSkipsOrConfirmsOne() throws Exception {
        // 55 m from someone else's open report 1001 of the same type: not the user's duplicate, but a nearby one
        CreateReportActivity form = openForm(43.2995, 5.3690);
        // Picking the type runs the duplicate check, which finds the nearby report.
        pickType(form, "Dépôt sauvage");
        ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
        // 12345 is the request that opens the duplicate picker.
        assertEquals(12345, open.requestCode);

        ReportPickerActivity skipped = Robolectric.buildActivity(ReportPickerActivity.class, open.intent).setup().get();
        // mSolicitations fills once the nearby reports load; exactly one is expected.
        waitFor(() -> skipped.mSolicitations.size() == 1);
        assertEquals("1001", skipped.mSolicitations.get(0).getSolicitationid());
        skipped.findViewById(R.id.btn_skip).performClick();
        assertTrue(skipped.isFinishing());
        // The skip result goes back to the form, which stays open so the report can still be made.
        shadowOf(form).receiveResult(open.intent, shadowOf(skipped).getResultCode(), shadowOf(skipped).getResultIntent());
        assertFalse(form.isFinishing());

        // A second picker on the same intent checks the confirm path.
        ReportPickerActivity picker = Robolectric.buildActivity(ReportPickerActivity.class, open.intent).setup().get();
        waitFor(() -> picker.mSolicitations.size() == 1);
        picker.onSolicitationClicked(0);
        idle();
        picker.findViewById(R.id.btn_confirm).performClick();
        // Confirming contacts the server first, so the finish is polled for.
        waitFor(picker::isFinishing);
        assertEquals("1001", shadowOf(picker).getResultIntent().getStringExtra("sollicitationId"));
        shadowOf(form).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(form.isFinishing());
        // The confirmation is counted on the seed's first report, now at 3.
        assertEquals(3, StandIn.state().getAsJsonArray("sollicitations").get(0).getAsJsonObject().get("confirmations").getAsInt());
    }

    @Test
    public void ownOpenReportNearbyIsAnsweredAsAlreadyMade() throws Exception {
        // the seed's author of 1001: the home screen stores it as the user's own
        MPMServicesPreference.getInstance(mContext).setUniqueID(StandIn.SEED_AUTHOR);
        // Same spot as the nearby report, now one of the user's own.
        CreateReportActivity form = openForm(43.2995, 5.3690);
        pickType(form, "Dépôt sauvage");
        // The progress dialog is replaced by the question once the check ends.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mContext.getString(R.string.report_aready_done_dialog_message), shadowOf(asked).getMessage().toString());
        // The negative answer closes the form without sending.
        asked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(form.isFinishing());
    }

    @Test
    public void reportSavedWhileTheServerIsUnreachableIsSentByALaterRun() throws Exception {
        CreateReportActivity form = openForm(43.3120, 5.3700);
        pickType(form, "Tag ou graffiti");
        ConnectivityManager network = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        try {
            shadowOf(network).setActiveNetworkInfo(null);
            // The route is set for the send only and reset in finally, even if an assertion fails.
            StandIn.routeThrough("9");
            form.findViewById(R.id.btn_validate).performClick();
            // offline, the form closes at once; the sender's run fails and sets the alarm
            assertTrue(form.isFinishing());
            // The form finishes and reports OK before anything is sent.
            assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
            // The sender runs offline, fails, keeps the report and sets the alarm.
            runServices();
        } finally {
            StandIn.routeThrough(null);
        }
        // An unsent report stays in the database with id "-1".
        assertEquals(1, StandIn.count(new SolicitationSelection().solicitationid("-1").query(mContext.getContentResolver())));
        AlarmManager alarms = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The retry alarm is set more than 59 minutes ahead.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 59 * 60 * 1000);

        shadowOf(network).setActiveNetworkInfo(connected);
        // Fires the alarm's pending intent as the system would; with the network back, the resend
        // succeeds.
        alarm.operation.send();
        idle();
        runServices();
        // No row with an id starting with "-" is left, so every pending report was sent.
        assertEquals(0, StandIn.count(new SolicitationSelection().solicitationidStartsWith("-").query(mContext.getContentResolver())));
        assertEquals(11, lastSent().get("id_type").getAsInt());
    }

    @Test
    public void postalCodeOutsideTheLocalitiesIsAskedForAndNoTypeKeepsValidateOff() throws Exception {
        // A position that matches no covered locality.
        CreateReportActivity form = openForm(48.8628, 2.3364);
        assertEquals("Aucune commune couverte ne correspond à cette position", ShadowToast.getTextOfLatestToast());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        EditText code = (EditText) shadowOf(ask).getView();
        // The dialog's field is prefilled with "13".
        assertEquals("13", code.getText().toString());
        assertEquals(0, types(form).getChildCount());
        // the postal code typed in chooses the locality, and so its types
        code.setText("13009");
        // The typed code is matched against the cached locality list.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> find(types(form), "Feu tricolore en panne") != null);
        // Only that locality's types appear.
        assertTrue(find(types(form), "Nid de poule") == null);
        // Validate stays off until a type is picked, even with an address.
        assertFalse(form.findViewById(R.id.btn_validate).isEnabled());
        pickType(form, "Feu tricolore en panne");
        // Here the type has no required field, so picking it is enough.
        assertTrue(form.findViewById(R.id.btn_validate).isEnabled());
    }

    @Test
    public void withoutTheCachedLocalitiesATypedPostalCodeFindsNoTypes() throws Exception {
        CreateReportActivity form = openForm(48.8628, 2.3364);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Drops the cached locality list after the dialog opened, so the typed code can match
        // nothing.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().remove("Locality").commit();
        // Clears earlier toasts, so the check below sees one shown by this lookup.
        ShadowToast.reset();
        ((EditText) shadowOf(ask).getView()).setText("13009");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Aucune commune couverte ne correspond à cette position", ShadowToast.getTextOfLatestToast());
        // No types are listed when no locality matches.
        assertEquals(0, types(form).getChildCount());
    }

    @Test
    public void photoSlotsFillInOrderAndAreShownReplacedOrDeleted() throws Exception {
        CreateReportActivity form = openForm(43.3120, 5.3700);
        // a photo for the empty third slot takes the first place
        tapEmptySlot(form, R.id.photo3, 0);
        // The photo taken for slot 3 fills slot 1, the first free one.
        camera(form);
        form.findViewById(R.id.photo1).performClick();
        // With a photo, slot 1 offers these three items.
        assertEquals(Arrays.asList("Voir", "Ajouter", "Remplacer"), popupTitles());
        assertEquals(Arrays.asList("photo.jpg"), shownPhotos(form));

        tapEmptySlot(form, R.id.photo2, 1);
        // Choosing the gallery opens a pick request.
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Gives the picked URI readable bytes, so the form can copy it into its own file.
        shadowOf(form.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The gallery photo takes the next slot after the camera photo.
        assertEquals(Arrays.asList("photo.jpg", "gallery.jpg"), shownPhotos(form));

        tapFirstPhoto(form, "Supprimer");
        // Deleting slot 1 moves the gallery photo up to the first place.
        assertEquals(Arrays.asList("gallery.jpg"), shownPhotos(form));
        tapFirstPhoto(form, "Remplacer");
        // Replace opens the same source chooser; index 0 is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        camera(form);
        // The new camera photo replaces the gallery one in place.
        assertEquals(Arrays.asList("photo.jpg"), shownPhotos(form));
    }
}
