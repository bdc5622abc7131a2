package com.dalsanex.mpmservices;

public final class Constants {

    public static final String FLAVOR_MARSEILLE_NAME = "marseille";

    /**
     * Distinct bits, so flags can be OR-ed and tested with &: FLAG_ALL | FLAG_TYPED = 5.
     */
    public static final int FLAG_ALL = 1;
    public static final int FLAG_MINE = 2;
    public static final int FLAG_TYPED = 4;

    public static final boolean ENABLE_CHECK_LOCATION_ON_CREATION = true;

    /**
     * Z parses offsets like +0100; an offset written +01:00 fails with this pattern.
     */
    public static final String STREAM_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    public static final String PREF_PHPSESSID = "PHPSESSID";

    public static final String PACKAGE_NAME =
            "com.dalsanex.mpmservices.locationaddress";
    /**
     * Each key is prefixed, e.g. RECEIVER is com.dalsanex.mpmservices.locationaddress.RECEIVER.
     */
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    public static final String RESULT_DATA_KEY = PACKAGE_NAME +
            ".RESULT_DATA_KEY";
    public static final String RESULT_ADDRESS = PACKAGE_NAME + ".RESULT_ADDRESS";
    public static final String RESULT_ZIPCODE = PACKAGE_NAME + ".RESULT_ZIPCODE";
    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";

    // 0 : Si aucune erreur n'a été detecté
    public static final int SUCCESS_RESULT = 0;

    // 1: Si la Longitude et la Lattitude ne sont pas valides
    public static final int FAILURE_INVALID_LON_LAT_RESULT = 1;

    // 2 : Erreur si l'adresse n'est pas trouvé
    public static final int FAILURE_NO_ADDRESS_RESULT = 2;

    // 3 : Erreur si le service n'as pu se lancer
    public static final int FAILURE_NO_SERVICE_RESULT = 3;

}
