// Stand-in for the phone's geocoding service behind android.location.Geocoder (Robolectric's own answers nothing).
package standin;

import static standin.StandInServer.GSON;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Loaded for every Robolectric run by src/test/resources/robolectric.properties: a reverse lookup answers with the
 * entries of the address table ("adresses" in the server stand-in's seed) nearest to the position asked. Like the
 * phone's service, it fails without a network.
 */
@Implements(Geocoder.class)
public class Geocoding {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
            throw new IllegalArgumentException("latitude " + latitude + " or longitude " + longitude + " out of range");
        }
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network.getActiveNetworkInfo() == null) {
            throw new IOException("Service not Available");
        }
        List<JsonObject> table = new ArrayList<>();
        for (JsonElement e : GSON.fromJson(StandInServer.read("standin.data", "stubs/server/standin.json"), JsonObject.class)
                .getAsJsonArray("adresses")) {
            table.add(e.getAsJsonObject());
        }
        table.sort(Comparator.comparingDouble(a -> CityReports.meters(latitude, longitude, a)));
        List<Address> addresses = new ArrayList<>();
        for (JsonObject a : table.subList(0, Math.min(maxResults, table.size()))) {
            Address address = new Address(Locale.FRANCE);
            String postalCode = a.get("code_postal").getAsString();
            address.setAddressLine(0, a.get("rue").getAsString() + ", " + postalCode + " " + a.get("ville").getAsString());
            address.setPostalCode(postalCode);
            addresses.add(address);
        }
        return addresses;
    }
}
