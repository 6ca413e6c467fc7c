package com.teltetec.mobapp.screen;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import com.teltetec.mobapp.R;
import com.teltetec.mobapp.model.Account;
import com.teltetec.pigs.sync.events.SyncEvent;

/*
 * Allows to take user's photo
 */
@Instrumented
public class PhotoActivity extends CameraBaseActivity {

    /**
     * The session's account; its image field holds the user photo.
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

    /**
     * Nothing happens and the screen stays open when no photo was taken.
     */
    @Override
    protected void savePhoto(){

        if(getTakenPhoto() != null){

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            getTakenPhoto().compress(Bitmap.CompressFormat.JPEG, 80, baos);

            // The in-memory account is updated before the database write and keeps the new image
            // even if the write fails.
            photo.setImage(baos.toByteArray());

            /*
             * Write photo update to the database
             */
            SQLiteDatabase dataSource = getSession().getDatabase();

            // The sync event and the account row are written in one transaction. An exception
            // skips setTransactionSuccessful, so endTransaction rolls both back.
            dataSource.beginTransaction();

            try {
                SyncEvent syncEvent = new SyncEvent();
                syncEvent.setAccountId(getSession().getAccount().getId());
                syncEvent.setDate(new Date());
                syncEvent.setImage(baos.toByteArray());

                getSession().saveSyncEvent("picture", dataSource, syncEvent);

                ContentValues values = new ContentValues();
                values.put("image", syncEvent.getImage());

                // Upsert: update by id first, and insert with the id only when no row matched.
                int updated = SQLiteInstrumentation.update(dataSource, "account", values, "id = ?",
                        new String[]{String.valueOf(syncEvent.getAccountId())});
                if (updated == 0) {
                    values.put("id", syncEvent.getAccountId());
                    SQLiteInstrumentation.insertOrThrow(dataSource, "account", null, values);
                }

                dataSource.setTransactionSuccessful();

            } finally {
                dataSource.endTransaction();
            }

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
            return BitmapFactoryInstrumentation.decodeByteArray(photo.getImage(), 0, photo.getImage().length);
        }

        return BitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.img_user);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        photo = getSession().getAccount();
    }

}
