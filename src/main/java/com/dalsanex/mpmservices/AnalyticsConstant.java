/*
 * Holds string constants that name screens (the PAGE_ group) and user actions (the EVENT_ group
 * plus SIGNAL_BT); the class has only public static final String fields and no methods.
 */
package com.dalsanex.mpmservices;

public class AnalyticsConstant {

    // PAGE
    public static final String PAGE_SPLASHSCREEN = "Splashscreen";
    /**
     * Screen values share leading segments such as Compte_ and Signalement_Création_, so related
     * screens are grouped by their prefix.
     */
    public static final String PAGE_TUTO = "Tutoriel";
    public static final String PAGE_CONNECTION = "Compte_Connexion";
    /**
     * This value and several others contain the non-ASCII character é, so the source must be
     * compiled with a matching encoding for the strings to stay unchanged.
     */
    public static final String PAGE_ACCOUNT_CREATION = "Compte_Création";
    public static final String PAGE_MY_REPORTS = "Signalement_MesSignalements";
    public static final String PAGE_AROUND_ME = "Signalement_AutourDeMoi";
    public static final String PAGE_MENTION_LEGALES = "Mentions_Legales";
    public static final String PAGE_DETAIL_ACCOUNT = "Compte_MonCompte";
    public static final String PAGE_EDIT_MY_ACCOUNT = "Compte_Edition";
    public static final String PAGE_NEW_REPORT = "Signalement_Création_Formulaire";
    public static final String PAGE_NEAR_REPORT = "Signalement_Création_Doublons";
    public static final String PAGE_EDIT_POSITION = "Signalement_Création_Localisation";
    public static final String PAGE_PHOTOS = "Signalement_Création_Photo";
    public static final String PAGE_REPORT_PHOTOS = "Signalement_Detail_Photos";

    // EVENT
    public static final String EVENT_SIGNAL_LIST = "Event_Signalement_Liste";
    /**
     * Every event value starts with Event_, including SIGNAL_BT, whose field name lacks the EVENT_
     * prefix.
     */
    public static final String EVENT_MENU = "Event_Menu";
    public static final String EVENT_FILTER_CLOSE = "Event_Signalement_Filter_Clos";
    public static final String EVENT_FILTER_OPEN = "Event_Signalement_Filtre_Ouverts";
    public static final String EVENT_FILTER_ALL = "Event_Signalement_Filtre_Tous";
    public static final String EVENT_GUIDE_TRI = "Event_GuideDuTri";
    public static final String EVENT_SIGNAL_DETAIL = "Event_Signalement_Détail";
    public static final String EVENT_SHARE = "Event_Partager";
    /**
     * EVENT_CREA_BTN and SIGNAL_BT share the Event_Signaler_ stem and differ only in their final
     * segment.
     */
    public static final String EVENT_CREA_BTN = "Event_Signaler_Debut";
    public static final String SIGNAL_BT = "Event_Signaler_Fin";
    public static final String EVENT_RATING_YES = "Event_Avis_Oui";
    public static final String EVENT_RATING_NO = "Event_Avis_Non";

}
