/*
 * Intent extra keys for passing a phrase, three more phrase entries, a position and a phrase list
 * between components. Two keys repeat values in Def, so either constant names the same extra.
 */
package com.mivavo.learningkorean.common;

/**
 * Define to communication between activity, service...
 */
public class DefMessage {

    public static final String EXTRA_PHRASE_ENTRY = "EXTRA_PHRASE_ENTRY";

    public static final String EXTRA_PHRASE_RAN2_ENTRY = "EXTRA_PHRASE_RAN2_ENTRY";

    public static final String EXTRA_PHRASE_RAN3_ENTRY = "EXTRA_PHRASE_RAN3_ENTRY";

    public static final String EXTRA_PHRASE_RAN4_ENTRY = "EXTRA_PHRASE_RAN4_ENTRY";

    public static final String EXTRA_POSITION_PHRASE_ENTRY = "EXTRA_POSITION_PHRASE_ENTRY";

    public static final String EXTRA_PHRASE_ENTRY_POS = "EXTRA_PHRASE_ENTRY_POS";

    public static final String EXTRA_PHRASE_LIST_DATA = "EXTRA_PHRASE_LIST_DATA";
}
