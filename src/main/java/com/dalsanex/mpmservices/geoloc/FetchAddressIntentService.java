package com.dalsanex.mpmservices.geoloc;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.dalsanex.mpmservices.Constants;
import com.dalsanex.mpmservices.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Asynchronously handles an intent using a worker thread. Receives a ResultReceiver object and a
 * location through an intent. Tries to fetch the address for the location using a Geocoder, and
 * sends the result to the ResultReceiver.
 */
public class FetchAddressIntentService extends IntentService {

    /**
     * Taken from each intent. Every result, including errors, is sent through it.
     */
    protected ResultReceiver mReceiver;

    public FetchAddressIntentService() {
        // Names the worker thread that runs onHandleIntent.
        super("geocoder");
    }

    /**
     * Tries to get the location address using a Geocoder. If successful, sends an address to a
     * result receiver. If unsuccessful, sends an error message instead.
     *
     * This service calls this method from the default worker thread with the intent that started
     * the service. When this method returns, the service automatically stops.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String errorMessage = "";

        // Get a geocoder, an instance of a Geocoder
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        // Get the location passed to this service through an extra.
        Location location = intent.getParcelableExtra(
                Constants.LOCATION_DATA_EXTRA);

        // Read before the location check, but with a null location the method returns without
        // sending any result.
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);

        // Nothing to resolve without a location.
        if (location == null) {
            return;
        }

        List<Address> addresses = null;

        try {
            // Get just a single address.
            addresses = geocoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            errorMessage = getString(R.string.service_not_available);
            Log.e("REVERSE_GEOCODING", errorMessage, ioException);

            // Result codes: 0 success, 1 invalid coordinates, 2 no address found, 3 geocoder
            // unavailable.
            deliverResultToReceiver(Constants.FAILURE_NO_SERVICE_RESULT, errorMessage, null);
            return;
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            errorMessage = getString(R.string.invalid_lat_long_used);
            Log.e("REVERSE_GEOCODING", errorMessage + ". " +
                    "Latitude = " + location.getLatitude() +
                    ", Longitude = " + location.getLongitude(), illegalArgumentException);

            deliverResultToReceiver(Constants.FAILURE_INVALID_LON_LAT_RESULT, errorMessage, null);
            return;
        }

        // Handle case where no address is found.
        if (addresses == null || addresses.size() == 0) {
            errorMessage = getString(R.string.no_address_found);
            Log.e("REVERSE_GEOCODING", errorMessage);

            deliverResultToReceiver(Constants.FAILURE_NO_ADDRESS_RESULT, errorMessage, null);
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<>();

            // Fetch the address lines using getAddressLine, join them, and send them to the receiver.
            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }

            deliverResultToReceiver(Constants.SUCCESS_RESULT,
                    TextUtils.join("\n", addressFragments),
                    address.getPostalCode()

                    );
        }
    }

    /**
     * Sends a resultCode and message to the receiver.
     */
    private void deliverResultToReceiver(int resultCode, String message, String zipcode) {
        // These keys must match the ones the receiving side reads.
        Bundle bundle = new Bundle();
        bundle.putString(Constants.RESULT_ADDRESS, message);
        bundle.putString(Constants.RESULT_ZIPCODE, zipcode);
        mReceiver.send(resultCode, bundle);
    }
}
