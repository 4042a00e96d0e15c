/*
 * Opens the help screen, waits for the questions to arrive from the server, and checks the
 * question groups and their answers. Then it finds the clickable span that covers the mail address
 * in the header and calls it directly, expecting a chooser that wraps a SENDTO intent for that
 * address.
 */
package com.ralmezo.justbecause;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;

/** J37: the questions and answers from the server, and the mail link's chooser. */
public class HelpTest extends AppTestBase {

    @Test
    public void faqsAreListedAndTheMailLinkOpensAChooser() {
        HelpActivity help = start(HelpActivity.class);
        ExpandableListView list = help.findViewById(R.id.listViewQuestions);
        // The adapter stays null until the questions have loaded, so waiting for it is enough
        // before the counts are read.
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("How do I check in?", list.getExpandableListAdapter().getGroup(1));
        assertEquals("Open Check In while you are inside a boutique.", list.getExpandableListAdapter().getChild(1, 0));

        // a tap on the address runs the first link there, as LinkMovementMethod does
        TextView header = help.findViewById(R.id.tvHelpHeaderText);
        assertEquals(LinkMovementMethod.class, header.getMovementMethod().getClass());
        Spanned text = (Spanned) header.getText();
        int at = text.toString().indexOf("help@");
        // getSpans over an empty range at the address's offset returns the spans that cover it,
        // and the first one is clicked.
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(header);
        Intent chooser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent itself under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@loyalty.example", mail.getDataString());
    }
}
