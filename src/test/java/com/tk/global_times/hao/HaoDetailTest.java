/*
 * Drives the author screen in Robolectric. It opens the screen from a bare Activity for one author
 * id and checks the header texts and the first page of article rows. It then opens a second author
 * on top of that screen, asks the first screen for its next page through the footer, and checks
 * that tapping the new third row opens the article detail. openAuthor starts a screen, takes the
 * activity that next() builds from the started intent, and waits for rows, so every check reads
 * loaded data.
 */
package com.tk.global_times.hao;

import static com.tk.global_times.special.SpecialTest.assertOpened;
import static com.tk.global_times.special.SpecialTest.click;
import static com.tk.global_times.special.SpecialTest.footer;
import static com.tk.global_times.special.SpecialTest.row;
import static com.tk.global_times.special.SpecialTest.rows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.tk.global_times.AppTestBase;
import com.tk.global_times.R;
import com.tk.global_times.news.normal.NormalDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HaoDetailTest extends AppTestBase {

    @Test
    public void authorPageShowsTheAuthorAndPagesTheirArticlesWithAnotherAuthorOnTop() {
        HaoDetailActivity page = openAuthor(Robolectric.buildActivity(Activity.class).setup().get(), "a1");
        assertEquals("Li Wen", text(page, R.id.name));
        assertEquals("Senior columnist", text(page, R.id.title));
        assertEquals("Li Wen writes about towns, trade and the people in between.", text(page, R.id.abstracts));
        // The rows are compared through the list's string form, so both their content and their
        // order must match.
        assertEquals("[101 1004, 100 1005]", rows(page).toString());

        // The screen this opens is not kept; the checks that follow still read the first author's
        // screen, whose list must keep paging while it is covered.
        openAuthor(page, "a2");
        footer(page);
        // The next page arrives asynchronously, so the test waits for it: the first page's two
        // rows plus one more make three.
        waitFor("page 2", () -> rows(page).size() == 3);
        assertEquals("100 1014", rows(page).get(2));
        click(row(page, 2));
        assertOpened(page, NormalDetailActivity.class, "1014");
    }

    /**
     * Starts the screen through its static starter and takes the activity next() builds from the
     * intent that from started. It waits until the list has rows, so callers never assert on an
     * empty screen.
     */
    private static HaoDetailActivity openAuthor(Activity from, String authorId) {
        HaoDetailActivity.startHaoDetailActivity(from, authorId);
        HaoDetailActivity page = next(from, HaoDetailActivity.class);
        waitFor("author " + authorId, () -> !rows(page).isEmpty());
        return page;
    }

    /**
     * Reads the text shown by the TextView with that id; a view of another type fails the cast.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
