/*
 * Lets the current user take a profile picture and saves it. onCreate loads the user's account,
 * and the preview shows the new shot, then the stored image, then a default user icon. savePhoto
 * compresses the shot to JPEG, sets it on the account, and in one transaction logs a "picture"
 * BlobEvent and writes the image to the account row, inserting the row when none exists. With no
 * photo taken, savePhoto does nothing and the screen stays open.
 */
package com.teltetec.mobapp.screen;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.EventLogger;
import com.teltetec.mobapp.model.Account;
import com.teltetec.pigs.sync.events.BlobEvent;

/*
 * Allows to take user's photo
 */
public class PhotoActivity extends CameraBaseActivity {

    /**
     * The current user's account, set in onCreate; getCaption and getPreviewBitmap read it, so
     * they rely on onCreate having run.
     */
    private Account photo;

    @Override
    protected int getMaxSize(){
        return 192;
    }

    @Override
    protected int getMinSize(){
        return 1;
    }

    @Override
    protected void savePhoto(){

        if(getTakenPhoto() != null){

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 80, smaller than the issue photo's 100.
            getTakenPhoto().compress(Bitmap.CompressFormat.JPEG, 80, baos);

            photo.setImage(baos.toByteArray());

            /*
             * Write photo update to the database
             */
            SQLiteDatabase dataSource = TelteTecApplication.getDatabase();

            // The event log entry and the account write commit together; if anything throws before
            // setTransactionSuccessful, endTransaction rolls both back.
            dataSource.beginTransaction();

            try {
                // The version carries the account, the payload the picture.
                BlobEvent syncEvent = new BlobEvent();
                syncEvent.setVersion(getApp().getCurrentUser().getId());
                syncEvent.setTimestamp(new Date());
                syncEvent.setPayload(baos.toByteArray());

                EventLogger.INSTANCE.logEvent("picture", dataSource, syncEvent);

                ContentValues values = new ContentValues();
                values.put("image", syncEvent.getPayload());

                // The row is matched by the user id stored in the event's version; when no row
                // matches, a new one is inserted with that id. insertOrThrow throws on failure,
                // which skips the commit and finish.
                int updated = dataSource.update("account", values, "id = ?",
                        new String[]{String.valueOf(syncEvent.getVersion())});
                if (updated == 0) {
                    values.put("id", syncEvent.getVersion());
                    dataSource.insertOrThrow("account", null, values);
                }

                dataSource.setTransactionSuccessful();

            } finally {
                dataSource.endTransaction();
            }

            // Reached only after the transaction has ended, so the screen closes after the write.
            finish();
        }
    }

    @Override
    protected String getCaption(){
        return photo.getName();
    }

    @Override
    protected Bitmap getPreviewBitmap(){

        if(getTakenPhoto() != null){
            return getTakenPhoto();
        }else if(photo.getImage() !=  null){
            return BitmapFactory.decodeByteArray(photo.getImage(), 0, photo.getImage().length);
        }

        return BitmapFactory.decodeResource(this.getResources(), R.drawable.img_user);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        photo = getApp().getCurrentUser();
    }

}
