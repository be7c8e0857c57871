/*
 * Lets the user choose between a free book download and a paid premium book. The user then either
 * opens that book's chapter list or goes through a chain of dialogs that start
 * DownloadManagerActivity. The download tap and a successful purchase result run the same checks:
 * is the book on the device, did the caller ask for a download, and is a download task still
 * running. Four dialog methods call one another, and they share the static selectedBookName, the
 * downloadMode field and currentDialog. Each extra they put in the DownloadManagerActivity intent
 * depends on those fields being set before the button is clicked.
 */
package com.renmebex.ekadash_rudra;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmebex.ekadash_rudra.purchase.PurchaseActivity;

import unnamed.AppHelper;
import unnamed.BookLookup;
import unnamed.FileUtilities;

public class AppVersionActivity extends AppCompatActivity
{
    /**
     * Its hasMediaVolume check runs before every download the mode dialogs start, so a download is
     * never started while it reports true.
     */
    FileUtilities mediaScanChecker;
    /**
     * Holds the mode chosen in the album-exists dialog, either "Replace" or "Update";
     * showReplaceConfirmDialog reads this field rather than a parameter, so the Replace click must
     * set it first.
     */
    String downloadMode;
    /**
     * Static, so the value survives across instances of this activity; the download and purchase
     * handlers set it from string resources before any dialog reads it.
     */
    private static String selectedBookName;
    AppHelper toolbarHelper;
    BookLookup bookLookup;
    /**
     * Read from the launching intent in onCreate; the value "MainActivity-Download" (any case)
     * forces the download path even when the book already exists.
     */
    String callingActivity;

    /**
     * Keeps only the most recently shown dialog so onDestroy can dismiss it; earlier dialogs in a
     * chain have already dismissed themselves.
     */
    Dialog currentDialog;

    // appVersion is not used; appID is passed on to the download manager
    public void showDownloadModeDialog(final int appVersion, final String downloadMode, final int appID)
    {
        // Every dialog here reuses the three-button layout and changes the text and visibility of
        // the buttons to suit its step.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialogbox_3_buttons);
        dialog.setCancelable(true);

        TextView dialogHeading = (TextView) dialog.findViewById(R.id.dialogHead);
        TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialogMessage);
        Button dialogMsgYesButton = (Button) dialog.findViewById(R.id.btnYes);
        Button dialogMsgNoButton = (Button) dialog.findViewById(R.id.btnNo);
        Button dialogMsgCancel = (Button) dialog.findViewById(R.id.btnCancel);


        dialogHeading.setText("Select Download Mode");
        dialogMessage.setText("Note:\nDownload will take some time.\n\n3G/WiFi connection is recommanded. For slower connection use 'Custom Download' option");
        dialogMsgYesButton.setText("Default");
        dialogMsgNoButton.setText("Custom");
        dialogMsgCancel.setText("Cancel");

        dialogMsgYesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // When media is busy this branch also finishes the activity, so the user returns
                // to the previous screen instead of staying on the dialog.
                if (mediaScanChecker.hasMediaVolume(AppVersionActivity.this))
                {
                    Toast.makeText(getApplicationContext(), "Please wait, Media Scanner is running. Try again after scanning finishes...", Toast.LENGTH_SHORT).show();
                    finish();
                }
                else
                {
                    // The parameter downloadMode hides the field here, so the mode the caller
                    // passed is what gets sent. For example, the free path calls (1, "Update", 0),
                    // which starts the manager with mode "Update", appVersion 0 and TAG
                    // "MainActivity".
                    Intent downloadManagerIntent = new Intent(getApplicationContext(), DownloadManagerActivity.class);
                    downloadManagerIntent.putExtra("selectedBookName", selectedBookName);
                    downloadManagerIntent.putExtra("DOWNLOAD_MODE", downloadMode);
                    downloadManagerIntent.putExtra("appVersion", appID);
                    downloadManagerIntent.putExtra("TAG", "MainActivity");

                    AppVersionActivity.this.startActivity(downloadManagerIntent);
                    dialog.dismiss();
                }
            }
        });

        dialogMsgNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaScanChecker.hasMediaVolume(AppVersionActivity.this))
                {
                    Toast.makeText(getApplicationContext(), "Please wait, Media Scanner is running. Try again after scanning finishes...", Toast.LENGTH_SHORT).show();
                    finish();
                }
                else
                {
                    // Dismissed before the next dialog opens, so only the custom-download dialog
                    // stays on screen and currentDialog then points at it.
                    dialog.dismiss();
                    showCustomDownloadDialog(downloadMode, appID);
                }
            }
        });

        dialogMsgCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        currentDialog = dialog;
    }



    /**
     * Offers the slower-connection option. Proceed starts the same manager as the default choice
     * but with TAG "chapterWise"; the manager receives the mode and appID passed in.
     */
    public void showCustomDownloadDialog(final String downloadMode, final int appID)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialogbox_3_buttons);
        dialog.setCancelable(true);


        TextView dialogHeading = (TextView) dialog.findViewById(R.id.dialogHead);
        TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialogMessage);
        Button dialogMsgYesButton = (Button) dialog.findViewById(R.id.btnYes);
        Button dialogMsgNoButton = (Button) dialog.findViewById(R.id.btnNo);
        Button dialogMsgCancel = (Button) dialog.findViewById(R.id.btnCancel);

        dialogHeading.setText("Custom Download:");
        dialogMessage.setText("This option is suitable for slower internet connections\n\nIt downloads only 'Album Information File'.\nYou can download selected Tracks later from Tracklist");
        dialogMsgYesButton.setText("Proceed");
        // Only Proceed and cancel stay visible; the middle button is hidden.
        dialogMsgNoButton.setVisibility(View.GONE);
        dialogMsgCancel.setText("cancel");

        dialogMsgYesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Unlike the default-mode dialog, this shows a toast but neither finishes the
                // activity nor dismisses the dialog, so the user can tap Proceed again later.
                if (mediaScanChecker.hasMediaVolume(AppVersionActivity.this))
                {
                    Toast.makeText(getApplicationContext(), "Please wait, Media Scanner is running. Use Download-Menu after scanning finishes.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Intent downloadManagerIntent = new Intent(getApplicationContext(), DownloadManagerActivity.class);
                    downloadManagerIntent.putExtra("selectedBookName", selectedBookName);
                    downloadManagerIntent.putExtra("DOWNLOAD_MODE", downloadMode);
                    downloadManagerIntent.putExtra("appVersion", appID);
                    downloadManagerIntent.putExtra("TAG", "chapterWise");

                    AppVersionActivity.this.startActivity(downloadManagerIntent);
                    dialog.dismiss();
                }
            }
        });

        dialogMsgCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        currentDialog = dialog;
    }



    /**
     * Shown when bookLookup already has the selected book. Replace opens a confirmation step,
     * Update starts the manager at once, and hasArtDir is ignored.
     */
    public void showAlbumExistsDialog(@SuppressWarnings("SameParameterValue") boolean hasArtDir, final int appID)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialogbox_3_buttons);
        dialog.setCancelable(true);

        TextView dialogHeading = (TextView) dialog.findViewById(R.id.dialogHead);
        TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialogMessage);

        dialogHeading.setText("This Audio Album Already Exists.");
        dialogMessage.setText("Select an action :");

        Button dialogMsgYesButton = (Button) dialog.findViewById(R.id.btnYes);
        Button dialogMsgNoButton = (Button) dialog.findViewById(R.id.btnNo);
        Button dialogMsgCancel = (Button) dialog.findViewById(R.id.btnCancel);

        dialogMsgYesButton.setText("Replace");
        dialogMsgNoButton.setText("Update");
        dialogMsgCancel.setText("Cancel");

        dialogMsgYesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // Must be assigned before showReplaceConfirmDialog is called, because that
                // dialog's Yes button sends whatever the field holds when it is clicked.
                downloadMode = "Replace";
                showReplaceConfirmDialog(appID);
                // The confirmation dialog is created first and this one dismissed afterwards, so
                // currentDialog ends up referring to the confirmation dialog.
                dialog.dismiss();
            }
        });

        dialogMsgNoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Also stored in the field, so a later Replace confirmation in the same instance
                // would still see "Replace" only after the Replace button sets it again.
                downloadMode = "Update";
                Intent downloadManagerIntent = new Intent(getApplicationContext(), DownloadManagerActivity.class);
                downloadManagerIntent.putExtra("selectedBookName", selectedBookName);
                downloadManagerIntent.putExtra("DOWNLOAD_MODE", downloadMode);
                downloadManagerIntent.putExtra("appVersion", appID);
                downloadManagerIntent.putExtra("TAG", "MainActivity");
                AppVersionActivity.this.startActivity(downloadManagerIntent);
                dialog.dismiss();
            }
        });

        dialogMsgCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        currentDialog = dialog;
    }


    /**
     * Last step before a full replace. Yes starts the manager with the field downloadMode, set to
     * "Replace" by the caller; No reopens the album-exists dialog with the same appID, letting the
     * user pick again.
     */
    public void showReplaceConfirmDialog(final int appID) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialogbox_3_buttons);
        dialog.setCancelable(true);

        TextView dialogHeading = (TextView) dialog.findViewById(R.id.dialogHead);
        TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialogMessage);
        Button dialogMsgYesButton = (Button) dialog.findViewById(R.id.btnYes);
        Button dialogMsgNoButton = (Button) dialog.findViewById(R.id.btnNo);
        Button dialogMsgCancel = (Button) dialog.findViewById(R.id.btnCancel);

        dialogHeading.setText("Replace & Reset all content?");
        dialogMessage.setText("This will delete all application data & download fresh data from server");
        dialogMsgYesButton.setText("Yes");
        dialogMsgNoButton.setVisibility(View.GONE);
        dialogMsgCancel.setText("No");

        dialogMsgYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent downloadManagerIntent = new Intent(getApplicationContext(), DownloadManagerActivity.class);
                downloadManagerIntent.putExtra("selectedBookName", selectedBookName);
                downloadManagerIntent.putExtra("DOWNLOAD_MODE", downloadMode);
                downloadManagerIntent.putExtra("appVersion", appID);
                downloadManagerIntent.putExtra("TAG", "MainActivity");
                AppVersionActivity.this.startActivity(downloadManagerIntent);
                dialog.dismiss();
            }
        });

        dialogMsgCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The new dialog replaces this one as currentDialog, so onDestroy still dismisses
                // the one on screen.
                showAlbumExistsDialog(true, appID);
            }
        });

        dialog.show();
        currentDialog = dialog;
    }



    ImageButton backButton;
    ImageButton menuButton;
    TextView titleView;


    /**
     * Must run after setContentView, because it looks up the three views in the inflated layout;
     * it sets the title and wires back and menu.
     */
    public void setupTopBar()
    {
        backButton = (ImageButton) findViewById(R.id.backButton);
        menuButton = (ImageButton) findViewById(R.id.menuButton);
        titleView = (TextView)findViewById(R.id.titleView);
        titleView.setText("Download Manager");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 1 with a "callingActivity" extra is the same result that
                // onBackPressed and the toolbar navigation return, so the caller handles all three
                // exits the same way.
                Intent goMainActivity = new Intent(getApplicationContext(), MainActivity.class);
                goMainActivity.putExtra("callingActivity", "AppVersionActivity");
                setResult(1, goMainActivity);
                finish();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openOptionsMenu();
            }
        });
    }

    TextView purchaseText, downloadText;
    RelativeLayout containerLayout;


    /**
     * Runs after PurchaseActivity returns. It checks only resultCode 5 and not requestCode, so any
     * child activity that returns 5 with "purchaseValidate" true gets the premium handling.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


        if(resultCode==5)
        {
            // Defaults to false when the extra is missing, so an incomplete result changes
            // nothing.
            boolean purchaseValidate = data.getBooleanExtra("purchaseValidate", false);
            if(purchaseValidate)
            {
                selectedBookName = getResources().getString(R.string.premiumBookName);




                // The premium book uses appVersion 1 throughout, where the free path uses 0.
                // Unlike the free path, this branch does not finish the activity after opening the
                // chapter list.
                if(bookLookup.hasBook(getResources().getString(R.string.premiumBookName)) &&
                        !callingActivity.equalsIgnoreCase("MainActivity-Download"))
                {
                    Intent goChapterList = new Intent(getApplicationContext(), ChapterListActivity.class);
                    goChapterList.putExtra("appVersion", 1);
                    goChapterList.putExtra("callingActivity", "MainActivity");
                    startActivity(goChapterList);
                }

                else
                {

                    // a download is still running
                    if (DownloadManagerActivity.downloadTask != null || DownloadManagerActivity.fileDownloadTask != null)
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_msgWhenDownloadInProgress), Toast.LENGTH_SHORT).show();
                    }

                    else {
                        if (bookLookup.hasBook(selectedBookName))
                        {
                            // The first argument is not read; appID 1 marks the premium book for
                            // the download manager.
                            showAlbumExistsDialog(true, 1);
                        }

                        else
                        {
                                showDownloadModeDialog(1, "Update",1);
                        }
                    }
                }
            }
        }
    }



    /**
     * Returns result code 1 to the caller, just as the top-bar back button does, instead of
     * relying on the default back behaviour.
     */
    public void onBackPressed()
    {
        Intent goMainActivity = new Intent(getApplicationContext(), MainActivity.class);
        goMainActivity.putExtra("callingActivity", "AppVersionActivity");
        setResult(1, goMainActivity);
        finish();
    }


    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appversion);



        // These helpers and bookLookup are created before the click listeners are set, and every
        // handler below uses them.
        mediaScanChecker = new FileUtilities();
        toolbarHelper = new AppHelper();
        // setupToolbar returns an object that accepts a navigation listener; the listener returns
        // the same result as the back button.
        toolbarHelper.setupToolbar(this, R.id.toolbar).setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Intent goMainActivity = new Intent(getApplicationContext(), MainActivity.class);
                goMainActivity.putExtra("callingActivity", "AppVersionActivity");
                setResult(1, goMainActivity);
                finish();
            }
        });
        setupTopBar();

        purchaseText = (TextView)findViewById(R.id.purchaseText);
        downloadText = (TextView)findViewById(R.id.downloadText);
        containerLayout = (RelativeLayout)findViewById(R.id.containerLayout);
        bookLookup = new BookLookup(getApplicationContext());

        // May be null when the launching intent has no such extra; the download and purchase
        // handlers compare it only after hasBook returns true.
        callingActivity = getIntent().getStringExtra("callingActivity");


        purchaseText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent goPurchaseActivity = new Intent(getApplicationContext(), PurchaseActivity.class);
                goPurchaseActivity.putExtra("callingActivity", "AppVersionActivity");
                // Request code 5; onActivityResult then looks for result code 5 and the
                // "purchaseValidate" extra.
                startActivityForResult(goPurchaseActivity, 5);
            }
        });


        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Set before the existence check so that every dialog this tap opens sends the
                // free book name.
                selectedBookName = getResources().getString(R.string.freeBookName);
                if(bookLookup.hasBook(getResources().getString(R.string.freeBookName)) &&
                        !callingActivity.equalsIgnoreCase("MainActivity-Download"))
                {
                    Intent goChapterList = new Intent(getApplicationContext(), ChapterListActivity.class);
                    goChapterList.putExtra("appVersion", 0);
                    goChapterList.putExtra("callingActivity", "MainActivity");
                    startActivity(goChapterList);
                    // After opening the free chapter list this activity finishes, so back from the
                    // chapter list skips this screen.
                    finish();
                }

                else
                {

                    // a download is still running
                    if (DownloadManagerActivity.downloadTask != null || DownloadManagerActivity.fileDownloadTask != null)
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_msgWhenDownloadInProgress), Toast.LENGTH_SHORT).show();
                    }
                    else
                        {
                        if (bookLookup.hasBook(selectedBookName))
                        {
                            showAlbumExistsDialog(true, 0);
                        }
                        else
                        {
                            // The free book always enters the mode dialog with "Update" and appID
                            // 0; the first argument is not read.
                            showDownloadModeDialog(1, "Update", 0);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismissing an open dialog while the activity is destroyed stops its window from
        // outliving the activity; only the dialog in currentDialog is checked.
        if(currentDialog != null && currentDialog.isShowing())
        {
            currentDialog.dismiss();
        }
    }
}
