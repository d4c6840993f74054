/*
 * Checks that reporting an item sends the chosen reason and text to the server. openReport starts
 * the report screen from a bare activity, waits until the reason list has its adapter and then
 * lays the list out by hand so its rows exist. In the first test the user picks one reason, types
 * a description, sends the report and sees the screen close with a thank-you toast. In the second
 * test the server refuses the content id, so the screen stays open and nothing is stored.
 */
package com.tk.global_times.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tk.global_times.AppTestBase;
import com.tk.global_times.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Reporting an item (ReportActivity). */
public class ReportTest extends AppTestBase {

    private static ReportActivity openReport(String contentId) {
        Activity item = Robolectric.buildActivity(Activity.class).setup().get();
        ReportActivity.startReportActivity(item, contentId);
        ReportActivity a = next(item, ReportActivity.class);
        RecyclerView reasons = a.findViewById(R.id.rv_report_content);
        waitFor("the reasons", () -> reasons.getAdapter() != null);
        lay(reasons);
        return a;
    }

    /**
     * The list creates no row views until it is measured and laid out; a fixed 1080x2000 size is
     * used, and the call is repeated after a click so the rows are rebound with the new selection.
     */
    private static void lay(RecyclerView reasons) {
        reasons.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        reasons.layout(0, 0, 1080, 2000);
    }

    private static String toast() {
        // The toast uses its own layout, so the message is read from its vTips text view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.vTips)).getText().toString();
    }

    @Test
    public void pickAReasonAndSend() {
        int before = server.reports().size();
        ReportActivity a = openReport("2001");
        RecyclerView reasons = a.findViewById(R.id.rv_report_content);
        // Five reasons are shown, and the submit button stays off until one is picked.
        assertEquals(5, reasons.getChildCount());
        assertEquals("False information", ((TextView) reasons.getChildAt(1).findViewById(R.id.tv_report_des)).getText());
        assertFalse(a.findViewById(R.id.bt_submit).isEnabled());

        reasons.getChildAt(1).performClick();
        lay(reasons);
        assertTrue(((CheckBox) reasons.getChildAt(1).findViewById(R.id.cb_select)).isChecked());
        // Picking the second reason checks it and leaves the first unchecked, so only one reason
        // is selected at a time.
        assertFalse(((CheckBox) reasons.getChildAt(0).findViewById(R.id.cb_select)).isChecked());
        ((EditText) a.findViewById(R.id.et_content)).setText("The date is wrong. ");
        // "The date is wrong. " is 19 characters, trailing space included, and the limit is 500.
        assertEquals("19/500", ((TextView) a.findViewById(R.id.tv_word_count)).getText().toString());
        a.findViewById(R.id.bt_submit).performClick();
        waitFor("the report", a::isFinishing);

        List<JsonObject> reports = server.reports();
        assertEquals(before + 1, reports.size());
        JsonObject report = reports.get(reports.size() - 1);
        assertEquals("2001", report.get("contentId").getAsString());
        // The second reason is sent with id 2, and the description is sent with its trailing space
        // trimmed.
        assertEquals("2", report.get("reportId").getAsString());
        assertEquals("The date is wrong.", report.get("reportDescribe").getAsString());
        assertEquals("Thank you, your report has been submitted", toast());
    }

    @Test
    public void refusedReportKeepsTheScreenOpen() {
        int before = server.reports().size();
        // The server refuses content 2998 with "Content not found", so the screen must stay open
        // and no report may be added.
        ReportActivity a = openReport("2998");
        ((RecyclerView) a.findViewById(R.id.rv_report_content)).getChildAt(0).performClick();
        a.findViewById(R.id.bt_submit).performClick();
        waitFor("the answer", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("Content not found", toast());
        assertFalse(a.isFinishing());
        assertEquals(before, server.reports().size());
    }
}
