/*
 * Checks how BookMarkDB merges stored bookmark state into lists that ReadDB reads fresh, and how
 * ReadDB picks a translation column. setBookmark copies the stored star and reminder onto matching
 * rows and clears the flag on rows with nothing stored. removeRemindEntry keeps the row and its
 * star. Category bookmarks keep the score from an earlier save while taking a later star, and they
 * skip rows of type 2. A language with no column reads English and marks the translation to be
 * shown.
 */
package com.mivavo.learningkorean;

import static com.mivavo.learningkorean.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.database.ReadDB;
import com.mivavo.learningkorean.entry.GeneralEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import mivavo.lib.common.UtilLanguage;

@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {

    @Test
    public void setBookmarkAppliesStoredRowsAndClearsTheOthers() {
        ArrayList<GeneralEntry> phrases = TestSupport.phrases(1);
        BookMarkDB db = new BookMarkDB(context());
        // Star 4 with a reminder is stored for the first row only.
        phrases.get(0).setStar(4);
        phrases.get(0).setRemind(true);
        db.addBookmarkEntry(phrases.get(0));

        // A fresh read carries no bookmark state. Row 1 is flagged here to show that setBookmark
        // clears the flag when nothing is stored for that row.
        ArrayList<GeneralEntry> fresh = new ReadDB(context()).getListPharse(1);
        fresh.get(1).setRemind(true);
        // setBookmark changes the entries in place, so the assertions read the same objects.
        db.setBookmark(fresh);
        assertTrue(fresh.get(0).isRemind());
        assertEquals(4, fresh.get(0).getStar());
        assertFalse(fresh.get(1).isRemind());
    }

    @Test
    public void removingAReminderKeepsTheStar() {
        GeneralEntry phrase = TestSupport.phrases(1).get(0);
        BookMarkDB db = new BookMarkDB(context());
        phrase.setStar(3);
        phrase.setRemind(true);
        db.addBookmarkEntry(phrase);
        assertTrue(db.isRemind(phrase.getId()));
        // Clears only the reminder: the bookmark row stays, which is why getAllBookMarkEntry still
        // returns it with star 3.
        db.removeRemindEntry(phrase);
        assertTrue(db.getAllRemindEntry().isEmpty());
        assertFalse(db.isRemind(phrase.getId()));
        GeneralEntry stored = db.getAllBookMarkEntry().get(0);
        assertFalse(stored.isRemind());
        assertEquals(3, stored.getStar());
    }

    @Test
    public void categoryBookmarksTakeStarAndScoreFromTheirOwnRowsAndLeaveAdRowsAlone() {
        TestSupport.copyData();
        ArrayList<GeneralEntry> categories = new ReadDB(context()).getListCategory();
        BookMarkDB db = new BookMarkDB(context());
        categories.get(0).setScore(40);
        categories.get(0).setStar(2);
        // The first save has score 40 and star 2.
        db.addCategoryBookmark(categories.get(0), 3);
        // The phrase list saves its star later, with the score it was handed before the test.
        categories.get(0).setScore(0);
        categories.get(0).setStar(4);
        db.addCategoryBookmark(categories.get(0), 0);

        // An ad row of type 2 shares the category's id, so only its type can keep it out of the
        // merge.
        GeneralEntry ad = new GeneralEntry();
        ad.setType(2);
        ad.setId(categories.get(0).getId());
        ArrayList<GeneralEntry> shown = new ReadDB(context()).getListCategory();
        shown.add(1, ad);
        // The ad sits at position 1 of the shown list, and its score must stay 0 after the merge.
        db.setCategoryBookMark(shown);
        assertEquals(40, shown.get(0).getScore());
        assertEquals(4, shown.get(0).getStar());
        assertEquals(0, ad.getScore());
    }

    @Test
    public void aLanguageWithoutColumnFallsBackToEnglish() {
        TestSupport.copyData();
        // "de" has no translation column, so row 3 reads the English "Thank you" and
        // isShowTranslate is true. The same holds for the category list.
        UtilLanguage.setLanguageCode(context(), "de");
        GeneralEntry phrase = new ReadDB(context()).getListPharse(1).get(3);
        assertEquals("Thank you", phrase.getTranslate());
        assertTrue(phrase.isShowTranslate());
        GeneralEntry category = new ReadDB(context()).getListCategory().get(0);
        assertEquals("Greetings", category.getTranslate());
        assertTrue(category.isShowTranslate());

        // "fr" has a column, so getAllListPharse reads "Merci" and isShowTranslate is false.
        UtilLanguage.setLanguageCode(context(), "fr");
        phrase = new ReadDB(context()).getAllListPharse().get(3);
        assertEquals("Merci", phrase.getTranslate());
        assertFalse(phrase.isShowTranslate());
    }
}
