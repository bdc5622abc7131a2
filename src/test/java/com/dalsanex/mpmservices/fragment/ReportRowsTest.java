/*
 * Drives the report list fragment under Robolectric in a bare host activity and reads back the row
 * views its adapter builds. Each report comes from one MatrixCursor row passed through
 * SolicitationCursor into SolicitationObj.fromCursor, so the tests depend on the column order of
 * SolicitationColumns.ALL_COLUMNS. The first test checks each row's distance text, status colour
 * and marker visibility. The second checks that a recycled row drops its Glide request, and that a
 * report with null columns survives a Parcel round trip.
 */
package com.dalsanex.mpmservices.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.MatrixCursor;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.dalsanex.mpmservices.R;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationColumns;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationCursor;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** The list rows' rules: status colour, distance text, "mine" marker, photo; the report handed on. */
@RunWith(RobolectricTestRunner.class)
public class ReportRowsTest {

    /**
     * Serves only as the fragment's host; the click callback has an empty body, so row clicks have
     * no effect in these tests.
     */
    public static class Host extends FragmentActivity implements SolicitationsListFragment.OnSolicitationsListInteractionListener {
        @Override
        public void onSolicitationClicked(int position) {
        }
    }

    /**
     * The array values line up by position with ALL_COLUMNS, and only the id, status, distance and
     * flags differ between calls; the cursor is moved to its first row before fromCursor reads it.
     */
    private static SolicitationObj report(String id, String statut, double distance, int flags) {
        MatrixCursor c = new MatrixCursor(SolicitationColumns.ALL_COLUMNS);
        c.addRow(new Object[]{1, id, "d", statut, "a", 0L, 10, 43.3, 5.4, distance, flags, "2024-03-04T09:12:00+0100", 13202L, 0L, 0L});
        c.moveToFirst();
        return SolicitationObj.fromCursor(new SolicitationCursor(c));
    }

    @Test
    public void rowsColourTheStatusWriteTheDistanceAndMarkOwnReports() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        SolicitationsListFragment list = new SolicitationsListFragment();
        // commitNow attaches the fragment synchronously, so its ListView exists before setList and
        // getListView are called.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        ArrayList<SolicitationObj> reports = new ArrayList<>();
        reports.add(report("1", "Clos", 999.9, 1));
        reports.add(report("2", "Créé", 1000, 3));
        reports.add(report("3", "en cours d'envoi", 2999, 2));
        reports.add(report("4", "En cours de traitement", -1, 1));
        list.setList(reports);

        ListView listView = list.getListView();
        // 999.9 shows as "à 999 m", so metres are truncated. 1000 still shows in metres, and 2999
        // shows as "à 2 km", truncated rather than rounded up. The negative distance gives an
        // empty string.
        String[] distances = {"à 999 m", "à 1000 m", "à 2 km", ""};
        // "Clos" maps to grey, "Créé" and "En cours de traitement" to the primary colour, and "en
        // cours d'envoi" to the secondary colour.
        int[] colours = {ContextCompat.getColor(host, android.R.color.darker_gray), ContextCompat.getColor(host, R.color.mpm_services_color_primary),
                ContextCompat.getColor(host, R.color.mpm_services_color_secondary), ContextCompat.getColor(host, R.color.mpm_services_color_primary)};
        // Flags 3 and 2 show the marker and flags 1 hides it, so visibility follows the bit with
        // value 2.
        int[] mine = {View.GONE, View.VISIBLE, View.VISIBLE, View.GONE};
        for (int i = 0; i < reports.size(); i++) {
            // A null convertView makes the adapter inflate a fresh row each time, so nothing
            // carries over from one row to the next.
            View row = listView.getAdapter().getView(i, null, listView);
            assertEquals(distances[i], ((TextView) row.findViewById(R.id.textview_distance)).getText().toString());
            assertEquals(colours[i], ((TextView) row.findViewById(R.id.textView_statut)).getCurrentTextColor());
            assertEquals(mine[i], row.findViewById(R.id.imageView_isMine).getVisibility());
        }
    }

    @Test
    public void aReportWithoutDistanceOrCountersIsListedAndPassedWhole() {
        MatrixCursor c = new MatrixCursor(SolicitationColumns.ALL_COLUMNS);
        // The status, distance and last three columns are null, and the date is epoch
        // milliseconds; this is the shape of a report still waiting to be sent.
        c.addRow(new Object[]{1, "-1", "d", null, "a", 1709539920000L, 10, 43.3, 5.4, null, 2, "2024-03-04T09:12:00+0100", null, null, null});
        c.moveToFirst();
        SolicitationObj pending = SolicitationObj.fromCursor(new SolicitationCursor(c));
        SolicitationObj withPhoto = report("1", "Clos", 10, 1);
        withPhoto.addPhoto("https://city-reports.example/photos/1.jpg");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        SolicitationsListFragment list = new SolicitationsListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        list.setList(new ArrayList<>(Arrays.asList(withPhoto, pending)));

        // the photo row's view, recycled for the report without photo, drops its pending load
        ListView listView = list.getListView();
        // On a fresh row the Glide target reads the request stored on the ImageView; a non-null
        // request means the photo load was started.
        View row = listView.getAdapter().getView(0, null, listView);
        ImageView image = row.findViewById(R.id.imageView_sollicitation);
        assertNotNull(new DrawableImageViewTarget(image).getRequest());
        // The photo row is passed back as convertView for the report without a photo. Its request
        // must then be cleared, and the null distance must leave an empty text.
        listView.getAdapter().getView(1, row, listView);
        assertNull(new DrawableImageViewTarget(image).getRequest());
        assertEquals("", ((TextView) row.findViewById(R.id.textview_distance)).getText().toString());

        // handed on in a parcel, as to the detail page
        Parcel parcel = Parcel.obtain();
        pending.writeToParcel(parcel, 0);
        // Rewinds the parcel so the CREATOR reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        SolicitationObj passed = SolicitationObj.CREATOR.createFromParcel(parcel);
        assertEquals(new Date(1709539920000L), passed.getDate());
        // The null distance and locality come back as null rather than zero.
        assertNull(passed.getDistance());
        assertNull(passed.getIdLocalite());
        assertEquals("2024-03-04T09:12:00+0100", passed.getCreation());
    }
}
