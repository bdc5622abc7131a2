/*
 * Searches the server for solicitations around a point or inside a bounding box, then reconciles
 * the answer with the local content provider in one batch. setField turns whichever constructor
 * fields are non-null into GET query parameters. processResponse parses the JSON and keeps only
 * solicitations whose type exists in the local type table. It then updates local rows that match
 * by solicitation id and replaces their photos, comments and rights, clears or deletes unmatched
 * local rows, and inserts the rest. The FLAG bits mark rows touched by this search, and
 * getSolicitationContentvalues builds each row, computing the user distance when userLat and
 * userLon were given.
 */
package com.dalsanex.mpmservices.webservice.request;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.location.Location;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.dalsanex.mpmservices.Constants;
import com.dalsanex.mpmservices.provider.MPMServicesProvider;
import com.dalsanex.mpmservices.provider.comments.CommentsColumns;
import com.dalsanex.mpmservices.provider.photo.PhotoColumns;
import com.dalsanex.mpmservices.provider.photo.PhotoCursor;
import com.dalsanex.mpmservices.provider.photo.PhotoSelection;
import com.dalsanex.mpmservices.provider.right.RightColumns;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationColumns;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationContentValues;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationCursor;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationSelection;
import com.dalsanex.mpmservices.provider.solicitationrights.SolicitationrightsColumns;
import com.dalsanex.mpmservices.provider.type.TypeCursor;
import com.dalsanex.mpmservices.provider.type.TypeSelection;
import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.bean.Commentaire;
import com.dalsanex.mpmservices.webservice.bean.Droit;
import com.dalsanex.mpmservices.webservice.bean.Sollicitation;
import com.dalsanex.mpmservices.webservice.bean.SollicitationsResponse;
import com.dalsanex.mpmservices.webservice.okhttp.OkHttpBaseRequest;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Each position field stays null unless a constructor sets it, and setField sends only the
 * non-null ones, so the constructor chosen decides the shape of the query. userLat and userLon are
 * never sent; they only feed the distance stored for each row, so searches built by the other two
 * constructors store -1.0 as the distance.
 */
public class RequestGetReportsOKHttp extends OkHttpBaseRequest {
    private Integer solicitationTypeId;
    private Double latitude;
    private Double longitude;
    private Double topLeftLat;
    private Double topLeftLon;
    private Double bottomRightLat;
    private Double bottomRightLon;
    private Integer nbResults;
    private Double userLat;
    private Double userLon;
    private Integer distance;

    /**
     * Bit mask this search owns in each row's flags column: matched rows get it ORed in, unmatched
     * rows lose it, and an unmatched row left with no other bit is deleted. setField skips all
     * query parameters when it equals Constants.FLAG_MINE.
     */
    int FLAG = Constants.FLAG_ALL;

