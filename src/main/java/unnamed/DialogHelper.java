/*
 * Fills a custom alert layout inside a Dialog with an optional title, a message and up to three
 * buttons, then shows it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renmebex.ekadash_rudra.R;

public class DialogHelper {

    Context context;
    Dialog dialog;

    public DialogHelper(Context context) {

        this.context = context;
        dialog = new Dialog(this.context);
    }

    /**
     * Works on the Dialog passed in, which shadows the field built in the constructor. A null
     * title, or a null label for any button, hides that view; a missing title also hides the
     * separator.
     */
    public void showAlertDialog(String title, String message, String firstButton, String secondButton, String cancelButton, View.OnClickListener firstClick, View.OnClickListener secondClick, View.OnClickListener cancelClick,final Dialog dialog) {

        // requestWindowFeature has to come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_new);
        // The back key also closes the dialog.
        dialog.setCancelable(true);

        TextView dialogTitle = (TextView) dialog.findViewById(R.id.alertTitle);
        TextView dialogMessage = (TextView) dialog.findViewById(R.id.alertMessage);
        Button firstActionButton = (Button) dialog.findViewById(R.id.firstButton);
        Button secondActionButton = (Button) dialog.findViewById(R.id.secondButton);
        Button thirdActionButton = (Button) dialog.findViewById(R.id.thirdButton);
        View  separator = dialog.findViewById(R.id.separator);


        // TITLE
        if (title != null) {

            dialogTitle.setText(title);
        } else {

            dialogTitle.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }
        // MESSAGE
        dialogMessage.setText(message);
        // FIRST BUTTON
        if (firstButton != null) {

            firstActionButton.setText(firstButton);
        } else {

            firstActionButton.setVisibility(View.GONE);
        }
        // SECOND BUTTON
        if (secondButton != null) {

            secondActionButton.setText(secondButton);
        } else {

            secondActionButton.setVisibility(View.GONE);
        }
        // THIRD BUTTON
        if (cancelButton != null) {

            thirdActionButton.setText(cancelButton);
        } else {

            thirdActionButton.setVisibility(View.GONE);
        }
        firstActionButton.setOnClickListener(firstClick);
        secondActionButton.setOnClickListener(secondClick);
        // The third button's listener always dismisses the dialog; the first two run the listeners
        // given, which must dismiss the dialog themselves if that is wanted.
        thirdActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
