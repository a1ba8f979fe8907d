/*
 * Builds and shows themed dialogs on an Activity, each from a library layout with its title bar
 * removed and with RelativeLayout views used as buttons that get TouchEffectUtils touch feedback.
 * Most static helpers only dismiss their dialog; the exit variant also sends the user to the home
 * screen. The two instance methods report the user's choice by passing a two-element String array
 * {type, value} to sendEvent, inherited from InterfaceUtils. Every method shows its dialog and
 * returns at once, so callers learn of a choice only through that event.
 */
package com.pelvevex.libs.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.ninexgenlibs.R;

public class CustomDialog extends InterfaceUtils {

    /**
     * Show List Dialog
     *
     * @param activity Main Activity
     * @param title    Title of dialog
     * @param list     List Items
     */
    public static void showListDialog(Activity activity, String title, ListAdapter list) {
        // Only this dialog closes on a touch outside it; the other methods pass false, so the user
        // must press a button.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_list_dialog);
        dialog.setCanceledOnTouchOutside(true);
        RelativeLayout btnCancel = dialog.findViewById(R.id.rlCMCDCancel);
        RelativeLayout btnOK = dialog.findViewById(R.id.rlOk);
        ListView lvDialogContent = dialog.findViewById(R.id.lvCMCDContent);
        TextView tvDialogTitle = dialog.findViewById(R.id.tvCMCDTitle);
        tvDialogTitle.setText(title);

        // Only the cancel button gets the touch effect here; rlOk is wired to dismiss but gets no
        // feedback.
        TouchEffectUtils.attach(btnCancel);

        // The adapter is used as given, so rows and any row clicks come from the caller's
        // ListAdapter; both buttons just close the dialog.
        lvDialogContent.setAdapter(list);

        dialog.show();

        // Setting listeners after show() still works, because clicks are delivered through the
        // main looper after this method has returned.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Show Warning Dialog
     *
     * @param activity Main Activity
     * @param title    Title of dialog
     * @param content  Content of dialog
     */
    public static void showWarningDialog(Activity activity, String title, String content) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_warning_dialog);
        // Outside touches do not close it, so OK is the only button that dismisses it; the back
        // key still cancels a Dialog by default.
        dialog.setCanceledOnTouchOutside(false);
        TextView tvCWDTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvCWDContent = dialog.findViewById(R.id.tvContent);
        RelativeLayout btnCWDOK = dialog.findViewById(R.id.rlOK);
        TouchEffectUtils.attach(btnCWDOK);

        tvCWDTitle.setText(title);
        tvCWDContent.setText(content);
        btnCWDOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Show Confirm Dialog
     *
     * @param activity Main Activity
     * @param title    Title of dialog
     * @param content  Content of dialog
     */
    public void showConfirmDialog(Activity activity, final String type, final String result, String title, String content) {
        // Cancel just dismisses without an event, while OK sends {type, result}. A sendEvent
        // receiver therefore sees only confirmations, with a result that the caller fixed up front
        // rather than one entered here.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_confirm_dialog);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvCCDTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvCCDContent = dialog.findViewById(R.id.tvContent);
        RelativeLayout btnCCDOK = dialog.findViewById(R.id.rlOK);
        TouchEffectUtils.attach(btnCCDOK);
        RelativeLayout btnCCDCancel = dialog.findViewById(R.id.rlCancel);
        TouchEffectUtils.attach(btnCCDCancel);

        tvCCDTitle.setText(title);
        tvCCDContent.setText(content);
        btnCCDCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        btnCCDOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Example: type "delete" and result "42" send {"delete", "42"}; the event goes out
                // before dismiss().
                String[] fData = {type, result};
                sendEvent(fData);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Show EditText Dialog
     *@param activity Main Activity
     * @param type Type of event
     * @param title Title of dialog
     * @param content Content of dialog
     * @param fileName Data in EditText
     */

    public void showEditTextDialog(Activity activity, final String type, String title, String content, String fileName) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_edittext_dialog);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvCCDTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvContent = dialog.findViewById(R.id.tvContent);
        final EditText etContent = dialog.findViewById(R.id.etContent);
        RelativeLayout btnCCDOK = dialog.findViewById(R.id.rlOK);
        TouchEffectUtils.attach(btnCCDOK);
        RelativeLayout btnCCDCancel = dialog.findViewById(R.id.rlCancel);
        TouchEffectUtils.attach(btnCCDCancel);

        tvCCDTitle.setText(title);
        // fileName is both the prefilled text and the hint, so clearing the field still leaves a
        // value for OK to send.
        etContent.setHint(fileName);
        etContent.setText(fileName);
        tvContent.setText(content);

        btnCCDCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        btnCCDOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String fContent = etContent.getText().toString();
                // An empty field falls back to the hint. With fileName "report.txt", clearing the
                // box and pressing OK sends {type, "report.txt"}; any other text is sent as typed,
                // untrimmed.
                if (fContent.equals("")) {
                    fContent = etContent.getHint().toString();
                }
                String[] fData = {type, fContent};
                sendEvent(fData);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Show Exit Dialog
     *
     * @param activity Main Activity
     */
    public static void showExitDialog(final Activity activity, String title, String content) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the confirm layout, so it has the same two buttons; only the OK action differs.
        dialog.setContentView(R.layout.custom_confirm_dialog);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvCEDTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvCEDContent = dialog.findViewById(R.id.tvContent);
        RelativeLayout btnCEDOK = dialog.findViewById(R.id.rlOK);
        TouchEffectUtils.attach(btnCEDOK);
        RelativeLayout btnCEDCancel = dialog.findViewById(R.id.rlCancel);
        TouchEffectUtils.attach(btnCEDCancel);

        tvCEDTitle.setText(title);
        tvCEDContent.setText(content);
        btnCEDCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        btnCEDOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // OK starts the home screen instead of finishing the activity, so the app only
                // moves to the background; NEW_TASK lets the home activity start in its own task.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
