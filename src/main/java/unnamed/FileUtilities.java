/*
 * Groups file helpers: recursive extension renaming and deletion, checks for mounted external
 * storage and for a media volume, and a lookup for an audio file saved as .sof or .mp3.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

public class FileUtilities {

    public FileUtilities() {

    }

    /**
     * Returns false only when the top path is missing or an exception escapes. Results of the
     * recursive calls are not combined, so a failure below the top still yields true.
     */
    public Boolean changeExtensionRecursive(File path, String oldExt, String newExt) {

        Boolean val = true;

        try {

            if(path.exists()) {
                // If path is a directory
                if(path.isDirectory()) {

                    Log.d("FileUtilities", "Found Directory : " + path.getName());

                    // listFiles returns null for an unreadable directory; an empty directory gives
                    // an empty array and skips the loop without logging.
                    File[] files = path.listFiles();

                    if(files != null) {

                        for(File file : files) {

                            changeExtensionRecursive(file, oldExt, newExt);
                        }
                    }
                    else {

                        Log.d("Fail-FileUtilities", "Empty Directory : " + path.getName());
                    }
                }
                // If path is a file
                else if(path.isFile()) {

                    changeExtension(path, oldExt, newExt);
                }
            }
            else {

                val = false;
                Log.d("Fail-FileUtilities", path.getName() + " does not exists");
            }
        }
        catch(Exception e) {

            e.printStackTrace();
            val = false;
            Log.d("Fail-FileUtilities", path.getName() + " : Unable to perform Change Extension");
        }

        return val;
    }

    public void deleteRecursive(File path) {

        // Recursive deletion of a directory
        if(path.isDirectory()) {
            File[] files = path.listFiles();
            // listFiles returns null when the directory cannot be read; its delete then fails.
            if(files != null) {
                for(File f : files) {
                    deleteRecursive(f);
                }
            }
        }
        if(path.delete()) {
            Log.d("deleteRecursive()", path.getName() + " Deleted");
        }
        else
            Log.d("deleteRecursive()", path.getName() + " Not Deleted");
    }

    public boolean isExternalStorageMounted() {

        String state = Environment.getExternalStorageState();
        // Only read-write mounts count; MEDIA_MOUNTED_READ_ONLY returns false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public boolean hasMediaVolume(Context context) {

        boolean status = false;
        String[] columns = { "volume" };
        // Returns true when the media scanner URI yields a first row with a non-null volume; a
        // null cursor or an empty result gives false.
        Cursor cursor = context.getContentResolver().query(MediaStore.getMediaScannerUri(), columns, null, null, null);
        if (cursor != null) {

            if (cursor.moveToFirst()) {

                if ((cursor.getString(cursor.getColumnIndex("volume")) != null)) status = true;
            }
            cursor.close();
        }
        return status;
    }

    public boolean hasAudioFile(String fileName, File dir) {

        boolean status = false;
        try {
            File sofFile = new File(dir, fileName+".sof");
            File mp3File = new File(dir, fileName+".mp3");
            // fileName is the base name; for example, "track" matches track.sof or track.mp3 in
            // dir.
            if (sofFile.exists()||mp3File.exists()) status = true;
        } catch (Exception e) {

            Log.d("FileUtilities",e.getMessage());
        }
        return status;
    }

    public void changeExtension(File path, String oldExt, String newExt) {

        try {

            // The name is cut at its last dot, so newExt needs its own dot: "track.sof" with
            // ".sof" and ".mp3" cuts at index 5 and gives "track.mp3".
            if(path.getName().endsWith(oldExt)) {

                int index = path.getName().lastIndexOf(".");
                String name = path.getName().substring(0, index) + newExt;

                File newFile = new File(path.getParent() + "/", name);
                path.renameTo(newFile);
            }
        }
        catch(Exception e) {

            e.printStackTrace();
            Log.d("Fail-FileUtilities", path.getName() + " : Unable to perform Change Extension");
        }
    }

}