    /**
     * Point search: sends the type, latitude and longitude only.
     */
    public RequestGetReportsOKHttp(Context context,
                                   RequestListener listener,
                                   Integer solicitationTypeId,
                                   Double latitude,
                                   Double longitude) {
        super(context, listener);
        this.solicitationTypeId = solicitationTypeId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Bounding-box search from the top-left and bottom-right corners, with a result limit; the
     * user position is kept for distances, not sent.
     */
    public RequestGetReportsOKHttp(Context context,
                                   RequestListener listener,
                                   Integer solicitationTypeId,
                                   Double topLeftLat, Double topLeftLon,
                                   Double bottomRightLat, Double bottomRightLon,
                                   Integer nbResults, Double userLat, Double userLon) {
        super(context, listener);
        this.solicitationTypeId = solicitationTypeId;
        this.topLeftLat = topLeftLat;
        this.topLeftLon = topLeftLon;
        this.bottomRightLat = bottomRightLat;
        this.bottomRightLon = bottomRightLon;
        this.nbResults = nbResults;
        this.userLat = userLat;
        this.userLon = userLon;
    }

    /**
     * Radius search around a point, sending distance and resultats as well as the type and
     * position.
     */
    public RequestGetReportsOKHttp(Context context,
                                   RequestListener listener,
                                   Integer solicitationTypeId,
                                   Double latitude, Double longitude,
                                   Integer distance, Integer nbResults) {
        super(context, listener);
        this.solicitationTypeId = solicitationTypeId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
        this.nbResults = nbResults;
    }

    /**
     * Runs the whole sync on the response string and returns the full server list, including
     * solicitations dropped for unknown types, or null when Gson yields no object. All database
     * changes are queued in listeOps and applied at the end, except photo files, which are deleted
     * from storage at once while scanning, before the batch runs.
     */
    @Override
    public Object processResponse(String response) {

        SollicitationsResponse resp = new Gson()
                .fromJson(response, SollicitationsResponse.class);

        if (resp != null) {
            SolicitationSelection whereSol = new SolicitationSelection();
            SolicitationCursor curSol = whereSol.query(context.getContentResolver());

            Map<String, Sollicitation> mapSolicitations = new HashMap<String, Sollicitation>();
            ArrayList<ContentProviderOperation> listeOps = new ArrayList<ContentProviderOperation>();

            List<Sollicitation> listeServeur = resp.getSollicitations();

            // Collects the type ids known locally; server solicitations whose type is not in this
            // list are left out of the map, so a local row for one of them falls into the
            // unmatched branch below.
            TypeCursor typeCursor = new TypeSelection().query(context.getContentResolver());
            ArrayList<Long> typeList = new ArrayList<Long>();
            if (typeCursor.moveToFirst()) {
                do {
                    typeList.add(typeCursor.getTypeid());
                } while (typeCursor.moveToNext());
            }
            typeCursor.close();

            // Keyed by solicitation id, so if the server repeats an id the last entry wins.
            for (Sollicitation soll : listeServeur) {
                if (typeList.contains(soll.getIdType())) {
                    mapSolicitations.put(soll.getId(), soll);
                }
            }

            // ########################
            // 1/ Mise à jour des solicitations
            // ########################
            if (curSol.moveToFirst()) {
                do {
                    // Rows without a solicitation id are left as they are.
                    if (curSol.getSolicitationid() != null) {
                        if (mapSolicitations.containsKey(curSol.getSolicitationid())) {

                            Sollicitation soll = mapSolicitations.get(curSol.getSolicitationid());

                            // Deletes the file behind every stored photo url for this solicitation
                            // before its photo rows are replaced; a url that is not a local path
                            // just fails the exists check.
                            PhotoSelection wherePhoto = new PhotoSelection();
                            wherePhoto.solicitationid(soll.getId());
                            PhotoCursor curPhoto = wherePhoto.query(context.getContentResolver());
                            if (curPhoto.moveToFirst()) {
                                do {
                                    File file = new File(curPhoto.getUrl());
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                } while (curPhoto.moveToNext());
                            }
                            curPhoto.close();
                            // Delete-then-insert for photos, comments and rights: the deletes are
                            // queued before the inserts for the same id and the batch runs in list
                            // order, so the server lists replace the stored ones instead of adding
                            // to them.
                            listeOps.add(ContentProviderOperation
                                    .newDelete(PhotoColumns.CONTENT_URI)
                                    .withSelection("solicitationId=?", new String[]{soll.getId()})
                                    .build());
                            for (String url : soll.getUrlsPhoto()) {
                                listeOps.add(ContentProviderOperation.newInsert(PhotoColumns.CONTENT_URI)
                                        .withValue(PhotoColumns.SOLICITATIONID, soll.getId())
                                        .withValue(PhotoColumns.URL, url)
                                        .build());
                            }

                            listeOps.add(ContentProviderOperation
                                    .newDelete(CommentsColumns.CONTENT_URI)
                                    .withSelection("solicitation_id=?", new String[]{soll.getId()})
                                    .build());
                            for (Commentaire commentaire : soll.getCommentaires()) {
                                listeOps.add(ContentProviderOperation.newInsert(CommentsColumns.CONTENT_URI)
                                        .withValue(CommentsColumns.SOLICITATION_ID, soll.getId())
                                        .withValue(CommentsColumns.TEXTE, commentaire.getTexte())
                                        .withValue(CommentsColumns.COMMENT_ID, commentaire.getId())
                                        .build());
                            }

                            listeOps.add(ContentProviderOperation
                                    .newDelete(SolicitationrightsColumns.CONTENT_URI)
                                    .withSelection("solicitation_id=?", new String[]{soll.getId()})
                                    .build());
                            for (Droit droit : soll.getDroits()) {
                                listeOps.add(ContentProviderOperation.newInsert(SolicitationrightsColumns.CONTENT_URI)
                                        .withValue(SolicitationrightsColumns.SOLICITATION_ID, soll.getId())
                                        .withValue(SolicitationrightsColumns.RIGHT_ID, droit.getId())
                                        .build());
                                // The right row itself is queued for insert for every solicitation
                                // that lists it, not once per right id.
                                listeOps.add(ContentProviderOperation.newInsert(RightColumns.CONTENT_URI)
                                        .withValue(RightColumns.RIGHTID, droit.getId())
                                        .withValue(RightColumns.CODE, droit.getCode())
                                        .withValue(RightColumns.LIBELLE, droit.getLibelle())
                                        .build());
                            }

                            // Null only when the server gave no coordinates; the child rows above
                            // are still replaced, but the solicitation row itself is not updated.
                            SolicitationContentValues values = getSolicitationContentvalues(soll, userLat, userLon);
                            if (values != null) {
                                // Keeps every bit the row already had and adds FLAG, plus
                                // FLAG_MINE when the server marks it mine; this branch never
                                // clears a bit.
                                int f = (curSol.getFlags() | FLAG);
                                if(soll.getMine()!=null && soll.getMine()) {
                                    f = f | Constants.FLAG_MINE;
                                }
                                values.putFlags(f);
                                listeOps.add(ContentProviderOperation.newUpdate(SolicitationColumns.CONTENT_URI)
                                        .withValues(values.values())
                                        .withSelection("solicitationId=?", new String[]{curSol.getSolicitationid()})
                                        .build());
                            }

                            // Removing the matched entry leaves in the map only solicitations with
                            // no local row, which step 2 inserts.
                            mapSolicitations.remove(curSol.getSolicitationid());

                        } else {
                            // Ids starting with '-' are never deleted or reflagged by this sync
                            // when the server leaves them out.
                            if(!curSol.getSolicitationid().startsWith("-")) {
                                // Example with FLAG = F: stored flags F give F & ~F = 0, so the
                                // row is deleted; stored flags F | FLAG_MINE give FLAG_MINE, so
                                // the row stays with only that bit. A row whose flags are 0 is
                                // deleted too.
                                if ((curSol.getFlags() & ~(FLAG)) == 0) {
                                    // Suppression de la solicitaion si le flag est (0 | FLAG)
                                    listeOps.add(ContentProviderOperation.newDelete(SolicitationColumns.CONTENT_URI)
                                            .withSelection("solicitationId=?", new String[]{curSol.getSolicitationid()})
                                            .build());
                                } else {
                                    // On passe flag à 0
                                    listeOps.add(ContentProviderOperation.newUpdate(SolicitationColumns.CONTENT_URI)
                                            .withValue(SolicitationColumns.FLAGS, curSol.getFlags() & ~(FLAG))
                                            .withSelection("solicitationId=?", new String[]{curSol.getSolicitationid()})
                                            .build());
                                }
                            }
                        }
                    }
                } while (curSol.moveToNext());
            }
            curSol.close();

            // ########################
            // 2/ Insertion des nouvelles solicitations
            // ########################
            Collection<Sollicitation> solicitations = mapSolicitations.values();
            // Inserts the new solicitations with their photos, comments and rights; those without
            // coordinates are skipped entirely. Unlike step 1, no child rows are deleted first.
            for (Sollicitation soll : solicitations) {
                SolicitationContentValues values = getSolicitationContentvalues(soll, userLat, userLon);
                if (values != null) {
                    for (String url : soll.getUrlsPhoto()) {
                        listeOps.add(ContentProviderOperation.newInsert(PhotoColumns.CONTENT_URI)
                                .withValue(PhotoColumns.SOLICITATIONID, soll.getId())
                                .withValue(PhotoColumns.URL, url)
                                .build());
                    }

                    for (Commentaire commentaire : soll.getCommentaires()) {
                        listeOps.add(ContentProviderOperation.newInsert(CommentsColumns.CONTENT_URI)
                                .withValue(CommentsColumns.SOLICITATION_ID, soll.getId())
                                .withValue(CommentsColumns.TEXTE, commentaire.getTexte())
                                .withValue(CommentsColumns.COMMENT_ID, commentaire.getId())
                                .build());
                    }

                    for (Droit droit : soll.getDroits()) {
                        listeOps.add(ContentProviderOperation.newInsert(SolicitationrightsColumns.CONTENT_URI)
                                .withValue(SolicitationrightsColumns.SOLICITATION_ID, soll.getId())
                                .withValue(SolicitationrightsColumns.RIGHT_ID, droit.getId())
                                .build());
                        listeOps.add(ContentProviderOperation.newInsert(RightColumns.CONTENT_URI)
                                .withValue(RightColumns.RIGHTID, droit.getId())
                                .withValue(RightColumns.CODE, droit.getCode())
                                .withValue(RightColumns.LIBELLE, droit.getLibelle())
                                .build());
                    }

                    // New rows start with FLAG alone, plus FLAG_MINE when the server says so.
                    int f = FLAG;
                    if(soll.getMine()!=null && soll.getMine()) {
                        f = f | Constants.FLAG_MINE;
                    }
                    values.putFlags(f);
                    listeOps.add(ContentProviderOperation.newInsert(SolicitationColumns.CONTENT_URI)
                            .withValues(values.values())
                            .build());
                }
            }

            // The whole batch goes to the provider's authority in one call; a failure is only
            // printed and the server list is still returned, so callers cannot tell whether the
            // local tables changed.
            try {
                context.getContentResolver().applyBatch(MPMServicesProvider.AUTHORITY, listeOps);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }

            return listeServeur;
        }
        return null;
    }

    /**
     * Rebuilds the url from getUrl with the non-null fields as query parameters and makes the
     * request a GET; doubles are written with Double.toString, so 50.85 is sent as "50.85".
     */
    @Override
    public void setField(Request.Builder requestBuilder) {
        super.setField(requestBuilder);
        // With FLAG equal to FLAG_MINE the builder is left as super.setField set it, without the
        // search parameters or the explicit GET below.
        if(FLAG==Constants.FLAG_MINE) {
            return;
        }
        HttpUrl.Builder httpBuider = HttpUrl.parse(getUrl()).newBuilder();
        if(solicitationTypeId != null) {
            httpBuider.addQueryParameter("id_sollicitation_type", Integer.toString(solicitationTypeId));
        }
        if (latitude != null) {
            httpBuider.addQueryParameter("latitude", Double.toString(latitude));
        }
        if (longitude != null) {
            httpBuider.addQueryParameter("longitude", Double.toString(longitude));
        }
        if (topLeftLat != null) {
            httpBuider.addQueryParameter("topLeftLat", Double.toString(topLeftLat));
        }
        if (topLeftLon != null) {
            httpBuider.addQueryParameter("topLeftLon", Double.toString(topLeftLon));
        }
        if (bottomRightLat != null) {
            httpBuider.addQueryParameter("bottomRightLat", Double.toString(bottomRightLat));
        }
        if (bottomRightLon != null) {
            httpBuider.addQueryParameter("bottomRightLon", Double.toString(bottomRightLon));
        }
        if (nbResults != null) {
            httpBuider.addQueryParameter("resultats", Integer.toString(nbResults));
        }
        if (distance != null) {
            httpBuider.addQueryParameter("distance", Integer.toString(distance));
        }
        requestBuilder.url(httpBuider.build()).get();
    }

    /**
     * Retourne une solicitationContentValues à partir d'une Solicitation
     */
    private SolicitationContentValues getSolicitationContentvalues(Sollicitation sol, Double userLat, Double userLon) {
        // Builds the row values for one solicitation. Missing optional fields become explicit
        // nulls or defaults (type 0, status "Créé", confirmations and revives 0), so an update
        // overwrites stale local values. Returns null only when latitude or longitude is missing.
        SolicitationContentValues values = new SolicitationContentValues();
        // A null solicitation or a null id yields empty values, not null, so callers still add the
        // flags and queue the operation.
        if (sol != null && sol.getId() != null) {
            values.putSolicitationid(sol.getId());
            if (sol.getAdresse() != null) {
                values.putAdresse(sol.getAdresse());
            } else {
                values.putAdresseNull();
            }
            if (sol.getDescription() != null) {
                values.putDescription(sol.getDescription());
            } else {
                values.putDescriptionNull();
            }
            if (sol.getIdType() != null) {
                values.putIdType(sol.getIdType());
            } else {
                values.putIdType(0);
            }
            if (sol.getLatitude() != null && sol.getLongitude() != null) {
                values.putLatitude(sol.getLatitude());
                values.putLongitude(sol.getLongitude());
            } else {
                return null;
            }
            // Distance in metres from the user's position, as Android's Location.distanceTo gives
            // it; -1.0 marks rows computed without a user position.
            if (userLat != null && userLon != null) {
                Location locUser = new Location("A");
                locUser.setLatitude(userLat);
                locUser.setLongitude(userLon);

                Location loc = new Location("B");
                loc.setLatitude(sol.getLatitude());
                loc.setLongitude(sol.getLongitude());

                // Example: a distanceTo result of 1234.56 m is stored as 1234.6.
                double distance = round(locUser.distanceTo(loc), 1);
                values.putDistance(distance);
            } else {
                values.putDistance(-1.0);
            }
            if (sol.getStatut() != null) {
                values.putStatut(sol.getStatut());
            } else {
                values.putStatut("Créé");
            }
            if (sol.getCreation() != null) {
                values.putCreation(sol.getCreation());
            } else {
                values.putCreationNull();
            }
            if(sol.getIdLocalite()!=null) {
                values.putIdLocalite(sol.getIdLocalite());
            } else {
                values.putIdLocaliteNull();
            }
            if(sol.getConfirmations()!=null) {
                values.putConfirmations(sol.getConfirmations());
            } else {
                values.putConfirmations(0L);
            }
            if(sol.getRevives()!=null) {
                values.putRevives(sol.getRevives());
            } else {
                values.putRevives(0L);
            }
        }
        return values;
    }

    /**
     * Rounds half up to the given number of decimal places; a negative count throws
     * IllegalArgumentException.
     */
    private static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // new BigDecimal(double) takes the exact binary value, so rounding works on that value
        // rather than on its shortest decimal form; 0.25 is exact and rounds up to 0.3.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Fixed search endpoint; setField appends the query parameters to it.
     */
    @Override
    public String getUrl() {
        return "https://reports.example/web/mobile/sollicitations/search";
    }
}
