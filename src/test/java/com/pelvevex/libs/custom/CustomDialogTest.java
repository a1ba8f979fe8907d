/*
 * Tests the CustomDialog helpers: list, warning, confirm, edit-text and exit dialogs. Each test
 * opens a dialog on a bare activity, reads its views and clicks a button through shared test
 * helpers. Dialogs that report back use a listener that appends the String array it receives to
 * events, so one list records, in order, every value sent during a test.
 */
package com.pelvevex.libs.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevex.AppTestCase;
import com.pelvevex.ninexgenlibs.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** CustomDialog's dialogs. */
public class CustomDialogTest extends AppTestCase {
    /**
     * JUnit makes a new test instance for each test, so every test gets its own activity and an
     * empty events list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private CustomDialog listening() {
        CustomDialog dialog = new CustomDialog();
        // The listener casts the result to String[], so a dialog sending anything else would throw
        // a ClassCastException here.
        dialog.setListener(result -> events.addAll(Arrays.asList((String[]) result)));
        return dialog;
    }

    private static String text(int id) {
        return ((TextView) dialogView(id)).getText().toString();
    }

    @Test
    public void listAndWarningDialogsShowTheirContentAndClose() {
        CustomDialog.showListDialog(activity, "Pick",
                new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, List.of("a", "b")));
        assertEquals("Pick", text(R.id.tvCMCDTitle));
        assertEquals(2, ((ListView) dialogView(R.id.lvCMCDContent)).getAdapter().getCount());
        Dialog list = ShadowDialog.getLatestDialog();
        clickInDialog(R.id.rlOk);
        // OK on the list dialog closes it.
        assertFalse(list.isShowing());

        CustomDialog.showWarningDialog(activity, "Careful", "Disk full");
        assertEquals("Careful", text(R.id.tvTitle));
        assertEquals("Disk full", text(R.id.tvContent));
        clickInDialog(R.id.rlOK);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void confirmSendsTypeAndValueOnOkAndNothingOnCancel() {
        listening().showConfirmDialog(activity, "type", "value", "Delete", "Sure?");
        clickInDialog(R.id.rlCancel);
        // Cancel on the confirm dialog sends nothing to the listener.
        assertEquals(List.of(), events);
        listening().showConfirmDialog(activity, "type", "value", "Delete", "Sure?");
        assertEquals("Sure?", text(R.id.tvContent));
        clickInDialog(R.id.rlOK);
        // OK sends the type and value given when the dialog was opened, not its title or message.
        assertEquals(List.of("type", "value"), events);
    }

    @Test
    public void editTextSendsWhatIsTypedOrTheHintWhenEmptied() {
        listening().showEditTextDialog(activity, "name", "Rename", "New name", "old.txt");
        ((EditText) dialogView(R.id.etContent)).setText("new.txt");
        clickInDialog(R.id.rlOK);
        listening().showEditTextDialog(activity, "name", "Rename", "New name", "old.txt");
        ((EditText) dialogView(R.id.etContent)).setText("");
        clickInDialog(R.id.rlOK);
        // When the field is emptied, OK sends the fourth text given to the dialog, old.txt, in
        // place of an empty name.
        assertEquals(List.of("name", "new.txt", "name", "old.txt"), events);
    }

    @Test
    public void exitGoesToTheHomeScreen() {
        CustomDialog.showExitDialog(activity, "Exit", "Leave?");
        clickInDialog(R.id.rlOK);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        // The only category is CATEGORY_HOME, so exit goes to the home screen rather than just
        // finishing.
        assertEquals(List.of(Intent.CATEGORY_HOME), new ArrayList<>(home.getCategories()));
    }
}
